/*
 * Stand-in for the daimajia AndroidImageSlider (the app uses a fork of it that no registry serves;
 * the served 1.1.5 lacks members the app calls and needs the old support library). Own code on
 * AndroidX, written from the app's callers: the pager inside SliderLayout.
 */
package com.daimajia.slider.library.Tricks;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerEx extends ViewPager {

    public ViewPagerEx(Context context) {
        super(context);
    }

    public ViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Page events of a slider, with positions counted from its first slide. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
