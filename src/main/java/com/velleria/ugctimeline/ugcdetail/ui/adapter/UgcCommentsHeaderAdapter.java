/*
 * Shows the header for a UGC post as zero or one row, depending on whether a detail has been set.
 * Each bind fills a UgcCommentsHeaderView from the detail. It gives the cell's horizontal image
 * strip a new CommentsSliderAdapter and routes taps on the username or avatar to the author's
 * public profile. setUgcDetailDto is the only shown way to supply data, and it refreshes the whole
 * adapter.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.socialsharing.UgcActionsSheet;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;
import com.velleria.ugctimeline.ugcdetail.ui.views.UgcCommentsHeaderView;

import java.lang.ref.WeakReference;

public class UgcCommentsHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WeakReference<SliderLayout> sliderLayoutWeakReference;
    private UgcActionsSheet ugcActionsSheet;
    private View.OnClickListener shareActionListener;
    private View.OnClickListener likeUgcListner;
    private UgcDetailDto ugcDetailDto;
    private int epxandedPos = -1;
    private String expandListConstant = "";
    private String hideListConstant = "";
    private UgcHeaderActions ugcHeaderActionsistener;
    /**
     * The horizontal LinearLayoutManager is set once per cell at creation; binding only swaps the
     * strip's adapter.
     */
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        UgcCommentsHeaderView cell = new UgcCommentsHeaderView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        cell.getImageCollection().setLayoutManager(layoutManager);

        return new HeaderViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final  RecyclerView.ViewHolder holder, int position) {

        UgcCommentsHeaderView headerView = (UgcCommentsHeaderView) holder.itemView;
        headerView.setupData(ugcDetailDto);

        // A new CommentsSliderAdapter is attached on every bind, so the strip always shows the
        // images of the current detail and never those of a recycled row.
        CommentsSliderAdapter commentsSliderAdapter = new CommentsSliderAdapter();
        headerView.getImageCollection().setAdapter(commentsSliderAdapter);

        commentsSliderAdapter.setImages(ugcDetailDto.getImageArray());

        headerView.getUgcContentText().setText(ugcDetailDto.getContent());
        headerView.getUgcContentText().setText(ugcDetailDto.getContent());

        headerView.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener reads the ugcDetailDto field when clicked, not when bound, so a
                // later setUgcDetailDto changes which profile opens.
                DeepLinkHandler.openPublicProfile(String.valueOf(ugcDetailDto.getUser().getId()), holder.itemView.getContext());

            }
        });

        headerView.userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DeepLinkHandler.openPublicProfile(String.valueOf(ugcDetailDto.getUser().getId()), holder.itemView.getContext());
            }
        });
    }
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }


    @Override
    public int getItemCount() {
        // No row exists until a detail is set. notifyDataSetChanged in setUgcDetailDto makes the
        // header appear.
        return ugcDetailDto != null ? 1 : 0;
    }

    public void clear() {

        // Acts only when a weak reference has been set and its slider has not been collected;
        // failures are printed.
        if (sliderLayoutWeakReference != null && sliderLayoutWeakReference.get() !=null) {
            try {

                sliderLayoutWeakReference.get().removeAllSliders();
                sliderLayoutWeakReference.get().stopAutoCycle();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public UgcDetailDto getUgcDetailDto() {
        return ugcDetailDto;
    }

    public void setUgcDetailDto(UgcDetailDto ugcDetailDto) {
        this.ugcDetailDto = ugcDetailDto;
        notifyDataSetChanged();
    }

    protected static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(@NonNull UgcCommentsHeaderView itemView) {
            super(itemView);


        }
    }

    public void setShareActionListener(View.OnClickListener shareActionListener) {
        this.shareActionListener = shareActionListener;
    }

    public void setLikeUgcListner(View.OnClickListener likeUgcListner) {
        this.likeUgcListner = likeUgcListner;
    }

    /**
     * Callback contract for passing a typed comment out of the header.
     */
    public interface  UgcHeaderActions {
        void onSubmitComment(String comment);
    }

}
