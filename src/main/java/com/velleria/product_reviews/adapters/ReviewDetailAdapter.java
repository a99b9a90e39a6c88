/*
 * Shows one review in detail as a single list: position 0 is a header bound from
 * mUserProductReviewDto, positions 1 to n are the n comments of commentDtoList, and position n + 1
 * is a footer. getItemCount is therefore always the comment count plus two. getItemViewType picks
 * the type by position and onCreateViewHolder builds the matching holder; the header gets a
 * horizontal image carousel, and header and footer get keyboard listeners while the activity is
 * still reachable. Comment rows tag their like and report views with the comment's list index and
 * forward taps to listeners set by the host. Comments are added through addCommentList and removed
 * through deletePendingComment after setPendingRemoveItem.
 */
package com.velleria.product_reviews.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.product_review_api.dto.ProductReviewCommentDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.ui.views.ReviewDetailItem;
import com.velleria.product_reviews.ui.views.StartSnapHelper;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ReviewDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Comment-list index, not adapter position, that deletePendingComment removes; starts at -1.
     */
    private int pendingRemoveItem = -1;
    private int cachedUserSliderImageSize = 0;

    public void setPendingRemoveItem(int pendingRemoveItem) {
        this.pendingRemoveItem = pendingRemoveItem;
    }


    /**
     * Types returned by getItemViewType. Because reviewComments is 1, onBindViewHolder can turn an
     * adapter position into a comment index by subtracting the view type.
     */
    protected interface ItemTypes {
        int header = 0;
        int reviewComments = 1;
        int reviewFooter = 5;
    }


    /**
     * Held weakly; code that needs the activity for keyboard listeners checks get() for null
     * first.
     */
    private WeakReference<Activity> activityWeak = new WeakReference<Activity>(null);

    public ReviewDetailAdapter(Activity activity) {
        int metricsSpace = (int) activity.getResources().getDimension(R.dimen.product_review_padding);
        // Same carousel size formula as the review list: e.g. width 1080 and padding 32 give
        // ceil((432 − 80) × 0.75) = 264.
        cachedUserSliderImageSize = (int) Math.ceil((MetricsUtil.getMetricsWidth(activity.getApplicationContext()) * 0.40 - (metricsSpace * 2.5)) * 0.75);
        activityWeak = new WeakReference<>(activity);
    }


    /**
     * A LinkedList provides addFirst, which addCommentList uses to put a single new comment at the
     * head.
     */
    private LinkedList<ProductReviewCommentDto> commentDtoList = new LinkedList<>();

    public void clear() {

    }



    public void setmReviewReportListener(View.OnClickListener listener) {
        mReviewReportListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        // getItemViewType returns only these three types, so the final else builds the footer.
        if (viewType == ItemTypes.header) {

            ReviewDetailItem reviewDetailItem = new ReviewDetailItem(parent.getContext());
            LinearLayoutManager imagePreviewLinearLayout = new LinearLayoutManager(reviewDetailItem.getContext());
            imagePreviewLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
            ReviewImageAdapter reviewImageAdapter = new ReviewImageAdapter();
            reviewImageAdapter.setImageSize(cachedUserSliderImageSize);

            reviewDetailItem.getImageCollection().setHasFixedSize(true);
            final StartSnapHelper snapHelper = new StartSnapHelper();
            snapHelper.attachToRecyclerView(reviewDetailItem.getImageCollection());
            reviewDetailItem.getImageCollection().setAdapter(reviewImageAdapter);
            reviewDetailItem.getImageCollection().setLayoutManager(imagePreviewLinearLayout);
            // Keyboard listeners are skipped once the activity has been collected; the same check
            // applies to the footer below.
            if(activityWeak.get() != null) UIUtils.setupKeyboardListeners(reviewDetailItem, activityWeak.get());


            return new UserReviewHolder(reviewDetailItem);
        } else if (viewType == ItemTypes.reviewComments) {
            View reviewCommentItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_comment_item, parent, false);

            return new ReviewCommentItemHolder(reviewCommentItem);

        } else {

            View reviewFooter = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_review_footer, parent, false);
            if(activityWeak.get() != null) UIUtils.setupKeyboardListeners(reviewFooter, activityWeak.get());
            return new ReviewFooter(reviewFooter);

        }


    }

    protected static class UserReviewHolder extends RecyclerView.ViewHolder {

        public UserReviewHolder(View view) {
            super(view);


        }

    }

    public static class ReviewFooter extends RecyclerView.ViewHolder {

        public ReviewFooter(@NonNull View itemView) {
            super(itemView);

        }
    }

    /**
     * Looks up the comment row's child views once, so each bind only sets values on them.
     */
    protected static class ReviewCommentItemHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public TextView commentText;
        public TextView likesCountText;
        public ImageView userAvatar;
        public ImageView commentLikeImage;
        public LinearLayout commentLikeWrapper;

        public LinearLayout commentReportActionSheet;

        public ReviewCommentItemHolder(@NonNull View itemView) {
            super(itemView);
            userName = (TextView) itemView.findViewById(R.id.userName);
            commentText = (TextView) itemView.findViewById(R.id.commentText);
            userAvatar = (ImageView) itemView.findViewById(R.id.userAvatar);
            commentLikeImage = (ImageView) itemView.findViewById(R.id.commentLikeImage);
            commentLikeWrapper = (LinearLayout) itemView.findViewById(R.id.commentLikeWrapper);
            likesCountText = (TextView) itemView.findViewById(R.id.likesCountText);
            commentReportActionSheet = (LinearLayout) itemView.findViewById(R.id.commentReportActionSheet);


        }
    }


    private View.OnClickListener mLikeCommentTapListener;
    private View.OnClickListener mReviewReportListener;
    private View.OnClickListener mCommentReportListener;

    /**
     * Review shown in the header. It must be set through setUserProductReviewDto before position 0
     * binds, because the header reads its content and user directly.
     */
    private UserProductReviewDto mUserProductReviewDto;

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {


        // The header and comment branches are separate ifs; a footer row matches neither and keeps
        // the state it was created with.
        if (holder.getItemViewType() == ItemTypes.header) {
            final UserProductReviewDto userProductReviewDto = mUserProductReviewDto;
            final ReviewDetailItem detailItem = (ReviewDetailItem) holder.itemView;

            detailItem.getUserReviewText().setText(userProductReviewDto.getContent());
            detailItem.setupData(userProductReviewDto);
            detailItem.getUserAvatar().setTag(userProductReviewDto.getUser().getId());
            detailItem.getUsername().setTag(userProductReviewDto.getUser().getId());


            // This tag is the Integer position, always 0 for the header, unlike the string tags
            // used elsewhere.
            detailItem.getReportView().setTag(position);
            detailItem.getReportView().setOnClickListener(null);
            detailItem.getReportView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mReviewReportListener != null) {
                        mReviewReportListener.onClick(view);
                    }
                }
            });


            detailItem.getUserAvatar().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
                }
            });

            detailItem.getUsername().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
                }
            });


        }
        if (holder.getItemViewType() == ItemTypes.reviewComments) {
            // Adapter position 1 maps to comment index 0, 2 to 1, and so on; this index goes into
            // the like and report tags and chooses the background.
            final int commentPosition = position - holder.getItemViewType();
            final ProductReviewCommentDto productReviewCommentDto = commentDtoList.get(position - holder.getItemViewType());
            ReviewCommentItemHolder commentItemHolder = (ReviewCommentItemHolder) holder;
            commentItemHolder.commentText.setText(productReviewCommentDto.getComment());
            UserDto commentUser = productReviewCommentDto.getUser();
            // A comment with no user shows no name or avatar and has no profile taps; its like
            // state and report and like handlers are still bound below.
            if (commentUser == null) {
                commentItemHolder.userName.setText("");
                // Clearing the Glide request, tags and listeners keeps a recycled row from showing
                // the previous comment's author or opening that author's profile.
                Glide.with(commentItemHolder.itemView.getContext()).clear(commentItemHolder.userAvatar);
                commentItemHolder.userAvatar.setTag(null);
                commentItemHolder.userName.setTag(null);
                commentItemHolder.userAvatar.setOnClickListener(null);
                commentItemHolder.userName.setOnClickListener(null);
            } else {
                commentItemHolder.userName.setText(productReviewCommentDto.getUser().getNickname());
                Glide.with(commentItemHolder.itemView.getContext()).load(RequestHelper.getImagePath(commentUser.getProfileImage())).into(commentItemHolder.userAvatar);
            }

            // Backgrounds alternate by comment index: indexes 0, 2, 4… get the light comment
            // colour, odd indexes get white.
            if (commentPosition % 2 == 0) {
                commentItemHolder.itemView.setBackground(ContextCompat.getDrawable(commentItemHolder.itemView.getContext(), R.color.comment_bg_color_light));
            } else {
                commentItemHolder.itemView.setBackground(ContextCompat.getDrawable(commentItemHolder.itemView.getContext(), R.color.white));
            }

            if (productReviewCommentDto.isLiked()) {
                commentItemHolder.commentLikeImage.setImageDrawable(ContextCompat.getDrawable(commentItemHolder.itemView.getContext(), R.drawable.ic_heart_active));
            } else {
                commentItemHolder.commentLikeImage.setImageDrawable(ContextCompat.getDrawable(commentItemHolder.itemView.getContext(), R.drawable.ic_like_heart));
            }

            // A count of zero or less shows no number rather than 0.
            if (productReviewCommentDto.getLikeCount() > 0) {
                commentItemHolder.likesCountText.setText(String.valueOf(productReviewCommentDto.getLikeCount()));
            } else {
                commentItemHolder.likesCountText.setText("");
            }

            commentItemHolder.commentReportActionSheet.setTag(commentPosition);
            commentItemHolder.commentReportActionSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCommentReportListener != null) {
                        mCommentReportListener.onClick(view);
                    }
                }
            });


            commentItemHolder.commentLikeWrapper.setTag(commentPosition);
            commentItemHolder.commentLikeWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mLikeCommentTapListener != null) {
                        mLikeCommentTapListener.onClick(view);
                    }
                }
            });

            // Comments without a user stop here, after their like and report handlers are bound.
            if (commentUser == null) {
                return;
            }
            // Profile views carry the author's user id; tapping the avatar or name opens that
            // public profile.
            commentItemHolder.userAvatar.setTag(commentUser.getId());
            commentItemHolder.userName.setTag(commentUser.getId());
            commentItemHolder.userAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
                }
            });

            commentItemHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
                }
            });
        }


    }


    /**
     * Calls LinkedList.remove(int), so pendingRemoveItem must already hold a valid comment index.
     * Every row rebinds because later comments' index tags and backgrounds shift.
     */
    public void deletePendingComment() {
        commentDtoList.remove(pendingRemoveItem);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Payloads are ignored, because the base implementation calls the two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // Header and footer are always present, so an empty comment list still has two rows.
        return commentDtoList.size() + 2;
    }

    public LinkedList<ProductReviewCommentDto> getCommentDtoList() {
        return commentDtoList;
    }

    public int getCommentCount(){
        return commentDtoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 comments, position 0 is the header and positions 1 to 3 are comments (position −
        // 2 gives −1, 0, 1, each below 2). Position 4 is the footer, because 2 is not below 2.
        // With no comments, position 1 is the footer.
        if (position == 0) {
            return ItemTypes.header;
        }
        if (commentDtoList.isEmpty()) return ItemTypes.reviewFooter;
        if (position - 2 < commentDtoList.size() - 1) {
            return ItemTypes.reviewComments;
        }
        return ItemTypes.reviewFooter;
    }


    /**
     * Replaces the header's review and rebinds every row.
     */
    public void setUserProductReviewDto(UserProductReviewDto userProductReviewDto) {
        this.mUserProductReviewDto = userProductReviewDto;
        notifyDataSetChanged();
    }

    public void setLikeCommentTapListener(View.OnClickListener likeCommentTapListener) {
        mLikeCommentTapListener = likeCommentTapListener;
    }

    /**
     * Returns a subList view of the first pageLimit comments, or of all comments when there are
     * fewer. The view is backed by commentDtoList, so later changes to the list show through it.
     * An empty list is returned itself.
     */
    public List<ProductReviewCommentDto> getCommentList(int pageLimit) {

        if (commentDtoList.isEmpty()) {
            return commentDtoList;
        }

        if (commentDtoList.size() < pageLimit) {
            return commentDtoList.subList(0, commentDtoList.size());
        }
        return commentDtoList.subList(0, pageLimit);

    }

    public void addCommentList(List<ProductReviewCommentDto> items) {
        // A one-element list is always placed at the head; longer lists are appended. E.g. 3
        // existing comments plus a batch of 2 give size 5, and the range starts at 5 − 2 + 1 = 4,
        // covering positions 4 and 5 just before the footer.
        if (items.size() == 1) {
            commentDtoList.addFirst(items.get(0));
        } else {
            commentDtoList.addAll(items);
        }

        // The range is announced at position 1 for the single-comment insert at the head, and
        // right after the existing comment rows for an appended batch.
        notifyItemRangeInserted(items.size() == 1 ? 1 : commentDtoList.size() - items.size() + 1, items.size());
    }

    /**
     * Receives taps on a comment's report view, which is tagged with the comment's list index.
     */
    public void setCommentReportActionListener(View.OnClickListener listener) {
        mCommentReportListener = listener;
    }


}
