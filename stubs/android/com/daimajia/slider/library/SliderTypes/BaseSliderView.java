/*
 * Stand-in for the daimajia AndroidImageSlider fork the app uses (see Tricks/ViewPagerEx): one
 * slide of a SliderLayout. Subclasses build the slide's view in getView() and hand it, with the
 * ImageView that shows the picture, to bindEventAndShow.
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public abstract class BaseSliderView {
    protected Context mContext;
    private Bundle mBundle;
    private String mUrl;
    private File mFile;
    private ScaleType mScaleType = ScaleType.Fit;
    protected OnSliderClickListener mOnSliderClickListener;

    public enum ScaleType { CenterCrop, CenterInside, Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView image(File file) {
        mFile = file;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The local file the slide shows, when it was given one. */
    public File getmFile() {
        return mFile;
    }

    public BaseSliderView setScaleType(ScaleType type) {
        mScaleType = type;
        return this;
    }

    public ScaleType getScaleType() {
        return mScaleType;
    }

    public BaseSliderView bundle(Bundle bundle) {
        mBundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    /** A new view of this slide. */
    public abstract View getView();

    /** Makes the view report taps to the click listener and loads the picture into target. */
    protected void bindEventAndShow(View view, ImageView target) {
        view.setOnClickListener(v -> {
            if (mOnSliderClickListener != null) {
                mOnSliderClickListener.onSliderClick(BaseSliderView.this);
            }
        });
        RequestCreator request;
        if (mFile != null) {
            request = Picasso.get().load(mFile);
        } else if (mUrl != null && !mUrl.isEmpty()) {
            request = Picasso.get().load(mUrl);
        } else {
            return;
        }
        request.fit();
        if (mScaleType == ScaleType.CenterCrop) {
            request.centerCrop();
        } else if (mScaleType == ScaleType.CenterInside) {
            request.centerInside();
        }
        request.into(target);
    }
}
