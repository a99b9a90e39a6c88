/*
 * Wraps the views of the product_review_partner layout. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up the price text and the store thumbnail by id
 * and returns an object that holds the root and both views. bind can also be called on a tree
 * inflated elsewhere, as long as its root is a LinearLayout that contains both ids.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class ProductReviewPartnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final ImageView storeThumb;

  private ProductReviewPartnerBinding(@NonNull LinearLayout rootView, @NonNull TextView itemPrice,
      @NonNull ImageView storeThumb) {
    this.rootView = rootView;
    this.itemPrice = itemPrice;
    this.storeThumb = storeThumb;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductReviewPartnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductReviewPartnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can still build the root's
    // layout params from it. Adding the view to the parent is left to the next step, which runs
    // only when the caller asks for it.
    View root = inflater.inflate(R.layout.product_review_partner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductReviewPartnerBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.itemPrice;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.storeThumb;
      ImageView storeThumb = ViewBindings.findChildViewById(rootView, id);
      if (storeThumb == null) {
        break missingId;
      }

      return new ProductReviewPartnerBinding((LinearLayout) rootView, itemPrice, storeThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
