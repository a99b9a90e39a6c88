/*
 * Exposes the prod_category_item layout as a LinearLayout root plus its categoryItemTitle
 * TextView. Views come either from inflate, which calls bind, or from bind on an existing tree.
 * bind finds the title below the root and throws naming its ID when it is absent.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velleria.product_reviews.R;

public final class ProdCategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once in the constructor; because bind checks it first, it is never null on a built
   * instance.
   */
  @NonNull
  public final TextView categoryItemTitle;

  private ProdCategoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryItemTitle) {
    this.rootView = rootView;
    this.categoryItemTitle = categoryItemTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this step parent serves only for layout params; when it is null the root gets none from a
    // container.
    View root = inflater.inflate(R.layout.prod_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdCategoryItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.categoryItemTitle;
      // Only descendants are searched, so a root that itself carries this ID does not count as a
      // match.
      TextView categoryItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoryItemTitle == null) {
        break missingId;
      }

      return new ProdCategoryItemBinding((LinearLayout) rootView, categoryItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException carries the resource name, which shows which ID the layout and this
    // binding disagree on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
