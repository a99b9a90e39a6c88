/*
 * Adds no behaviour to LinearLayout: its four constructors pass straight through to the
 * superclass.
 */
package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class PostReviewimageSlider extends LinearLayout {
    public PostReviewimageSlider(Context context) {
        super(context);
    }

    public PostReviewimageSlider(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PostReviewimageSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PostReviewimageSlider(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only this four-argument constructor calls setupViews, and that method has an empty body,
        // so no constructor adds children.
        setupViews();
    }

    public void setupViews() {

    }
}
