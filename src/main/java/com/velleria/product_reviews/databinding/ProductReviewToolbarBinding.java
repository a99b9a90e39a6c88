/*
 * Holds direct references to the seven named children of the product_review_toolbar layout, whose
 * root is an AppBarLayout. Callers either inflate the layout through inflate, which then calls
 * bind, or call bind on a tree already built. Both paths end in the private constructor, so every
 * field of a returned object is set and non-null. The back area, brand name, guideline, like image
 * and button, like/share container and share button are reached through the public final fields,
 * and the root through getRoot.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velleria.product_reviews.R;

public final class ProductReviewToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final View backLayout;

  @NonNull
  public final TextView brandname;

  @NonNull
  public final Guideline endLayoutGuide;

  @NonNull
  public final ImageView likeImageView;

  @NonNull
  public final LinearLayout likeProductBtn;

  @NonNull
  public final LinearLayout likeShareView;

  @NonNull
  public final RelativeLayout shareBtn;

  private ProductReviewToolbarBinding(@NonNull AppBarLayout rootView, @NonNull View backLayout,
      @NonNull TextView brandname, @NonNull Guideline endLayoutGuide,
      @NonNull ImageView likeImageView, @NonNull LinearLayout likeProductBtn,
      @NonNull LinearLayout likeShareView, @NonNull RelativeLayout shareBtn) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.brandname = brandname;
    this.endLayoutGuide = endLayoutGuide;
    this.likeImageView = likeImageView;
    this.likeProductBtn = likeProductBtn;
    this.likeShareView = likeShareView;
    this.shareBtn = shareBtn;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductReviewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent. The root gets no layout params from a container and
    // is not attached anywhere, so the caller must add getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductReviewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_review_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductReviewToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Children are looked up in a fixed order, and the labelled block is left at the first miss,
    // with id still holding that view's id. For example, if both brandname and shareBtn were
    // absent, only brandname would be named in the exception.
    missingId: {
      id = R.id.backLayout;
      View backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.brandname;
      TextView brandname = ViewBindings.findChildViewById(rootView, id);
      if (brandname == null) {
        break missingId;
      }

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

      id = R.id.likeProductBtn;
      LinearLayout likeProductBtn = ViewBindings.findChildViewById(rootView, id);
      if (likeProductBtn == null) {
        break missingId;
      }

      id = R.id.likeShareView;
      LinearLayout likeShareView = ViewBindings.findChildViewById(rootView, id);
      if (likeShareView == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      RelativeLayout shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast needs the passed root to be an
      // AppBarLayout; otherwise a ClassCastException is thrown instead of the missing-view error.
      return new ProductReviewToolbarBinding((AppBarLayout) rootView, backLayout, brandname,
          endLayoutGuide, likeImageView, likeProductBtn, likeShareView, shareBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
