package com.velleria.previewimage;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * One slide of the product banner and of the full-screen image viewer: the picture alone, filling
 * the slider.
 */
public class ProductDetailSliderView extends TextSliderView {

    /**
     * Only passes the context on; all slide behaviour comes from TextSliderView.
     */
    public ProductDetailSliderView(Context context) {
        super(context);
    }
}
