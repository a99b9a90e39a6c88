/*
 * Wraps the prod_category_footer layout, whose LinearLayout root is the only view it exposes;
 * inflate builds the tree and bind wraps it without any child lookups.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velleria.product_reviews.R;

public final class ProdCategoryFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ProdCategoryFooterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdCategoryFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdCategoryFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the returned root stays detached, and adding it to a container is
    // left to the caller.
    View root = inflater.inflate(R.layout.prod_category_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdCategoryFooterBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException whose message is just "rootView", rather
    // than with a missing-ID message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout makes this cast throw ClassCastException.
    return new ProdCategoryFooterBinding((LinearLayout) rootView);
  }
}
