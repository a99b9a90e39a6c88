/*
 * Binds the qa_section_item layout: a LinearLayout root with two text views and a card for the
 * user avatar. inflate builds the layout and defers to bind, which finds each child by id and
 * throws if one is absent. The returned object then gives typed access to the question text, the
 * becomeFirstReview text and the avatar card without further lookups.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class QaSectionItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView becomeFirstReview;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final CardView userAvatar;

  private QaSectionItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView becomeFirstReview, @NonNull TextView questionText,
      @NonNull CardView userAvatar) {
    this.rootView = rootView;
    this.becomeFirstReview = becomeFirstReview;
    this.questionText = questionText;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QaSectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QaSectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false even when a parent is given, so the parent only supplies
    // layout params. Attaching is done by addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.qa_section_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QaSectionItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.becomeFirstReview;
      TextView becomeFirstReview = ViewBindings.findChildViewById(rootView, id);
      if (becomeFirstReview == null) {
        break missingId;
      }

      id = R.id.questionText;
      TextView questionText = ViewBindings.findChildViewById(rootView, id);
      if (questionText == null) {
        break missingId;
      }

      id = R.id.userAvatar;
      // The target type CardView fixes what findChildViewById returns. If the view with this id
      // has another type, the assignment throws ClassCastException rather than taking the null
      // branch.
      CardView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      return new QaSectionItemBinding((LinearLayout) rootView, becomeFirstReview, questionText,
          userAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
