/*
 * Holds typed references to the views of the review_detail_toolbar layout, whose root is an
 * AppBarLayout. Both inflate overloads turn the layout into a view tree and hand its root to bind.
 * bind looks up each required child by id, in a fixed order, and either builds the binding from
 * all seven or throws a NullPointerException naming the first id it could not find. Once built,
 * the object keeps no other state, and callers read the public final fields and getRoot directly.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velleria.product_reviews.R;

public final class ReviewDetailToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Guideline endLayoutGuide;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final LinearLayout likeInfoLayout;

  @NonNull
  public final LinearLayout likeShareView;

  @NonNull
  public final View navBack;

  @NonNull
  public final TextView reviewTitle;

  @NonNull
  public final Guideline startLayoutGuide;

  /**
   * Private so that instances come only from bind, which passes a view for every argument only
   * after each lookup has returned non-null.
   */
  private ReviewDetailToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull Guideline endLayoutGuide, @NonNull ImageView likeImageView,
      @NonNull LinearLayout likeInfoLayout, @NonNull LinearLayout likeShareView,
      @NonNull View navBack, @NonNull TextView reviewTitle, @NonNull Guideline startLayoutGuide) {
    this.rootView = rootView;
    this.endLayoutGuide = endLayoutGuide;
    this.likeImageView = likeImageView;
    this.likeInfoLayout = likeInfoLayout;
    this.likeShareView = likeShareView;
    this.navBack = navBack;
    this.reviewTitle = reviewTitle;
    this.startLayoutGuide = startLayoutGuide;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewDetailToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewDetailToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately so that the inflated root, not the parent, is what reaches bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.review_detail_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewDetailToolbarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id".
    int id;
    missingId: {
      id = R.id.endLayoutGuide;
      Guideline endLayoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (endLayoutGuide == null) {
        break missingId;
      }

      id = R.id.likeImageView;
      ImageView likeImageView = ViewBindings.findChildViewById(rootView, id);
      if (likeImageView == null) {
        break missingId;
      }

      id = R.id.likeInfoLayout;
      LinearLayout likeInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (likeInfoLayout == null) {
        break missingId;
      }

      id = R.id.likeShareView;
      LinearLayout likeShareView = ViewBindings.findChildViewById(rootView, id);
      if (likeShareView == null) {
        break missingId;
      }

      id = R.id.navBack;
      View navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.reviewTitle;
      TextView reviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (reviewTitle == null) {
        break missingId;
      }

      id = R.id.startLayoutGuide;
      Guideline startLayoutGuide = ViewBindings.findChildViewById(rootView, id);
      if (startLayoutGuide == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an AppBarLayout; any other root type throws
      // ClassCastException here.
      return new ReviewDetailToolbarBinding((AppBarLayout) rootView, endLayoutGuide, likeImageView,
          likeInfoLayout, likeShareView, navBack, reviewTitle, startLayoutGuide);
    }
    // For example, if likeImageView and navBack were both absent, the message names
    // likeImageView's id, because it is checked first and navBack is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
