package com.velleria.previewimage;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.TextSliderView;

/**
 * One slide of the image viewer that saves pictures: the picture alone, filling the slider; saving
 * reads the slide's url (or file).
 */
public class SavableImageView extends TextSliderView {

    /**
     * Only passes the context on; all slide behaviour comes from TextSliderView.
     */
    public SavableImageView(Context context) {
        super(context);
    }
}
