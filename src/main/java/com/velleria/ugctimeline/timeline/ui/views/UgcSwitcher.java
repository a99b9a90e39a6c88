/*
 * SwitchCompat with no added behaviour. Its three constructors forward to the superclass so it can
 * be created in code or inflated from XML.
 */
package com.velleria.ugctimeline.timeline.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class UgcSwitcher extends SwitchCompat {


  public UgcSwitcher(Context context) {
    super(context);
  }

  public UgcSwitcher(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UgcSwitcher(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
