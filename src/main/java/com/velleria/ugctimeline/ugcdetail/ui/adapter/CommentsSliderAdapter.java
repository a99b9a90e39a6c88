/*
 * Shows a list of image URLs as tappable cells. Each cell's minimum width and height come from
 * imageSize. A tap sends a broadcast with action ACTION_IMAGE_TAP that carries the tapped position
 * and a copy of the whole URL list. The position is stored as a string tag on the cell and parsed
 * back when the cell is clicked.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.ugctimeline.ugcdetail.ui.views.CommentsSliderImage;

import java.util.ArrayList;
import java.util.List;

public class CommentsSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * setImages stores the caller's list itself, so later changes to that list are visible here
     * without another notify.
     */
    public List<String> images = new ArrayList<>();
    /**
     * Minimum size in pixels, applied only when a holder is created, so it must be set before the
     * list first lays out. Holders that already exist keep the old size.
     */
    private int imageSize = 1;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        CommentsSliderImage cell = new CommentsSliderImage(parent.getContext());
        View reviewImage = cell.getReviewImage();
        reviewImage.setMinimumWidth(imageSize);
        reviewImage.setMinimumHeight(imageSize);

        return  new UserReviewImageHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        CommentsSliderImage sliderImage = (CommentsSliderImage) holder.itemView;
        // The tag is rewritten on every bind, so a recycled cell reports its current position when
        // clicked.
        holder.itemView.setTag(String.valueOf(position));
        sliderImage.setupData(getImages().get(position));
        sliderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Integer pos = Integer.parseInt(view.getTag().toString());
                Intent intent = new Intent();
                intent.putExtra("pos", pos);
                // putStringArrayListExtra needs an ArrayList, so the list is copied into one.
                intent.putStringArrayListExtra("images", new ArrayList<>(images));
                intent.setAction(UserImageActions.ACTION_IMAGE_TAP);
                // The broadcast names only an action, so it reaches receivers registered for
                // ACTION_IMAGE_TAP.
                holder.itemView.getContext().sendBroadcast(intent);

            }
        });

    }

    public List<String> getImages() {
        return this.images;
    }

    public void setImages(List<String> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public interface UserImageActions {
        String ACTION_IMAGE_TAP = "ACTION_IMAGE_TAP";

    }

    @Override
    public int getItemCount() {
        return images.size();
    }


    public static class UserReviewImageHolder extends RecyclerView.ViewHolder {
        public UserReviewImageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

}
