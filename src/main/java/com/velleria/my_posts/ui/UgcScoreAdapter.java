/*
 * Shows UGC samples as cells, each with a like count, a title and the first image. Items are
 * appended through addUgcList, which rebinds every cell. Each bind fills the holder through
 * setData and stores the UGC id in the image view's tag. A tap reads that tag and opens the UGC
 * detail through DeepLinkHandler.
 */
package com.velleria.my_posts.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.velleria.my_posts.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GlideApp;
import com.velleria.shared_lib.config.GlideRequest;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

import java.util.ArrayList;
import java.util.List;

public class UgcScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds rows in display order; addUgcList only appends, and getItemCount reports its size.
     */
    public List<UgcSampleDto> itemList = new ArrayList<>();
    public View.OnClickListener onOpenUgcListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed during inflation, so the root view's own layout_ attributes are not
        // applied against the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_score_item, null, false);

        return new UgcItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is read at the bound position, so changes to itemList need a notify call before
        // the next bind.
        final UgcSampleDto dto = itemList.get(position);
        UgcItemHolder itemHolder = (UgcItemHolder) holder;
        itemHolder.setData(dto);
        // The UGC id is stored as text on the tapped view, for example 8 becomes "8", so a
        // recycled cell opens the item of its latest bind.
        itemHolder.ugcImage.setTag(String.valueOf(dto.getId()));
        itemHolder.ugcImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.openUgcDetail(v.getTag().toString(), v.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Appends the batch after existing items with no duplicate check, then redraws every cell.
     */
    public void addUgcList(List<UgcSampleDto> ugcSampleDtos) {
        itemList.addAll(ugcSampleDtos);
        notifyDataSetChanged();
    }

    public void setOnOpenUgcListener(View.OnClickListener onOpenUgcListener) {
        this.onOpenUgcListener = onOpenUgcListener;
    }

    /**
     * Caches each cell's three child views at inflation time.
     */
    private static class UgcItemHolder extends RecyclerView.ViewHolder {

        public TextView likesCountText;
        public TextView ugcText;
        public ImageView ugcImage;


        public UgcItemHolder(@NonNull View itemView) {
            super(itemView);

            ugcImage = (ImageView) itemView.findViewById(R.id.ugcImage);
            ugcText = (TextView) itemView.findViewById(R.id.ugcText);
            likesCountText = (TextView) itemView.findViewById(R.id.likesCountText);
        }

        public void setData(UgcSampleDto dto) {
            // The like count is shown as its decimal string, for example 12 as "12".
            likesCountText.setText(String.valueOf(dto.getLikeCount()));
            ugcText.setText(dto.getTitle());
            // The bundled camera drawable is the thumbnail request, shown until the real image
            // arrives.
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(itemView.getContext())
                    .load(com.velleria.ugctimeline.R.drawable.ic_ugc_camera);
            // Only the first image is requested. When the array is empty, the cell's image is
            // cleared for this bind.
            if (!dto.getImageArray().isEmpty()) {
                // The first image entry's toString() goes through RequestHelper.getImagePath, and
                // the result is cross-faded in and center-cropped.
                Glide.with(itemView.getContext())
                        .load(RequestHelper.getImagePath(dto.getImageArray().get(0).toString(), false))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .thumbnail(thumbnailRequest)
                        .into(ugcImage);
            } else {
                Glide.with(itemView.getContext()).clear(ugcImage);
                // The drawable is also set to null after the clear, so the view ends up blank.
                ugcImage.setImageDrawable(null);
            }
        }
    }
}
