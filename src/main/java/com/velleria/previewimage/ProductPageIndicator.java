/*
 * Pager indicator for the image slider that fixes its look in both constructors. The selected page
 * uses the shared red color and the other pages light grey. The indicator is always visible and
 * drawn as small rectangles.
 */
package com.velleria.previewimage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.daimajia.slider.library.Indicators.PagerIndicator;

public class ProductPageIndicator extends PagerIndicator {
    public ProductPageIndicator(Context context) {
        super(context);
        setupConfig();
    }

    public ProductPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupConfig();
    }


    /**
     * Called from both constructors, so an indicator built in code and one inflated from XML get
     * the same style. The first color is the selected page, the second the unselected ones.
     */
    private void setupConfig() {
        super.setDefaultIndicatorColor(
                ContextCompat.getColor(getContext(), com.velleria.shared_resources.R.color.prod_red),
                ContextCompat.getColor(getContext(), com.velleria.shared_resources.R.color.material_grey_300)
        );
        setIndicatorVisibility(IndicatorVisibility.Visible);
        // Size 10 by 3 in dp with a rectangle shape, so each indicator is a short bar rather than
        // a dot.
        setDefaultIndicatorSize(10, 3, Unit.DP);
        setDefaultIndicatorShape(Shape.Rectangle);
    }
}
