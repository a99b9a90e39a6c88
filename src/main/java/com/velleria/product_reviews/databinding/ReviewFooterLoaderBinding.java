/*
 * Binds the review_footer_loader layout, whose root is a LinearLayout, to typed fields for its two
 * required children, a LinearLayout and a ProgressBar. inflate builds the tree and passes its root
 * to bind. bind resolves both ids in order and throws a NullPointerException naming the first
 * missing one.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class ReviewFooterLoaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout footerBtn;

  @NonNull
  public final ProgressBar footerLoader;

  private ReviewFooterLoaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout footerBtn, @NonNull ProgressBar footerLoader) {
    this.rootView = rootView;
    this.footerBtn = footerBtn;
    this.footerLoader = footerLoader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewFooterLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewFooterLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView after inflation, so the returned root is the new view. parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.review_footer_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewFooterLoaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.footerBtn;
      LinearLayout footerBtn = ViewBindings.findChildViewById(rootView, id);
      if (footerBtn == null) {
        break missingId;
      }

      id = R.id.footerLoader;
      ProgressBar footerLoader = ViewBindings.findChildViewById(rootView, id);
      if (footerLoader == null) {
        break missingId;
      }

      // Only reached when both children were found; the root must be a LinearLayout or the cast
      // fails.
      return new ReviewFooterLoaderBinding((LinearLayout) rootView, footerBtn, footerLoader);
    }
    // If footerBtn is missing, footerLoader is never looked up and the message names footerBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
