/*
 * Wraps the user_review_footer layout, which has a ConstraintLayout root and no bound children, so
 * getRoot is its only access to a view. Both inflate overloads end in bind, which rejects a null
 * root and then casts it.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.velleria.product_reviews.R;

public final class UserReviewFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private UserReviewFooterBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserReviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserReviewFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_review_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserReviewFooterBinding bind(@NonNull View rootView) {
    // The cast below needs a ConstraintLayout; any other root type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UserReviewFooterBinding((ConstraintLayout) rootView);
  }
}
