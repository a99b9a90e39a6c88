/*
 * Shows a single header row for one UGC detail item, or no rows while no detail is set. When the
 * header is bound it fills a UgcDetailHeaderView from the detail and loads the local user's
 * avatar, fetching the image path in the background the first time and caching it. Content longer
 * than 140 characters gets a tappable expand or hide link. Tapping the link switches epxandedPos
 * and rebinds the row. Taps on share, comments, like and comment input go to listeners the host
 * sets. The row spans every column of the StaggeredGridLayoutManager.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.daimajia.slider.library.SliderLayout;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.shared_resources.R;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.socialsharing.UgcActionsSheet;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;
import com.velleria.ugctimeline.ugcdetail.ui.views.UgcDetailHeaderView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class UgcDetailHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * When this is null, getItemCount returns 0 and nothing is bound.
     */
    private UgcDetailDto ugcDetailDto;
    private SliderLayout sliderLayoutWeak;
    private UgcActionsSheet ugcActionsSheet;
    /**
     * The cached avatar URL. A completed fetch stores it already converted by
     * RequestHelper.getImagePath, while setProfileImage stores whatever value it is given.
     */
    private String profileImage;
    private View.OnClickListener shareActionListener,likeUgcListner,viewCommentsListener,inputCommentsListener;
    /**
     * -1 means the content is collapsed. Otherwise it holds the position of the expanded row,
     * which can only be 0 here.
     */
    private int epxandedPos=-1;
    /**
     * Filled from string resources during binding. The link span is placed over whichever one was
     * appended to the text.
     */
    private String expandListConstant="",hideListConstant="";
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        UgcDetailHeaderView view = new UgcDetailHeaderView(context);
        HeaderViewHolder ugcItemHolder = new HeaderViewHolder(view);

        return ugcItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final UgcDetailHeaderView ugcDetailHeaderView = (UgcDetailHeaderView) holder.itemView;
        // The view's expanded state is set before setupData runs.
        ugcDetailHeaderView.setExpanded(epxandedPos==position);
        ugcDetailHeaderView.setupData(ugcDetailDto);

        // Fetch the local user's profile image if it isn't known yet
        if (profileImage ==null){
            ProfileApi.fetchProfileImage(SessionStorage.getLocalUserSt())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new DefaultObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            // Caching the path means later binds skip the request and load the
                            // avatar directly. The image view is the one captured by the bind that
                            // started the request.
                            profileImage = RequestHelper.getImagePath(s);
                            Glide.with(ugcDetailHeaderView.getProfileImage())
                                    .load(profileImage)
                                    .into(ugcDetailHeaderView.getProfileImage());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            Glide.with(ugcDetailHeaderView.getProfileImage())
                    .load(profileImage)
                    .into(ugcDetailHeaderView.getProfileImage());
        }

        // Long content gets a tappable expand/hide link
        if(ugcDetailDto.getContent().length()>140) {
            // Expanded rows show the full content followed by the hide text. Collapsed rows show
            // getContentLight followed by the expand text. Content of exactly 140 characters takes
            // the plain branch instead.
            if (epxandedPos==position) {
                String content = ugcDetailDto.getContent();
                hideListConstant = holder.itemView.getContext().getString(R.string.hide_list);
                ugcDetailHeaderView.getUgcContentText().setText(content.concat(hideListConstant));
            }else {
                expandListConstant = holder.itemView.getContext().getString(R.string.expand_list);
                String content = ugcDetailDto.getContentLight();
                ugcDetailHeaderView.getUgcContentText().setText(content.concat(expandListConstant));
            }

            // The position is stored as a string so the span's click handler can parse it back
            // from the widget.
            ugcDetailHeaderView.getUgcContentText().setTag(String.valueOf(position));
            TextView textView = ugcDetailHeaderView.getUgcContentText();
            textView.setTag(String.valueOf(position));
            // The link text passed here is the same suffix just appended, so only that suffix
            // becomes clickable.
            UIUtils.createLink(textView, textView.getText().toString(), epxandedPos==position?hideListConstant:expandListConstant, new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    int position = Integer.parseInt(widget.getTag().toString());
                    // A toggle: with epxandedPos at -1, tapping row 0 sets it to 0, and a second
                    // tap sets it back to -1. Row 0 then rebinds with the new value as payload.
                    epxandedPos = (position == epxandedPos)?-1:position;
                    notifyItemChanged(0,epxandedPos);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link is drawn red, bold and without an underline.
                    ds.setColor(ContextCompat.getColor(holder.itemView.getContext(), com.velleria.ugctimeline.R.color.prod_red));
                    ds.setUnderlineText(false);
                    ds.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                }
            });
        }else {
            ugcDetailHeaderView.getUgcContentText().setText(ugcDetailDto.getContent());
        }


        // Each header control forwards its tap to a listener field that is read at tap time, and
        // does nothing while that listener is null.
        ugcDetailHeaderView.getShareBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareActionListener !=null){
                    shareActionListener.onClick(v);
                }
            }
        });

        // Both the comments list view and the comment info image go to viewCommentsListener.
        ugcDetailHeaderView.getCommentslist().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCommentsListener!=null){
                    viewCommentsListener.onClick(v);
                }
            }
        });

        ugcDetailHeaderView.getCommentInfoImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewCommentsListener!=null){
                    viewCommentsListener.onClick(v);
                }
            }
        });

        ugcDetailHeaderView.getLikeInfoLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (likeUgcListner !=null){
                    likeUgcListner.onClick(v);
                }
            }
        });

        ugcDetailHeaderView.getInputComment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputCommentsListener !=null){
                    inputCommentsListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // The RecyclerView must use a StaggeredGridLayoutManager, or this cast throws
        // ClassCastException.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        // Full span lets the header take the whole width above the grid.
        staggeredGridLayoutManager.setFullSpan(true);
    }

    @Override
    public int getItemCount() {
        return ugcDetailDto == null ?0:1;
    }

    /**
     * Removes the slider's pages and stops its auto-cycle, but only if a slider is held. Any
     * exception is printed and not passed on.
     */
    public void clear() {
        if (sliderLayoutWeak!=null) {
            try {
                sliderLayoutWeak.removeAllSliders();
                sliderLayoutWeak.stopAutoCycle();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder( UgcDetailHeaderView itemView) {
            super(itemView);
        }
    }

    public UgcDetailDto getUgcDetailDto() {
        return ugcDetailDto;
    }

    public void setUgcDetailDto(UgcDetailDto ugcDetailDto) {
        this.ugcDetailDto = ugcDetailDto;
        // Redraws everything, which also switches the row count between 0 and 1.
        notifyDataSetChanged();
    }

    public void onLike(boolean status) {
       // Rebinds row 0 with the detail as payload so the header shows its current like state.
       notifyItemChanged(0,ugcDetailDto);
    }

    public void setShareActionListener(View.OnClickListener shareActionListener) {
        this.shareActionListener = shareActionListener;
    }

    public void setLikeUgcListner(View.OnClickListener likeUgcListner) {
        this.likeUgcListner = likeUgcListner;
    }

    public void setViewCommentsListener(View.OnClickListener viewCommentsListener) {
        this.viewCommentsListener = viewCommentsListener;
    }

    public void setInputCommentsListener(View.OnClickListener inputCommentsListener) {
        this.inputCommentsListener = inputCommentsListener;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
        // Triggers a rebind, so the avatar loads from this value and the background fetch is
        // skipped.
        notifyDataSetChanged();
    }

    public interface UgcHeaderActions{
        void onSubmitComment(String comment);
    }
}
