/*
 * Shows one user review. Each constructor inflates review_detail_item into this layout and caches
 * its child views. setupData fills in the avatar, nickname, a city-and-age line and the star
 * rating, and hands the review's images to the adapter already set on the image list. The getters
 * expose the cached children so other code can fill the parts setupData leaves alone, such as the
 * review text, likes and report view.
 */
package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.previewimage.ProductPageIndicator;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.adapters.ReviewImageAdapter;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.dto.UserDto;

public class ReviewDetailItem extends LinearLayout {
    private ImageView likeImageView;
    private TextView likesCountText;
    private LinearLayout reportView;
    private TextView userReviewText;
    private TextView username;
    private TextView reviewdate;
    private RatingBar ratingBar;
    private ImageView userAvatar;
    /**
     * Not taken from the layout; it stays null until setUserSlideIndicator is called.
     */
    private ProductPageIndicator userSlideIndicator;
    private RecyclerView imageCollection;

    public ReviewDetailItem(Context context) {
        super(context);
        setupViews();
    }

    public ReviewDetailItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public ReviewDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public ReviewDetailItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflatedView = inflater.inflate(R.layout.review_detail_item, this);

        this.userAvatar = inflatedView.findViewById(R.id.userAvatar);
        this.username = inflatedView.findViewById(R.id.username);
        this.reviewdate = inflatedView.findViewById(R.id.reviewdate);
        this.imageCollection = inflatedView.findViewById(R.id.imageCollection);
        this.ratingBar = inflatedView.findViewById(R.id.ratingBar);
        this.userReviewText = inflatedView.findViewById(R.id.userReviewText);
        this.likeImageView = inflatedView.findViewById(R.id.likeImageView);
        this.likesCountText = inflatedView.findViewById(R.id.likesCountText);
        this.reportView = inflatedView.findViewById(R.id.reportView);
    }

    public void setupData(UserProductReviewDto reviewDto) {
        // A review without a user is skipped entirely, including its rating and images.
        if (reviewDto == null || reviewDto.getUser() == null) return;

        Glide.with(getContext())
                .load(RequestHelper.getImagePath(reviewDto.getUser().getProfileImage(), true))
                .into(this.userAvatar);
        this.username.setText(reviewDto.getUser().getNickname());
        this.reviewdate.setText(formatReviewDate(reviewDto));
        this.ratingBar.setRating(reviewDto.getRating());

        // The image RecyclerView must already have a ReviewImageAdapter set. With no adapter this
        // throws a NullPointerException, and with another adapter type a ClassCastException.
        ReviewImageAdapter imageAdapter = (ReviewImageAdapter) this.imageCollection.getAdapter();
        imageAdapter.setImages(reviewDto.getImageArray());
    }


    /**
     * Fills {city} and {age} in the date template. A null city becomes an empty string, so a user
     * with no city and age 30 gets "" and "30" in those places.
     */
    private String formatReviewDate(UserProductReviewDto reviewDto) {
        UserDto user = reviewDto.getUser();
        if (user == null) return "";
        return getContext().getString(R.string.product_review_review_date)
                .replace("{city}", reviewDto.getUser().getCity() != null ? reviewDto.getUser().getCity() : "")
                .replace("{age}", String.valueOf(reviewDto.getUser().getAge()));
    }


    /**
     * Returns whatever was last passed to setUserSlideIndicator, or null.
     */
    public ProductPageIndicator getUserSlideIndicator() {
        return userSlideIndicator;
    }

    public void setUserSlideIndicator(ProductPageIndicator userSlideIndicator) {
        this.userSlideIndicator = userSlideIndicator;
    }

    /**
     * The getters return the child views cached in setupViews; each is null if its id is not in
     * the layout.
     */
    public ImageView getUserAvatar() {
        return userAvatar;
    }

    public TextView getUsername() {
        return username;
    }

    public TextView getReviewdate() {
        return reviewdate;
    }

    public RecyclerView getImageCollection() {
        return imageCollection;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public TextView getUserReviewText() {
        return userReviewText;
    }

    public ImageView getLikeImageView() {
        return likeImageView;
    }

    public TextView getLikesCountText() {
        return likesCountText;
    }

    public LinearLayout getReportView() {
        return reportView;
    }
}
