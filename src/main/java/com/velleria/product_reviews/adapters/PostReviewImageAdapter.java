/*
 * Shows the review images a user has picked in a RecyclerView, followed by one trailing "add"
 * tile. The images live in the public `images` list; getItemCount reports one more than its size,
 * and getItemViewType maps that extra last position to the add tile. Tapping the add tile posts an
 * empty Message to the Handler supplied through setHandler, and the receiver decides what to open.
 * Local images whose position was not passed to addUploadedImage get a remove control that deletes
 * by index. The add tile is hidden once the list reaches GeneralConfig.MAX_MEDIA_PICK or the
 * picker is disabled.
 */
package com.velleria.product_reviews.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.product_reviews.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.GeneralConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostReviewImageAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Applied as the minimum width and height of each tile's ImageView in onCreateViewHolder, so
     * setImageSize affects only holders created after the call.
     */
    private int imageSize = 1;

    private Handler handler;
    /**
     * View type of the trailing add tile; image tiles use 0.
     */
    private final int addImageType = 2;

    public List<LocalMediaWrapper> getImages() {
        return images;
    }

    /**
     * Holds list positions, not image objects, so contains() matches on the integer index.
     */
    private ArrayList<Integer> uploadedImages = new ArrayList<>();

    private boolean enablePicker = true;

    /**
     * Appends to the current list rather than replacing it.
     */
    public void setImages(List<LocalMediaWrapper> images) {
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    public List<LocalMediaWrapper> images = new ArrayList<>();

    public PostReviewImageAdapter(){}

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Type 2 inflates the plus tile; any other type inflates an image tile whose holder keeps
        // the image and remove views.
        if (viewType == addImageType){
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.plus_review_image, parent, false);

            final ImageView imageView = view.findViewById(R.id.reviewImage);
            imageView.setMinimumWidth(imageSize);
            imageView.setMinimumHeight(imageSize);

            return new EmptyImageImageHolder(view);
        }else{
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.post_review_image, parent, false);

            final ImageView imageView = view.findViewById(R.id.reviewImage);
            imageView.setMinimumWidth(imageSize);
            imageView.setMinimumHeight(imageSize);
            PostReviewImageHolder holder = new PostReviewImageHolder(view);
            holder.imageView = imageView;

            holder.removeImage = view.findViewById(R.id.removeImage);

            return holder;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == addImageType){

            // For example, if the limit were 5, the tile shows at 4 images and is hidden at 5 or
            // more, and it is always hidden while the picker is disabled.
            if (images.size() >= GeneralConfig.MAX_MEDIA_PICK || !isEnablePicker()){
                if (holder.itemView.getVisibility() != View.GONE){
                    holder.itemView.setVisibility(View.GONE);
                }
            }else{
                if (holder.itemView.getVisibility() != View.VISIBLE){
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }

            // The listener is set again on every bind. The Message carries no data, so the
            // receiver treats any message as a request to pick.
            holder.itemView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    Message message = new Message();
                    handler.sendMessage(message);
                }
            });

        }else{

            // Image positions equal list indices because the add tile always comes after the last
            // image.
            LocalMediaWrapper imageUri = getImages().get(position);

            PostReviewImageHolder postReviewImageHolder = (PostReviewImageHolder) holder;

            // show remove image layer
            if ( !uploadedImages.contains(position) && ! imageUri.isRemote()){
                // The index is stored as a string tag and parsed when clicked, so each rebind
                // after notifyDataSetChanged gives the control the current position.
                postReviewImageHolder.removeImage.setTag(String.valueOf(position));

                postReviewImageHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = Integer.parseInt(view.getTag().toString());
                        deleteItem(index);
                    }
                });
                postReviewImageHolder.removeImage.setVisibility(View.VISIBLE);
            }else{
                // hide removal picture layer
                postReviewImageHolder.removeImage.setVisibility(View.GONE);
                // Clearing the listener stops a recycled holder from deleting through a listener
                // left over from an earlier bind.
                postReviewImageHolder.removeImage.setOnClickListener(null);

            }

            // check if image is remote or local
            if (imageUri.isRemote()){
                // Remote images are loaded from the path built by RequestHelper.getImagePath;
                // local ones are loaded from the file at the stored path.
                String path = RequestHelper.getImagePath(imageUri.getImagePath(), true);
                Glide.with(holder.itemView.getContext()).load(path).into(postReviewImageHolder.imageView);
            }else{
                File imageFile = new File(imageUri.getImagePath());

                Glide.with(holder.itemView.getContext()).load(imageFile).into(postReviewImageHolder.imageView);
            }


        }
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException, which is caught and printed, leaving
     * the list unchanged; otherwise every row is redrawn.
     */
    public void deleteItem(int index){
        try {
            images.remove(index);
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With 3 images, positions 0 to 2 return 0 and position 3 returns the add type. With no
        // images, the only position, 0, is the add tile.
        if (this.images.isEmpty()){
            return addImageType;
        }

        if (position > this.images.size() - 1){
            return addImageType;
        }else{
            return 0;
        }
    }

    public void setImageSize(int imageSize){
        this.imageSize =imageSize;
    }

    /**
     * Redraws the list so the image at this position loses its remove control.
     */
    public void addUploadedImage(int imagePos){
        uploadedImages.add(imagePos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return images.size() + 1;
    }

    public static class PostReviewImageHolder extends RecyclerView.ViewHolder {

        public PostReviewImageHolder(View view) {
            super(view);
        }
        public ImageView imageView;
        public ViewGroup removeImage;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public static class EmptyImageImageHolder extends RecyclerView.ViewHolder {

        public EmptyImageImageHolder(View view) {
            super(view);
        }

        private ImageView imageView;
    }

    public interface UserImageActions{
        String ACTION_IMAGE_TAP = "ACTION_IMAGE_TAP";
    }

    /**
     * Empties the list without notifying the RecyclerView, so the caller must trigger a refresh,
     * for example through setImages.
     */
    public void clear(){
        images.clear();
    }

    public boolean isEnablePicker() {
        return enablePicker;
    }

    /**
     * Redraws so that onBindViewHolder shows or hides the add tile under the new setting.
     */
    public void setEnablePicker(boolean enablePicker) {
        this.enablePicker = enablePicker;
        notifyDataSetChanged();
    }
}
