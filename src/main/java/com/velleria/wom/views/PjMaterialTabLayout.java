/*
 * TabLayout whose tabs stay fixed and share the full width. It has no visible selection indicator
 * and no ripple. Each constructor applies the same settings after super.
 */
package com.velleria.wom.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class PjMaterialTabLayout extends TabLayout {

  public PjMaterialTabLayout(Context context) {
    super(context);
    configureView();
  }

  public PjMaterialTabLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    configureView();
  }

  public PjMaterialTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    configureView();
  }


  private void configureView() {
    setUnboundedRipple(false);
    setTabMode(MODE_FIXED);
    setTabGravity(GRAVITY_FILL);
    // Both the indicator and the ripple are made transparent rather than removed, so the styling
    // is fully hidden.
    setSelectedTabIndicatorColor(Color.TRANSPARENT);
    setTabRippleColor(ColorStateList.valueOf(Color.TRANSPARENT));
  }


}
