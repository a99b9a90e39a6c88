/*
 * Shows the images chosen for a post followed by one extra "add" tile, and lets the user remove
 * images that are neither remote nor marked uploaded. getItemViewType gives addImageType to the
 * slot after the last image, onCreateViewHolder inflates a separate layout for it, and tapping
 * that tile posts an empty Message to the Handler supplied through setHandler. deleteItem shrinks
 * images, reports the removed position to the UgcImageAdapterActions listener and refreshes the
 * whole list. Positions passed to addUploadedImage are kept in uploadedImages and lose their
 * remove button.
 */
package com.velleria.ugctimeline.postugc.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.ugctimeline.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostUgcImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private EditText commentInput;
    private CardView submitReviewBtn;
    private TextView textCounter;
    /**
     * Minimum width and height in pixels for each image view; it is read only in
     * onCreateViewHolder, so setImageSize must be called before views are created to affect them.
     */
    private int imageSize = 1;
    private final int addImageType = 2;
    /**
     * Adapter positions reported as uploaded; an image at one of these positions gets no remove
     * button.
     */
    private ArrayList<Integer> uploadedImages = new ArrayList<>();
    private LoadingDialogWrapper mLoaderDialog;
    private boolean enablePicker = true;
    private UgcImageAdapterActions ugcImageAdapterActionsListener;
    public static class EmptyImageImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public EmptyImageImageHolder(View v) {
            super(v);

        }
    }

    public static class PostReviewImageHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ViewGroup removeImage;

        /**
         * The imageView and removeImage fields are filled by onCreateViewHolder after
         * construction, not by this constructor.
         */
        public PostReviewImageHolder(View v) {
            super(v);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == addImageType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View v = layoutInflater.inflate(R.layout.plus_ugc_image, parent, false);
            ImageView imageView = (ImageView) v.findViewById(R.id.reviewImage);
            imageView.setMinimumWidth(imageSize);
            imageView.setMinimumHeight(imageSize);
            v.setVisibility(View.VISIBLE);
            return new EmptyImageImageHolder(v);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View v = layoutInflater.inflate(R.layout.post_ugc_mage, parent, false);
        ImageView imageView = (ImageView) v.findViewById(R.id.reviewImage);
        imageView.setMinimumWidth(imageSize);
        imageView.setMinimumHeight(imageSize);
        PostReviewImageHolder postReviewImageHolder = new PostReviewImageHolder(v);
        postReviewImageHolder.imageView = imageView;
        postReviewImageHolder.removeImage = (ViewGroup) v.findViewById(R.id.removeImage);

        return postReviewImageHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == addImageType) {
            if (images.size() < GeneralConfig.MAX_MEDIA_PICK && isEnablePicker()) {
                if (holder.itemView.getVisibility() != View.VISIBLE) {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            // Each tap sends a new empty Message to the handler, so setHandler must have been
            // called before the add tile can be tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendMessage(new Message());
                }
            });
        } else {
            LocalMediaWrapper localMediaWrapper = getImages().get(position);
            final PostReviewImageHolder postReviewImageHolder = (PostReviewImageHolder) holder;
            // The remove button appears only for local images whose position is not marked
            // uploaded; the position is stored as a string tag and parsed back on click.
            if (!uploadedImages.contains(position) && !localMediaWrapper.isRemote()) {
                postReviewImageHolder.removeImage.setTag(String.valueOf(position));
                postReviewImageHolder.removeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(Integer.parseInt(v.getTag().toString()));
                    }
                });
                postReviewImageHolder.removeImage.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so a holder that last showed a removable image would
                // otherwise keep its old click handler.
                postReviewImageHolder.removeImage.setVisibility(View.GONE);
                postReviewImageHolder.removeImage.setOnClickListener(null);
            }

            // Remote images are turned into a URL through RequestHelper; local ones are loaded
            // straight from their file path.
            if (localMediaWrapper.isRemote()) {
                Glide.with(holder.itemView.getContext()).load(RequestHelper.getImagePath(localMediaWrapper.getImagePath(), true)).into(postReviewImageHolder.imageView);
            } else {
                Glide.with(holder.itemView.getContext()).load(new File(localMediaWrapper.getImagePath())).into(postReviewImageHolder.imageView);
            }
        }
    }

    public void deleteItem(int position) {

        // Any exception, such as an out-of-range position, is printed and swallowed; if remove
        // fails first, the listener is not called.
        try {
            images.remove(position);
            if (this.ugcImageAdapterActionsListener != null) {
                this.ugcImageAdapterActionsListener.onDelete(position);
            }
            this.notifyDataSetChanged();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    public interface UgcImageAdapterActions {
        void onDelete(int position);
    }


    public interface UserImageActions {
        String ACTION_IMAGE_TAP = "ACTION_IMAGE_TAP";
    }

    @Override
    public int getItemViewType(int position) {
        // With three images, positions 0 to 2 get the default type 0 from super and position 3 is
        // the add tile; with no images the only position, 0, is the add tile.
        if (images.isEmpty() || position > images.size() - 1) {
            return addImageType;
        }
        return super.getItemViewType(position);
    }

    public List<LocalMediaWrapper> images = new ArrayList<>();


    public List<LocalMediaWrapper> getImages() {
        return images;
    }

    /**
     * Appends to the current images rather than replacing them; call clear first to replace.
     */
    public void setImages(List<LocalMediaWrapper> images) {
        this.images.addAll(images);
        this.notifyDataSetChanged();
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Rebinding only this slot is enough to hide its remove button.
     */
    public void addUploadedImage(final int position) {
        uploadedImages.add(position);
        notifyItemChanged(position, null);
    }

    @Override
    public int getItemCount() {
        // One more than the image count, for the trailing add tile.
        return images.size() + 1;
    }


    private Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Empties the list without notifying, so the view keeps the old items until a later notify
     * such as the one in setImages.
     */
    public void clear() {
        images.clear();
    }

    public boolean isEnablePicker() {
        return enablePicker;
    }

    /**
     * Refreshes all items so the add tile is rebound with the new state.
     */
    public void setEnablePicker(boolean enablePicker) {
        this.enablePicker = enablePicker;
        this.notifyDataSetChanged();
    }
    public void setUgcImageAdapterActionsListener(UgcImageAdapterActions ugcImageAdapterActionsListener){
        this.ugcImageAdapterActionsListener = ugcImageAdapterActionsListener;
    }
}
