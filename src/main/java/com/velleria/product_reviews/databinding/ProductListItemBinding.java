/*
 * Holds the six child views of the product_list_item layout under a LinearLayout root: four
 * TextViews, an ImageView and a MaterialRatingBar. Both inflate overloads end in bind, which
 * resolves the six IDs in a fixed sequence. bind builds the binding only after every lookup has
 * returned a view; the first null lookup instead leads to a NullPointerException naming that ID.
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class ProductListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names are camel-case versions of the snake_case IDs that bind looks up; for example,
   * favoriteCount comes from R.id.favorite_count.
   */
  @NonNull
  public final TextView favoriteCount;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final MaterialRatingBar ratingBar;

  @NonNull
  public final TextView reviewCount;

  /**
   * Private, so instances come only from bind, after all six views were found.
   */
  private ProductListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView favoriteCount, @NonNull TextView itemPrice,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull MaterialRatingBar ratingBar, @NonNull TextView reviewCount) {
    this.rootView = rootView;
    this.favoriteCount = favoriteCount;
    this.itemPrice = itemPrice;
    this.productImage = productImage;
    this.productName = productName;
    this.ratingBar = ratingBar;
    this.reviewCount = reviewCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, its layout params are applied to the root even if the root is not
    // attached.
    View root = inflater.inflate(R.layout.product_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      // IDs are checked in the order favorite_count, item_price, product_image, product_name,
      // rating_bar, review_count; reordering them changes which ID is reported when several are
      // absent.
      id = R.id.favorite_count;
      TextView favoriteCount = ViewBindings.findChildViewById(rootView, id);
      if (favoriteCount == null) {
        break missingId;
      }

      id = R.id.item_price;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.product_image;
      // An ImageView is expected here; a view of another class with this ID makes the assignment
      // throw ClassCastException.
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.rating_bar;
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.review_count;
      TextView reviewCount = ViewBindings.findChildViewById(rootView, id);
      if (reviewCount == null) {
        break missingId;
      }

      // The cast to LinearLayout matches the root type that getRoot declares.
      return new ProductListItemBinding((LinearLayout) rootView, favoriteCount, itemPrice,
          productImage, productName, ratingBar, reviewCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
