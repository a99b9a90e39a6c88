/*
 * Builds the header of a UGC detail screen. The constructors inflate ugc_detail_header and cache
 * its title, count texts, like icon, comment preview list, comment input, share and navigation
 * views, which callers reach through getters to wire clicks. setupData writes a UgcDetailDto into
 * those views and rebuilds the comment preview rows on each call. setLiked can also be called on
 * its own to refresh the like icon and count after a toggle.
 */
package com.velleria.ugctimeline.ugcdetail.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.util.ArrayList;
import java.util.List;

public class UgcDetailHeaderView extends LinearLayout {
    private ImageView likeImageView;
    private TextView ugcTitle;
    private TextView commentsCountText;
    private TextView likesCountText;
    private LinearLayout commentslist;
    private LinearLayout likeInfoLayout;
    private ViewGroup inputComment;
    /**
     * Stored for callers only; no view in this class changes with it.
     */
    private boolean isExpanded = false;
    private TextView ugcContentText;
    private List<String> banners = new ArrayList<>();
    private ImageView profileImage;
    private ViewGroup commentsinfoLayout;
    private ImageButton shareBtn;

    private ImageView backnav;


    public UgcDetailHeaderView(Context context) {
        super(context);
        setupViews();
    }

    public UgcDetailHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public UgcDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public UgcDetailHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews(){
        Log.d("setupViews","ugcHeader");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ugc_detail_header, this);
        ugcContentText = view.findViewById(R.id.ugcContentText);
        ugcTitle = view.findViewById(R.id.ugcTitle);
        commentsCountText = view.findViewById(R.id.commentsCountText);
        likesCountText = view.findViewById(R.id.likesCountText);
        backnav = view.findViewById(R.id.navBack);
        commentslist = view.findViewById(R.id.commentslist);
        inputComment = view.findViewById(R.id.commentInput);
        likeInfoLayout = view.findViewById(R.id.likeInfoLayout);
        // The like icon is looked up inside likeInfoLayout, so that layout must contain
        // likeImageView.
        likeImageView =  likeInfoLayout.findViewById(R.id.likeImageView);
        commentsinfoLayout =  view.findViewById(R.id.commentsinfoLayout);
        shareBtn = view.findViewById(R.id.shareBtn);
        profileImage = view.findViewById(R.id.profileImage);
    }

    public void setupData(UgcDetailDto ugcDetail){
        ugcTitle.setText(ugcDetail.getTitle());
        // A count of 0 becomes an empty string and 12 becomes "12", so zero counts show as blank
        // text rather than "0".
        commentsCountText.setText(ugcDetail.getCommentCount() == 0 ? "":String.valueOf(ugcDetail.getCommentCount()));
        setLiked(ugcDetail.getLiked(),ugcDetail.getLikeCount());

        // Clearing first keeps repeated setupData calls from stacking duplicate rows; the child
        // count is then 0, so the branch below depends only on whether the comment list is empty,
        // and getComments() must not return null.
        getCommentslist().removeAllViews();

        if(!ugcDetail.getComments().isEmpty() && getCommentslist().getChildCount() == 0){
            getCommentslist().setVisibility(VISIBLE);

            // One builder is reused for every row and cleared before each comment is written into
            // it.
            SpannableStringBuilder commentSpanBuilder = new SpannableStringBuilder();

            for (UgcDetailDto.UgcComments comments :ugcDetail.getComments()){
                // Inflated without attaching, so a row joins the list only after its text has been
                // set below.
                LinearLayout ugcCommentsLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ugc_comment_item,getCommentslist(), false);

                // Comments with no user are skipped; if every comment is skipped the list stays
                // visible but empty.
                if(comments.getUser() == null){
                    continue;
                }

                TextView commentTextView = ugcCommentsLayout.findViewById(R.id.commentText);
                commentSpanBuilder.clear();
                commentSpanBuilder = commentSpanBuilder.append(comments.getUser().getName()).append(" : ").append(comments.getComment());
                // Span covers the user name plus the " : " separator
                int spanLength = comments.getUser().getName().length()+3;
                // For a name "Ana" the span runs from 0 to 6, making "Ana : " black and bold while
                // the comment text keeps the default style.
                commentSpanBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                commentSpanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                // A failure here is printed and only that row is dropped; the loop goes on to the
                // next comment.
                try {
                    commentTextView.setText(commentSpanBuilder, TextView.BufferType.SPANNABLE);
                    getCommentslist().addView(ugcCommentsLayout);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        else{
            // INVISIBLE hides the list but keeps its layout space, unlike GONE.
            getCommentslist().setVisibility(INVISIBLE);
        }
    }

    /**
     * Chooses the filled or outline heart drawable from liked and shows the count, blank when it
     * is 0; it reads nothing from a DTO, so a caller that toggles a like can pass the new state
     * directly.
     */
    public void setLiked(boolean liked,int likeCount){
        if(liked){
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_heart_active));
        }
        else{
            likeImageView.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_like_heart));
        }

        likesCountText.setText(likeCount == 0 ? "":String.valueOf(likeCount));
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public ImageView getBacknav() {
        return backnav;
    }

    public LinearLayout getCommentslist() {
        return commentslist;
    }

    public TextView getUgcContentText() {
        return ugcContentText;
    }

    public void setUgcContentText(TextView ugcContentText) {
        this.ugcContentText = ugcContentText;
    }

    public LinearLayout getLikeInfoLayout() {
        return likeInfoLayout;
    }

    public ImageButton getShareBtn() {
        return shareBtn;
    }

    public ViewGroup getInputComment() {
        return inputComment;
    }

    /**
     * Returns the comments info container, not an image view.
     */
    public ViewGroup getCommentInfoImage() {
        return commentsinfoLayout;
    }

    public ImageView getProfileImage() {
        return profileImage;
    }
}
