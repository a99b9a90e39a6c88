/*
 * Adds nothing to LinearLayoutManager: the constructor passes context, orientation and
 * reverseLayout to the parent unchanged.
 */
package com.velleria.ugctimeline.timeline.ui.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Layout manager of the featured products row.
 */
public class ProductsListLayoutManager extends LinearLayoutManager {

  public ProductsListLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }
}
