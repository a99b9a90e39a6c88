/*
 * Builds and fills one review row. The constructors inflate the user_review_item layout into this
 * LinearLayout and keep its child views in public fields. setupData then binds one
 * UserProductReviewDto to them: the avatar through Glide, the nickname, a city and age line, the
 * rating, the like and comment counts and the liked heart. It also hands the review images to the
 * attached image adapter and adds one row per comment that has a user, with the author's name in
 * bold black. Other code reads the children through the getters; the expanded flag and slide
 * indicator are only stored here.
 */
package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.previewimage.ProductPageIndicator;
import com.velleria.product_review_api.dto.ProductReviewCommentDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.adapters.ReviewImageAdapter;
import com.velleria.shared_lib.api.RequestHelper;

public class UserReviewItem extends LinearLayout {


    public ImageView userAvatar;
    public TextView username;
    public TextView reviewdate;
    public RecyclerView imageCollection;
    public RatingBar ratingBar;
    public TextView userReviewText;
    public ImageView likeImageView;
    public TextView likesCountText;

    public TextView reportView;
    public TextView commentsCountText;
    public LinearLayout commentslist;
    /**
     * Not looked up in setupViews, so it stays null until setUserSlideIndicator is called.
     */
    public ProductPageIndicator userSlideIndicator;
    /**
     * Only stored for callers through isExpanded and setExpanded; nothing in this class reads it
     * or changes how the item looks.
     */
    public boolean isExpanded;
    public RelativeLayout commentInput;
    public LinearLayout commentsInfo;
    public LinearLayout likeInfoLayout;
    public LinearLayout reportActionSheet;

    /**
     * Every constructor ends in setupViews, so an item built in code or inflated from XML gets the
     * same children and filled fields.
     */
    public UserReviewItem(Context context) {
        super(context);
        setupViews();
    }

    public UserReviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public UserReviewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public UserReviewItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    /**
     * Inflating with this as the parent attaches the layout's children straight to this
     * LinearLayout, so rootView is this item and each findViewById searches those children; an id
     * absent from the layout leaves its field null.
     */
    public void setupViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.user_review_item,this);
        userAvatar = rootView.findViewById(R.id.userAvatar);
        username = rootView.findViewById(R.id.username);
        reviewdate = rootView.findViewById(R.id.reviewdate);
        imageCollection = rootView.findViewById(R.id.imageCollection);
        ratingBar = rootView.findViewById(R.id.ratingBar);
        userReviewText = rootView.findViewById(R.id.userReviewText);
        likeImageView = rootView.findViewById(R.id.likeImageView);
        likesCountText = rootView.findViewById(R.id.likesCountText);
        reportView = rootView.findViewById(R.id.reportView);
        commentInput = rootView.findViewById(R.id.commentInput);
        commentsInfo = rootView.findViewById(R.id.commentsInfo);
        commentsCountText = rootView.findViewById(R.id.commentsCountText);
        commentslist = rootView.findViewById(R.id.commentslist);
        this.likeInfoLayout = rootView.findViewById(R.id.likeInfoLayout);
        reportActionSheet = rootView.findViewById(R.id.reportActionSheet);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Expects data.getUser(), getReviewComments() and getImageArray() to return values, since none
     * are checked before use. It can be called again on a reused item: every field it touches is
     * overwritten and old comment rows are removed first.
     */
    public void setupData(UserProductReviewDto data) {
        Glide.with(this.getContext())
                .load(RequestHelper.getImagePath(data.getUser().getProfileImage(),true))
                .into(userAvatar);
        username.setText(data.getUser().getNickname());
        reviewdate.setText(formatReviewDate(data));
        ratingBar.setRating(data.getRating());

        // A count of 0 or less shows an empty label rather than "0"; e.g. 5 likes shows "5" and 0
        // likes shows nothing.
        if (data.getLikes() > 0) {
            likesCountText.setText(String.valueOf(data.getLikes()));
        }else {
            likesCountText.setText("");
        }

        if (data.getCommentCount() > 0) {
            commentsCountText.setText(String.valueOf(data.getCommentCount()));
        }else {
            commentsCountText.setText("");
        }

        // Both branches set the icon, so a reused item never keeps the heart of the review it
        // showed before.
        if (data.isLiked()) {
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_heart_active));
        }else {
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_like_heart));
        }


        //update user slider
        ReviewImageAdapter imageAdapter = (ReviewImageAdapter) imageCollection.getAdapter();

        // The cast relies on a ReviewImageAdapter already being attached; with no adapter, this
        // call throws a NullPointerException.
        imageAdapter.setImages(data.getImageArray());


        // Clearing first keeps rebinding from stacking comments of an earlier review; the list is
        // hidden when there are no comments.
        commentslist.removeAllViews();
        if (data.getReviewComments().isEmpty()) {
            commentslist.setVisibility(GONE);
        }else {
            commentslist.setVisibility(VISIBLE);
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (!data.getReviewComments().isEmpty()) {
            for (ProductReviewCommentDto comment:data.getReviewComments()) {
                // Inflated with commentslist as parent but not attached, so the row gets that
                // parent's layout params and is added only after its text is set.
                LinearLayout cellView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.lightuser_comment_item, commentslist , false);
                //bind data to cellview
                if (comment.getUser() == null) {
                    // A comment with no user gets no row.
                    continue;
                }

                TextView userComment = cellView.findViewById(R.id.userComment);
                spannableStringBuilder.clear();
                spannableStringBuilder = spannableStringBuilder.append( comment.getUser().getName()).append(" : ").append(comment.getComment());
                // The styled range is the name plus the three characters of " : "; e.g. the name
                // "Ana" (length 3) gives end 6, covering "Ana : " and leaving the comment text
                // plain.
                int nameLength = comment.getUser().getName().length();

                int start = 0;
                int end = nameLength + 3;
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // A failure while setting the text or adding the row is printed, that comment is
                // left out, and the loop goes on.
                try {
                    userComment.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                    commentslist.addView(cellView);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Fills the {city} and {age} placeholders of the product_review_review_date string, with a
     * null city becoming empty text. For a template like "{city}, {age}" with no city and age 30,
     * the result is ", 30". Returns "" when the review has no user.
     */
    public String formatReviewDate(UserProductReviewDto data) {
        if (data.getUser() == null) {
            return "";
        }
        String reviewDateFormat = this.getContext().getString(R.string.product_review_review_date);
        return reviewDateFormat.replace("{city}", data.getUser().getCity() != null ? data.getUser().getCity():"")
                .replace("{age}",String.valueOf(data.getUser().getAge()));


    }


    public ProductPageIndicator getUserSlideIndicator() {
        return userSlideIndicator;
    }

    public void setUserSlideIndicator(ProductPageIndicator userSlideIndicator) {
        this.userSlideIndicator = userSlideIndicator;
    }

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

    public TextView getReportView() {
        return reportView;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public RelativeLayout getCommentInput() {
        return commentInput;
    }

    public LinearLayout getCommentsInfo() {
        return commentsInfo;
    }

    public LinearLayout getLikeInfoLayout() {
        return likeInfoLayout;
    }

    public LinearLayout getReportActionSheet() {
        return reportActionSheet;
    }

    public LinearLayout getCommentslist() {
        return commentslist;
    }
}
