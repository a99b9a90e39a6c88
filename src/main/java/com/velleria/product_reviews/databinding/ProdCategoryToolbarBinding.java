/*
 * Binds the prod_category_toolbar layout, whose root is an AppBarLayout, together with its
 * categoyName TextView. inflate creates the tree and hands it to bind. bind finds the TextView
 * among the root's descendants and either returns a new binding or throws naming the missing ID.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velleria.product_reviews.R;

public final class ProdCategoryToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  /**
   * The field keeps the spelling of R.id.categoyName, the ID that bind looks up.
   */
  @NonNull
  public final TextView categoyName;

  private ProdCategoryToolbarBinding(@NonNull AppBarLayout rootView,
      @NonNull TextView categoyName) {
    this.rootView = rootView;
    this.categoyName = categoyName;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProdCategoryToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProdCategoryToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prod_category_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProdCategoryToolbarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out and its ID is reported.
    int id;
    missingId: {
      id = R.id.categoyName;
      TextView categoyName = ViewBindings.findChildViewById(rootView, id);
      if (categoyName == null) {
        break missingId;
      }

      // The root must be an AppBarLayout; any other type makes this cast throw ClassCastException.
      return new ProdCategoryToolbarBinding((AppBarLayout) rootView, categoyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
