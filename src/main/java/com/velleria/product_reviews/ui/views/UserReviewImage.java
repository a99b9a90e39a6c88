/*
 * Wraps a single image inflated from user_review_image. Every constructor calls setupView to
 * inflate the layout and cache the image view. setupData loads an image path into that view with
 * Glide.
 */
package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velleria.product_reviews.R;
import com.velleria.shared_lib.api.RequestHelper;

public class UserReviewImage extends LinearLayout {
    private ImageView reviewImage;


    public UserReviewImage(Context context) {
        super(context);
        setupView();
    }

    public UserReviewImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public UserReviewImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public UserReviewImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }


    /**
     * The constructors already call this; each further call inflates another copy of the layout
     * into this view and points reviewImage at the newest one.
     */
    public void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflatedView = inflater.inflate(R.layout.user_review_image, this);

        this.reviewImage = inflatedView.findViewById(R.id.reviewImage);

    }

    /**
     * The string goes through RequestHelper.getImagePath with the flag set to true before Glide
     * loads it into the cached view.
     */
    public void setupData(String image) {
        Glide.with(getContext())
                .load(RequestHelper.getImagePath(image, true))
                .into(this.reviewImage);
    }

    public ImageView getReviewImage() {
        return reviewImage;
    }
}
