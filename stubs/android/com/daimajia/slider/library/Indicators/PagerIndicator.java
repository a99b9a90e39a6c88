/*
 * Stand-in for the daimajia AndroidImageSlider fork (see Tricks/ViewPagerEx): a row of marks, one
 * per slide, the current one in the selected colour.
 */
package com.daimajia.slider.library.Indicators;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Tricks.ViewPagerEx;

public class PagerIndicator extends LinearLayout {
    public enum IndicatorVisibility { Visible, Invisible }

    public enum Shape { Oval, Rectangle }

    public enum Unit { DP, Px }

    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private float markWidth;
    private float markHeight;
    private Shape shape = Shape.Oval;
    private ViewPagerEx pager;

    public PagerIndicator(Context context) {
        this(context, null);
    }

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        markWidth = px(6, Unit.DP);
        markHeight = markWidth;
    }

    public void setDefaultIndicatorColor(int selected, int unselected) {
        selectedColor = selected;
        unselectedColor = unselected;
        redraw();
    }

    public void setIndicatorVisibility(IndicatorVisibility visibility) {
        setVisibility(visibility == IndicatorVisibility.Visible ? VISIBLE : INVISIBLE);
    }

    public void setDefaultIndicatorSize(float width, float height, Unit unit) {
        markWidth = px(width, unit);
        markHeight = px(height, unit);
        redraw();
    }

    public void setDefaultIndicatorShape(Shape shape) {
        this.shape = shape;
        redraw();
    }

    /** Follows the pages of this pager. */
    public void setViewPager(ViewPagerEx viewPager) {
        // The library's PagerIndicator also registers an observer on the pager's adapter and
        // rebuilds its marks when the data changes; this stub rebuilds only on redraw and the
        // setters, so slides added later get no mark until redraw is called.
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        redraw();
    }

    /** Rebuilds the marks for the pager's current slides. */
    public void redraw() {
        removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int margin = (int) px(3, Unit.DP);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            View mark = new View(getContext());
            LayoutParams params = new LayoutParams((int) markWidth, (int) markHeight);
            params.setMargins(margin, 0, margin, 0);
            addView(mark, params);
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(shape == Shape.Oval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            drawable.setColor(i == position ? selectedColor : unselectedColor);
            getChildAt(i).setBackground(drawable);
        }
    }

    private float px(float value, Unit unit) {
        return unit == Unit.Px ? value
                : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
