/*
 * Gives typed access to the nine child views of the product_detail_header layout under a
 * LinearLayout root, including layouts from the Flexbox and slider libraries, a page indicator and
 * a MaterialRatingBar. inflate builds the tree and calls bind. bind looks the nine IDs up one at a
 * time in a fixed order and calls the private constructor only after all of them are found. A
 * caller thus receives either a binding with every field set or an exception naming the first ID
 * that failed.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.slider.library.SliderLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.velleria.previewimage.ProductPageIndicator;
import com.velleria.product_reviews.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class ProductDetailHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bannerCover;

  @NonNull
  public final LinearLayout bannerTop;

  @NonNull
  public final FlexboxLayout partnersFlow;

  @NonNull
  public final SliderLayout productBannerView;

  @NonNull
  public final ProductPageIndicator productIndicator;

  @NonNull
  public final TextView productTitleText;

  @NonNull
  public final MaterialRatingBar ratingBar;

  @NonNull
  public final TextView starRating;

  @NonNull
  public final LinearLayout starsList;

  /**
   * The parameters follow the order of the lookups in bind, which runs alphabetically by ID, with
   * the root first.
   */
  private ProductDetailHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bannerCover, @NonNull LinearLayout bannerTop,
      @NonNull FlexboxLayout partnersFlow, @NonNull SliderLayout productBannerView,
      @NonNull ProductPageIndicator productIndicator, @NonNull TextView productTitleText,
      @NonNull MaterialRatingBar ratingBar, @NonNull TextView starRating,
      @NonNull LinearLayout starsList) {
    this.rootView = rootView;
    this.bannerCover = bannerCover;
    this.bannerTop = bannerTop;
    this.partnersFlow = partnersFlow;
    this.productBannerView = productBannerView;
    this.productIndicator = productIndicator;
    this.productTitleText = productTitleText;
    this.ratingBar = ratingBar;
    this.starRating = starRating;
    this.starsList = starsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductDetailHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductDetailHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned binding is the same whether or not the root is attached; only whether parent
    // gains a child differs.
    View root = inflater.inflate(R.layout.product_detail_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductDetailHeaderBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      // Lookups stop at the first null, so when several of these views are absent, only the
      // earliest in this order is reported.
      id = R.id.bannerCover;
      RelativeLayout bannerCover = ViewBindings.findChildViewById(rootView, id);
      if (bannerCover == null) {
        break missingId;
      }

      id = R.id.bannerTop;
      // Example: if the layout has bannerCover but lacks bannerTop, id is left as R.id.bannerTop,
      // the seven later lookups are skipped, and the message names bannerTop.
      LinearLayout bannerTop = ViewBindings.findChildViewById(rootView, id);
      if (bannerTop == null) {
        break missingId;
      }

      id = R.id.partnersFlow;
      FlexboxLayout partnersFlow = ViewBindings.findChildViewById(rootView, id);
      if (partnersFlow == null) {
        break missingId;
      }

      id = R.id.productBannerView;
      // The result is assigned to the library type without an explicit cast; a view of another
      // class under this ID throws ClassCastException at this assignment.
      SliderLayout productBannerView = ViewBindings.findChildViewById(rootView, id);
      if (productBannerView == null) {
        break missingId;
      }

      id = R.id.productIndicator;
      ProductPageIndicator productIndicator = ViewBindings.findChildViewById(rootView, id);
      if (productIndicator == null) {
        break missingId;
      }

      id = R.id.productTitleText;
      TextView productTitleText = ViewBindings.findChildViewById(rootView, id);
      if (productTitleText == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      MaterialRatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.starRating;
      TextView starRating = ViewBindings.findChildViewById(rootView, id);
      if (starRating == null) {
        break missingId;
      }

      id = R.id.starsList;
      LinearLayout starsList = ViewBindings.findChildViewById(rootView, id);
      if (starsList == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, which is why every field can be declared
      // non-null.
      return new ProductDetailHeaderBinding((LinearLayout) rootView, bannerCover, bannerTop,
          partnersFlow, productBannerView, productIndicator, productTitleText, ratingBar, starRating,
          starsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
