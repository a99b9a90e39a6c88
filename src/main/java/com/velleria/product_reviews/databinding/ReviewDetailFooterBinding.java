/*
 * Binds the review_detail_footer layout, whose ConstraintLayout root holds a comment EditText and
 * a card used as the submit control. inflate builds the layout and passes its root to bind. bind
 * finds both children by id, in order, and throws naming the first one missing; otherwise the
 * returned binding keeps the root and both children for callers.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class ReviewDetailFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText commentInput;

  @NonNull
  public final CardView submitCommentBtn;

  private ReviewDetailFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText commentInput, @NonNull CardView submitCommentBtn) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.submitCommentBtn = submitCommentBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewDetailFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewDetailFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // the parent. Attaching through addView afterwards keeps bind working on the layout root in
    // both cases.
    View root = inflater.inflate(R.layout.review_detail_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewDetailFooterBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.commentInput;
      EditText commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      id = R.id.submitCommentBtn;
      CardView submitCommentBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitCommentBtn == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; otherwise the cast throws ClassCastException
      // after both lookups have succeeded.
      return new ReviewDetailFooterBinding((ConstraintLayout) rootView, commentInput,
          submitCommentBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
