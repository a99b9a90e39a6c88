/*
 * Feeds a RecyclerView of product reviews, with one UserReviewItem row per UserProductReviewDto in
 * itemsList. Each row has its own horizontal, start-snapping image carousel sized from the screen
 * width. Binding tags each tappable view with the row position as a string, or with the user id
 * for profile views, and forwards taps to listeners the host sets through the setters; those
 * listeners read the tag to find the row. At most one long review is expanded at a time, tracked
 * in expandedPos and toggled by a link appended to the text. Items are added by setProductReviews
 * and addProductReviews, and removed by clear or by removePendingItem after setPendingRemoveItem.
 */
package com.velleria.product_reviews.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.product_reviews.R;
import com.velleria.product_reviews.ui.views.StartSnapHelper;
import com.velleria.product_reviews.ui.views.UserReviewItem;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.MetricsUtil;
import com.velleria.shared_lib.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ProductReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position of the one review showing its full text, or -1 when none is; toggled by the
     * expand/hide link built in onBindViewHolder.
     */
    private int expandedPos = -1;
    /**
     * Side length handed to every row's ReviewImageAdapter; computed once in the constructor.
     */
    private int cachedUserSliderImageSize = 0;
    public interface ItemTypes{
        int userReviewsList = 4;
    }
    private HashSet<Integer> removedItems = new HashSet<>();
    /**
     * Index in itemsList that removePendingItem deletes; -1 means nothing is pending.
     */
    private int pendingRemoveItem = -1;
    /**
     * Receives taps on the comments info and comment list views; the tapped view's tag holds the
     * row position as a string.
     */
    private View.OnClickListener commentInfoTapHandler;
    private HashMap<Integer, Integer> hashedComputed = new HashMap<>();
    /**
     * Labels appended to long review text, expand when collapsed and hide when expanded; the same
     * label is passed to UIUtils.createLink as the link text.
     */
    private String expandListConstant = "";
    private String hideListConstant = "";
    private WeakReference<Activity>  activityWeak = new WeakReference<Activity>(null);


    public ProductReviewAdapter(Activity activity){

        int metricsSpace = (int) activity.getResources().getDimension(R.dimen.product_review_padding);
        // Carousel image size is 40% of the MetricsUtil width minus 2.5 paddings, scaled by 0.75
        // and rounded up; e.g. width 1080 and padding 32 give ceil((432 − 80) × 0.75) = 264.
        cachedUserSliderImageSize = (int) Math.ceil((MetricsUtil.getMetricsWidth(activity.getApplicationContext()) * 0.40 - (metricsSpace * 2.5)) * 0.75);
        expandListConstant = activity.getString(R.string.expand_list);
        hideListConstant = activity.getString(R.string.hide_list);
        activityWeak = new WeakReference<>(activity);

    }

    private final List<UserProductReviewDto> itemsList = new ArrayList<>();


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        UserReviewItem userReviewItem = new UserReviewItem(parent.getContext());
        LinearLayoutManager imagePreviewLinearLayout = new LinearLayoutManager(userReviewItem.getContext());
        imagePreviewLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        ReviewImageAdapter reviewImageAdapter = new ReviewImageAdapter();
        reviewImageAdapter.setImageSize(cachedUserSliderImageSize);


        userReviewItem.getImageCollection().setHasFixedSize(true);
        final StartSnapHelper snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(userReviewItem.getImageCollection());
        userReviewItem.getImageCollection().setAdapter(reviewImageAdapter);
        userReviewItem.getImageCollection().setLayoutManager(imagePreviewLinearLayout);


        return new UserReviewHolder(userReviewItem);

    }

    public static class UserReviewHolder extends RecyclerView.ViewHolder {

        public UserReviewHolder(View view) {
            super(view);


        }

    }

    public static class ReviewFooter extends RecyclerView.ViewHolder{

        public ReviewFooter(@NonNull View itemView) {
            super(itemView);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Every tag and listener is set again on each bind, because a recycled row still carries
        // the previous position's values. The listener fields are read at tap time, so handlers
        // set after binding still apply.
        final UserProductReviewDto userProductReviewDto = itemsList.get(position);
        final UserReviewItem reviewItem = (UserReviewItem) holder.itemView;
        reviewItem.setExpanded(position == expandedPos);
        // Position tags are strings, so receivers must parse them, as the expand link below does
        // with Integer.parseInt.
        reviewItem.getCommentsInfo().setTag(String.valueOf(position));
        reviewItem.getReportActionSheet().setTag(String.valueOf(position));
        reviewItem.getReportActionSheet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTapReportActionListener != null){
                    mTapReportActionListener.onClick(view);
                }
            }
        });

        reviewItem.getCommentInput().setTag(String.valueOf(position));
        reviewItem.getCommentInput().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(commentInputHandler != null){
                    commentInputHandler.onClick(view);
                }
            }
        });


        reviewItem.getCommentsInfo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentInfoTapHandler != null) {
                    commentInfoTapHandler.onClick(view);
                }
            }
        });



        // Reviews over 140 characters get shortened or full text plus a link; shorter reviews show
        // their content as is, with no link.
        if (userProductReviewDto.getContent().length() > 140) {

            if (expandedPos == position) {
                String textWithList = userProductReviewDto.getContent();
                reviewItem.getUserReviewText().setText(textWithList.concat(hideListConstant));
            } else {

                // Collapsed rows show getContentLight, not a cut of getContent, so the visible
                // preview comes from that DTO field.
                String lightTxt = userProductReviewDto.getContentLight();

                reviewItem.getUserReviewText().setText(lightTxt.concat(expandListConstant));
            }


            reviewItem.getUserReviewText().setTag(String.valueOf(position));

            TextView textView = reviewItem.getUserReviewText();
            textView.setTag(String.valueOf(position));
            // createLink receives the full displayed text, including the appended label, together
            // with that same label.
            String textCopy = textView.getText().toString();
            String listLinkTxt = (expandedPos == position) ? hideListConstant : expandListConstant;
            UIUtils.createLink(textView, textCopy, listLinkTxt, new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Tapping the expanded row collapses it (-1); tapping another row expands that
                    // row. E.g. with expandedPos 2, a tap on row 5 gives previousPos 2 and
                    // expandedPos 5, and rows 2 and 5 refresh; tapping 5 again sets -1 and
                    // refreshes only row 5.
                    int selectedPos = Integer.parseInt(view.getTag().toString());
                    int previousPos = expandedPos;
                    expandedPos = (selectedPos == expandedPos) ? -1 : selectedPos;
                    // The row bound at this position is refreshed, and so is any row that was
                    // expanded before, so it collapses.
                    if (previousPos != -1 && previousPos != selectedPos) {
                        notifyItemChanged(previousPos);
                    }
                    // The payload does not give a partial bind: the three-argument
                    // onBindViewHolder falls through to a full rebind of the row.
                    notifyItemChanged(position, expandedPos);

                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Draws the link label in red and bold, with the default span underline turned
                    // off.
                    ds.setColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.prod_red));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                }
            });

        } else {
            reviewItem.getUserReviewText().setText(userProductReviewDto.getContent());
        }


        reviewItem.getCommentslist().setTag(String.valueOf(position));
        // Taps on the comment list go to the same handler as the comments info view, with the same
        // position tag.
        reviewItem.getCommentslist().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentInfoTapHandler.onClick(view);
            }
        });

        reviewItem.getCommentInput().setTag(String.valueOf(position));



        reviewItem.getLikeInfoLayout().setTag(String.valueOf(position));
        reviewItem.getLikeInfoLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mTapLikeListener != null){
                    mTapLikeListener.onClick(view);
                }
            }
        });

        reviewItem.setupData(userProductReviewDto);
        // Profile views are tagged with the user id rather than the position; tapping the avatar
        // or name opens that user's public profile through DeepLinkHandler.
        reviewItem.userAvatar.setTag(userProductReviewDto.getUser().getId());
        reviewItem.username.setTag(userProductReviewDto.getUser().getId());
        reviewItem.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
            }
        });

        reviewItem.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openPublicProfile(v.getTag().toString(), v.getContext());
            }
        });




    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The base implementation calls the two-argument onBindViewHolder, so any payload still
        // leads to a full bind.
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Appends the page to the items already held, replacing nothing, then refreshes every row.
     */
    public void setProductReviews(List<UserProductReviewDto> pagedProductReviews) {

            itemsList.addAll(pagedProductReviews);

            notifyDataSetChanged();


    }

    /**
     * Announces only the new range, starting at the old size: 10 existing items plus 5 added
     * inserts positions 10 to 14. The list can only be empty after addAll when both lists were
     * empty, and that case falls back to a full refresh.
     */
    public void addProductReviews(List<UserProductReviewDto> reviewsToAdd){

            int oldListSize = itemsList.size();
            itemsList.addAll(reviewsToAdd);

            if(!itemsList.isEmpty()){
                notifyItemRangeInserted(oldListSize, reviewsToAdd.size());
            }else {
                notifyDataSetChanged();
            }



    }

    private View.OnClickListener commentInputHandler;
    /**
     * Receives taps on the comment input view, which is tagged with the row position string.
     */
    public void setCommentInputHandler(View.OnClickListener handler){
        commentInputHandler = handler;
    }

    /**
     * Returns the live backing list; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<UserProductReviewDto> getItemsList(){
        return itemsList;
    }

    public UserProductReviewDto getReviewitem(int index){
        return itemsList.get(index);
    }

    /**
     * An index at or past the end is ignored. A negative index throws inside set and is caught and
     * printed, leaving the list unchanged.
     */
    public void replaceReviewItem(UserProductReviewDto userProductReviewDto, int index){
        if(index < itemsList.size()){
            try {
                itemsList.set(index, userProductReviewDto);
                notifyItemChanged(index);

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void clear(){
        try {
            itemsList.clear();
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private View.OnClickListener mTapReportActionListener;

    /**
     * Receives taps on each row's report action sheet, which is tagged with the row position
     * string.
     */
    public void setTapReportActionListener(View.OnClickListener taplistener){
        mTapReportActionListener = taplistener;
    }

    public int getPendingRemoveItem(){
        return pendingRemoveItem;
    }
    public void setPendingRemoveItem(int pendingRemoveItem){
        this.pendingRemoveItem = pendingRemoveItem;
    }

    /**
     * Deletes the stored index, which must be a valid list index, and resets it to -1 so a second
     * call does nothing. All rows refresh because every later position tag shifts down by one.
     */
    public void removePendingItem(){
        if(pendingRemoveItem >= 0){
            itemsList.remove(pendingRemoveItem);
            pendingRemoveItem = -1;
            notifyDataSetChanged();
        }
    }
    public void setCommentInfoTapHandler(View.OnClickListener listener){
        commentInfoTapHandler = listener;
    }


    private View.OnClickListener mTapLikeListener;

    /**
     * Receives taps on the like layout, which is tagged with the row position string.
     */
    public void setTapLikeListener(View.OnClickListener listener){
        mTapLikeListener = listener;

    }
    public View.OnClickListener getTapLikeListener(){
        return mTapLikeListener;
    }



}
