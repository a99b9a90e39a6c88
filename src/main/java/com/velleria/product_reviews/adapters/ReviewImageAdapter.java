/*
 * Shows a list of image names as fixed-size square cells, loading each one with Glide from the
 * path RequestHelper builds. setImageSize must be called before rows are created, because the size
 * is applied only in onCreateViewHolder; views already created keep their old size. A tap sends a
 * broadcast limited to this package, carrying a copy of all image names and the tapped adapter
 * position.
 */
package com.velleria.product_reviews.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.product_reviews.R;
import com.velleria.shared_lib.api.RequestHelper;

import java.util.ArrayList;

/**
 * The images of one review in a horizontal row of square cards. A tap broadcasts ACTION_IMAGE_TAP
 * with all image names and the tapped position, which the product page and the review detail
 * screen answer with the full-screen viewer.
 */
public class ReviewImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Width and height of each cell in pixels; the default of 1 gives a 1 by 1 pixel cell until a
     * real size is set.
     */
    private int imageSize = 1;
    private final ArrayList<String> images = new ArrayList<>();

    private static class ReviewImageHolder extends RecyclerView.ViewHolder {
        public final ImageView reviewImage;

        public ReviewImageHolder(View view) {
            super(view);
            reviewImage = view.findViewById(R.id.reviewImage);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_review_image, parent, false);
        // The same value for both sides keeps every cell square.
        view.getLayoutParams().width = imageSize;
        view.getLayoutParams().height = imageSize;
        return new ReviewImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ReviewImageHolder imageHolder = (ReviewImageHolder) holder;
        Glide.with(holder.itemView.getContext())
                .load(RequestHelper.getImagePath(images.get(position), true))
                .into(imageHolder.reviewImage);
        // Set on each bind, replacing the listener left from the row's previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostReviewImageAdapter.UserImageActions.ACTION_IMAGE_TAP);
                intent.setPackage(view.getContext().getPackageName());
                // A copy, so later setImages calls on this adapter do not change the list the
                // receiver gets.
                intent.putStringArrayListExtra("images", new ArrayList<>(images));
                // Read at tap time rather than captured at bind time, so it reflects where the row
                // is now.
                intent.putExtra("pos", holder.getBindingAdapterPosition());
                // setPackage limits delivery to receivers in this app.
                view.getContext().sendBroadcast(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * Replaces the shown images; rows are recycled for other reviews.
     */
    public void setImages(ArrayList<String> images) {
        this.images.clear();
        // A null list leaves the adapter empty.
        if (images != null) {
            this.images.addAll(images);
        }
        notifyDataSetChanged();
    }
}
