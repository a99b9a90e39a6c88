/*
 * Shows a list of comments, one row per entry in the public ugcComments list, with the commenter's
 * name and avatar, the comment text, a like icon and count, and a report button. The host receives
 * taps on the like and report buttons through two listeners it sets. Each row stores the data
 * those listeners need in view tags: the comment id on the report button and the row position on
 * the like button. Taps on the name or avatar open that user's public profile. New comments can be
 * added to the end in bulk or inserted one at a time at the top.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.util.LinkedList;
import java.util.List;

public class UgcCommentsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Backing list for the rows, where adapter positions index straight into it. It is public, so
     * any caller that changes it directly must also call a notify method for the rows to update.
     */
    public LinkedList<UgcDetailDto.UgcComments> ugcComments =new LinkedList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of ugc_detail_comment_item must be a LinearLayout, or this cast throws.
        LinearLayout commentItem = (LinearLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ugc_detail_comment_item, parent, false);

        ReviewCommentItemHolder reviewCommentItemHolder = new ReviewCommentItemHolder(commentItem);
        return reviewCommentItemHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // LinkedList.get walks the list, so finding a row takes time in proportion to its
        // position.
        UgcDetailDto.UgcComments ugcComment = ugcComments.get(position);
        ReviewCommentItemHolder reviewCommentItemHolder = ((ReviewCommentItemHolder) holder);
        reviewCommentItemHolder.commentText.setText(ugcComment.getComment());
        final UserDto user = ugcComment.getUser();
        // A comment with no user gets an empty name, a cleared avatar and no profile click
        // listeners; the background, like state and other listeners are still bound.
        if (user ==null){
            reviewCommentItemHolder.userName.setText("");
            reviewCommentItemHolder.userName.setOnClickListener(null);
            reviewCommentItemHolder.userAvatar.setOnClickListener(null);
            Glide.with(reviewCommentItemHolder.itemView.getContext()).clear(reviewCommentItemHolder.userAvatar);
        }else {
        reviewCommentItemHolder.userName.setText(ugcComment.getUser().getNickname());

        // The stored profile image value goes through RequestHelper.getImagePath before Glide
        // loads it into the avatar.
        Glide.with(reviewCommentItemHolder.itemView.getContext())
                .load(RequestHelper.getImagePath(user.getProfileImage()))
                .into(reviewCommentItemHolder.userAvatar);
        }

        // Alternate row backgrounds
        if (position % 2 == 0){
            // Even positions get the light color and odd ones white. For example, row 0 is light,
            // row 1 white and row 2 light. Inserting at the top shifts every row's parity.
            reviewCommentItemHolder.itemView.setBackground(ContextCompat.getDrawable(reviewCommentItemHolder.itemView.getContext(), R.color.comment_bg_color_light));
        }else {
            reviewCommentItemHolder.itemView.setBackground(ContextCompat.getDrawable(reviewCommentItemHolder.itemView.getContext(), R.color.white));
        }
        // Both branches set the drawable, so a recycled row never keeps the previous comment's
        // like icon.
        if (ugcComment.isLiked()){
            reviewCommentItemHolder.commentLikeImage.setImageDrawable(ContextCompat.getDrawable(reviewCommentItemHolder.itemView.getContext(),R.drawable.ic_heart_active));
        }else {
            reviewCommentItemHolder.commentLikeImage.setImageDrawable(ContextCompat.getDrawable(reviewCommentItemHolder.itemView.getContext(),R.drawable.ic_like_heart));
        }

        // A count of zero or less shows blank text rather than "0". A count of 3 shows "3".
        if (ugcComment.getLikeCount() > 0){
            reviewCommentItemHolder.likesCountText.setText(String.valueOf(ugcComment.getLikeCount()));
        }else {
            reviewCommentItemHolder.likesCountText.setText("");
        }

        // The shared report listener only gets the tapped view, so it reads the comment id from
        // this tag.
        reviewCommentItemHolder.commentReportActionSheet.setTag(ugcComment.getId());
        reviewCommentItemHolder.commentReportActionSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so a listener set after binding still
                // receives taps.
                if(mCommentReportListener !=null) {
                    mCommentReportListener.onClick(v);
                }
            }
        });

        // The tag is the position at bind time. appendComment and addUgcComments rebind every row,
        // which keeps these tags current after an insert at the top.
        reviewCommentItemHolder.commentLikeWrapper.setTag(position);
        reviewCommentItemHolder.commentLikeWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLikeCommentTapListener !=null){
                    mLikeCommentTapListener.onClick(v);
                }
            }
        });

        // This return comes after the report and like listeners, so rows without a user lose only
        // the profile taps.
        if (user ==null){
            return;
        }
        // Both views carry the user id, and their click handlers turn it back into a string to
        // open the profile.
        reviewCommentItemHolder.userAvatar.setTag(user.getId());
        reviewCommentItemHolder.userName.setTag(user.getId());

        reviewCommentItemHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag().toString();
                DeepLinkHandler.openPublicProfile(userId,v.getContext());
            }
        });
        reviewCommentItemHolder.userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userId = v.getTag().toString();
                DeepLinkHandler.openPublicProfile(userId,v.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ugcComments.size();
    }

    /**
     * Looks up each child view once, when the holder is created, so binding does not repeat the
     * findViewById searches.
     */
    protected static class ReviewCommentItemHolder extends RecyclerView.ViewHolder {
        public TextView userName;
        public TextView commentText;
        public ImageView userAvatar;
        public ImageView commentLikeImage;
        public TextView likesCountText;
        public LinearLayout commentLikeWrapper,commentReportActionSheet;

        public ReviewCommentItemHolder(View itemView) {
            super(itemView);

            this.userName = (TextView) itemView.findViewById(R.id.userName);
            this.commentText = (TextView) itemView.findViewById(R.id.commentText);
            this.userAvatar = (ImageView) itemView.findViewById(R.id.userAvatar);
            this.commentLikeImage = (ImageView) itemView.findViewById(R.id.commentLikeImage);
            this.commentLikeWrapper = (LinearLayout) itemView.findViewById(R.id.commentLikeWrapper);
            this.likesCountText = (TextView) itemView.findViewById(R.id.likesCountText);
            this.commentReportActionSheet = (LinearLayout) itemView.findViewById(R.id.commentReportActionSheet);

        }
    }

    /**
     * Appends to the end and redraws the whole list, not just the new range.
     */
    public void addUgcComments(List<UgcDetailDto.UgcComments> comments){
        ugcComments.size();
        ugcComments.addAll(comments);
        notifyDataSetChanged();
    }

    /**
     * Puts the comment at position 0 and redraws everything, so every row below moves down by one
     * and gets new position tags and backgrounds.
     */
    public void appendComment(UgcDetailDto.UgcComments comment){
        ugcComments.addFirst( comment);
        notifyDataSetChanged();
    }

    /**
     * Receives taps on a row's like button. The tapped view's tag holds that row's position as an
     * Integer.
     */
    private View.OnClickListener mLikeCommentTapListener;

    public View.OnClickListener getmLikeCommentTapListener() {
        return mLikeCommentTapListener;
    }

    public void setmLikeCommentTapListener(View.OnClickListener mLikeCommentTapListener) {
        this.mLikeCommentTapListener = mLikeCommentTapListener;
    }

    /**
     * Receives taps on a row's report button. The tapped view's tag holds the comment id.
     */
    private View.OnClickListener mCommentReportListener;

    public View.OnClickListener getmCommentReportListener() {
        return mCommentReportListener;
    }

    public void setmCommentReportListener(View.OnClickListener mCommentReportListener) {
        this.mCommentReportListener = mCommentReportListener;
    }
}
