package com.velleria.ugctimeline.ugcdetail.ui.views;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * One slide of the detail screen's image slider: the post's picture filling the slider.
 */
public class UgcDetailSliderView extends TextSliderView {

    /**
     * Only forwards the context; everything else is the base TextSliderView's.
     */
    public UgcDetailSliderView(Context context) {
        super(context);
    }
}
