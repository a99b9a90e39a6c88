/*
 * Shows product reviews as a grid or list of cells, each with a likes count, the product name and
 * the first review image. Items come only through addUgcList, which appends them to itemList and
 * rebinds every cell. Binding fills the holder's views through setData, then stores the product id
 * in the image view's tag. Tapping the image reads that tag and opens the product's review page
 * through DeepLinkHandler.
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
import com.velleria.my_posts.api.ScoreProductReviewDto;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GlideApp;
import com.velleria.shared_lib.config.GlideRequest;
import com.velleria.sharedapi.challenges.dto.ProductDto;

import java.util.ArrayList;
import java.util.List;

public class ReviewScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the rows in display order, and getItemCount reports its size; addUgcList only appends
     * to it.
     */
    public List<ScoreProductReviewDto> itemList = new ArrayList<>();
    public View.OnClickListener onOpenUgcListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // No parent is passed, so the root view's own layout_ attributes are not applied against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_score_item, null, false);

        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list is read at the bound position, so itemList must not change without a matching
        // notify call.
        final ScoreProductReviewDto dto = itemList.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.setData(dto);
        // The product id is kept as text on the view itself, for example 42 becomes "42", so a
        // recycled cell's click opens the product of its latest bind.
        itemHolder.ugcImage.setTag(String.valueOf(dto.getProductId()));
        // Each bind installs a new listener, replacing the one from any earlier bind of this
        // recycled view.
        itemHolder.ugcImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeepLinkHandler.showProductReview(v.getTag().toString(), null, v.getContext());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Appends without checking for duplicates, so a review passed twice shows twice;
     * notifyDataSetChanged redraws every visible cell.
     */
    public void addUgcList(List<ScoreProductReviewDto> list) {
        itemList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnOpenUgcListener(View.OnClickListener onOpenUgcListener) {
        this.onOpenUgcListener = onOpenUgcListener;
    }

    /**
     * Caches the three child views once per inflated cell, so binds skip repeated lookups.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {

        public TextView likesCountText;
        public TextView ugcText;
        public ImageView ugcImage;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            ugcImage = (ImageView) itemView.findViewById(R.id.ugcImage);
            ugcText = (TextView) itemView.findViewById(R.id.ugcText);
            likesCountText = (TextView) itemView.findViewById(R.id.likesCountText);
        }

        public void setData(ScoreProductReviewDto dto) {
            // The like count is shown as its decimal string, so 7 shows as "7".
            likesCountText.setText(String.valueOf(dto.getLikes()));
            // getProduct() is dereferenced right away, so each review must carry a product.
            ProductDto product = dto.getProduct();
            ugcText.setText(product.getName());
            // The bundled camera drawable is the thumbnail request, shown while the full image
            // loads.
            GlideRequest<Drawable> thumbnailRequest = GlideApp.with(itemView.getContext())
                    .load(com.velleria.ugctimeline.R.drawable.ic_ugc_camera);
            // Only the first image is requested. When the array is empty, any earlier request and
            // image on this view are cleared.
            if (!dto.getImageArray().isEmpty()) {
                // The first element's toString() goes through RequestHelper.getImagePath, and the
                // result is cross-faded in and center-cropped to fill the view.
                Glide.with(itemView.getContext())
                        .load(RequestHelper.getImagePath(dto.getImageArray().get(0).toString(), false))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .centerCrop()
                        .thumbnail(thumbnailRequest)
                        .into(ugcImage);
            } else {
                Glide.with(itemView.getContext()).clear(ugcImage);
            }
        }
    }
}
