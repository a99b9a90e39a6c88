/*
 * Feeds a horizontal RecyclerView with one cell per picked or remote image plus a trailing
 * add-image cell. The images list and the uploadedImages path list are public and are read
 * directly by the controller. An image cell shows a remove button unless its path is in
 * uploadedImages or it is remote. The add cell starts the picker through the
 * UgcImageAdapterActions listener and hides once GeneralConfig.MAX_MEDIA_PICK images are listed or
 * the picker is disabled.
 */
package com.velleria.badge_challenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.badge_challenge.R;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.GeneralConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChallengeImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Minimum cell width and height in pixels; it stays 1 unless setImageSize is called before
     * cells are created, since it is only read in onCreateViewHolder.
     */
    private int imageSize = 1;
    /**
     * View type of the add cell; image cells use 0.
     */
    private final int addImageType = 2;
    private UgcImageAdapterActions onClickListener;

    /**
     * Paths reported as uploaded; their cells lose the remove button and the controller skips them
     * on submit.
     */
    public List<String> uploadedImages = new ArrayList<>();

    private boolean enablePicker = true;

    public List<LocalMediaWrapper> images = new ArrayList<>();

    public ChallengeImageAdapter(){

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both cell types get the same minimum square size, so the add cell lines up with the
        // images.
        if(viewType == addImageType){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_image_icon,parent, false);
            ImageView imageView = view.findViewById(R.id.pickImage);
            imageView.setMinimumWidth(imageSize);
            imageView.setMinimumHeight(imageSize);

            view.setVisibility(View.VISIBLE);


            EmptyImageImageHolder emptyImageImageHolder = new EmptyImageImageHolder(view);

            return emptyImageImageHolder;
        }else{
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.post_review_image,parent, false);
            ImageView imageView = view.findViewById(R.id.reviewImage);

            imageView.setMinimumWidth(imageSize);
            imageView.setMinimumHeight(imageSize);


            PostReviewImageHolder postReviewImageHolder = new PostReviewImageHolder(view);
            postReviewImageHolder.imageView = imageView;
            postReviewImageHolder.removeImage = view.findViewById(R.id.removeImage);
            return postReviewImageHolder;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == addImageType){
            // The add cell hides when the list is full or the picker is off, and is shown again on
            // a later bind once neither holds.
            if(images.size() >= GeneralConfig.MAX_MEDIA_PICK || !enablePicker){
                holder.itemView.setVisibility(View.GONE);
            }else{
                if(holder.itemView.getVisibility() != View.VISIBLE)
                    holder.itemView.setVisibility(View.VISIBLE);

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onClickListener != null){
                        onClickListener.onStartPicker();
                    }
                }
            });


        }else{
            LocalMediaWrapper localMedia = getImages().get(position);

            PostReviewImageHolder mHolder = (PostReviewImageHolder) holder;

            // Uploaded or remote images can't be removed; the button is hidden and its listener
            // cleared, since a recycled holder may still carry one from an earlier row.
            if(uploadedImages.contains(images.get(position).getImagePath()) || images.get(position).isRemote()){
                mHolder.removeImage.setVisibility(View.GONE);
                mHolder.removeImage.setOnClickListener(null);
            }else{
                // The position is kept in the tag as text and parsed on click; deleteItem
                // refreshes every row, so the tags are rewritten after each removal.
                mHolder.removeImage.setTag(String.valueOf(position));
                mHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteItem(Integer.parseInt(view.getTag().toString()));
                    }
                });
                mHolder.removeImage.setVisibility(View.VISIBLE);

            }

            // Remote paths are resolved through RequestHelper.getImagePath; local ones are loaded
            // as files.
            if(localMedia.isRemote()){
                Glide.with(holder.itemView.getContext())
                        .load(RequestHelper.getImagePath(localMedia.getImagePath(), true))
                        .into(mHolder.imageView);
            }else{
                Glide.with(holder.itemView.getContext())
                        .load(new File(localMedia.getImagePath()))
                        .into(mHolder.imageView);
            }




        }
    }

    /**
     * Removes the image at the position, tells the listener, then refreshes every row so the add
     * cell and the remaining tags update; an out-of-range position throws inside the try and is
     * only printed.
     */
    public void deleteItem(int position) {
        try {
            images.remove(position);
            if(onClickListener != null){
                onClickListener.onDelete(position);
            }
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions from images.size() on are the add cell; with three images, positions 0 to 2
        // are images and 3 is the add cell, and an empty list has only the add cell.
        if(images.isEmpty() || position > (images.size() -1)){
            return addImageType;
        }
        return 0; //image
    }

    public List<LocalMediaWrapper> getImages() {
        return images;
    }


    /**
     * Appends without checking for duplicates or the pick limit; the add cell simply stays hidden
     * past the limit.
     */
    public void addImages(List<LocalMediaWrapper> imageList){
        this.images.addAll(imageList);
        notifyDataSetChanged();
    }

    public void setImageSize(int imageSize){
        this.imageSize = imageSize;
    }

    /**
     * Records the path only if a listed image has it, adding it once per call for the first match,
     * and rebinds just that row so its remove button disappears; an unknown path is ignored.
     */
    public void addUploadedImage(String image) {

        for(int i = 0; i< images.size(); i++){
            if(images.get(i).getImagePath().equals(image)){
                uploadedImages.add(image);
                notifyItemChanged(i, null);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra item for the add cell, counted even while it is hidden.
        return images.size() + 1;
    }

    public interface UgcImageAdapterActions {
        void onStartPicker();
        void onDelete(int position);
    }

    public static class PostReviewImageHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ViewGroup removeImage;
        public PostReviewImageHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public static class EmptyImageImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        public EmptyImageImageHolder(@NonNull View itemView) {
            super(itemView);

        }


    }


    /**
     * Empties the list without notifying, so the view updates only at the next notify call.
     */
    public void clear() {
        this.images.clear();
    }

    public boolean isEnablePicker() {
        return enablePicker;
    }

    /**
     * Refreshes all rows so the add cell's visibility follows the new flag.
     */
    public void setEnablePicker(boolean enablePicker) {
        this.enablePicker = enablePicker;
        notifyDataSetChanged();
    }

    public void setOnClickListener(UgcImageAdapterActions onClickListener) {
        this.onClickListener = onClickListener;
    }
}
