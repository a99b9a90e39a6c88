/*
 * Binds the rate_product_toolbar layout, whose AppBarLayout root holds the brandname text and a
 * centerGuideline. Both inflate paths end in bind, which finds these two children by id. It stops
 * at the first one absent and throws with its resource name; otherwise it builds the binding that
 * keeps the root and both children.
 */
package com.velleria.product_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velleria.product_reviews.R;

public final class RateProductToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final TextView brandname;

  @NonNull
  public final Guideline centerGuideline;

  private RateProductToolbarBinding(@NonNull AppBarLayout rootView, @NonNull TextView brandname,
      @NonNull Guideline centerGuideline) {
    this.rootView = rootView;
    this.brandname = brandname;
    this.centerGuideline = centerGuideline;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RateProductToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RateProductToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rate_product_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RateProductToolbarBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.brandname;
      TextView brandname = ViewBindings.findChildViewById(rootView, id);
      if (brandname == null) {
        break missingId;
      }

      id = R.id.centerGuideline;
      Guideline centerGuideline = ViewBindings.findChildViewById(rootView, id);
      if (centerGuideline == null) {
        break missingId;
      }

      return new RateProductToolbarBinding((AppBarLayout) rootView, brandname, centerGuideline);
    }
    // id still holds the id that failed, and getResourceName turns it into its package:type/name
    // form for the message. For example, a layout that has brandname but lacks centerGuideline
    // gives a message ending in centerGuideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
