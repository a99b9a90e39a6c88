/*
 * Shows one image of a comment slider. Every constructor inflates the ugc_comment_image layout
 * into this LinearLayout and keeps its reviewImage. setupData then resolves an image path and
 * loads it with Glide.
 */
package com.velleria.ugctimeline.ugcdetail.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.R;

public class CommentsSliderImage extends LinearLayout {
    private ImageView reviewImage;
    public CommentsSliderImage(Context context) {
        super(context);
        setupView();
    }

    public CommentsSliderImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public CommentsSliderImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public CommentsSliderImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView();
    }

    public void setupView(){
        // Passing this as root attaches the inflated layout as a child, so the returned view is
        // this layout and findViewById searches its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ugc_comment_image,this);
        reviewImage = view.findViewById(R.id.reviewImage);
    }

    public void setupData(String imagePath){
        // The raw path is rewritten by RequestHelper first, and Glide then loads the result into
        // reviewImage asynchronously.
        imagePath = RequestHelper.getImagePath(imagePath);
        Glide.with(getContext()).load(imagePath).into(reviewImage);
    }

    public ImageView getReviewImage() {
        return reviewImage;
    }
}
