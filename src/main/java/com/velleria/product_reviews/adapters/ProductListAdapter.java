/*
 * Renders product summary cards from a list that only grows through addItems. Each card shows the
 * first product image, name, rating, price and review and like counts; the text fields are filled
 * from string-resource templates read in onCreateViewHolder, so they are set before any bind.
 * Tapping a card opens the product reviews screen through DeepLinkHandler, passing the product id.
 */
package com.velleria.product_reviews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.product_review_api.dto.ProductListItemDto;
import com.velleria.product_reviews.R;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProductListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The three templates hold the placeholders {price}, {reviewCount} and {likeCount}, which
     * onBindViewHolder replaces with the item's values.
     */
    private String priceTemplte = "";

    private String reviewCountTempl = "";

    private String likeCountTempl = "";

    private final List<ProductListItemDto> mValues = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(
                parent.getContext()).inflate(
                R.layout.product_list_item, parent, false);

        // The templates are read again for every new holder; each read gives the same resource
        // values.
        priceTemplte = parent.getContext().getString(R.string.product_price);

        reviewCountTempl = parent.getContext().getString(R.string.product_review_count);

        likeCountTempl = parent.getContext().getString(R.string.product_like_count);

        return new ProductItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final ProductListItemDto item = mValues.get(position);

        ProductItemHolder holderItem = (ProductItemHolder) holder;

        // The id is kept as a string tag and read back inside the listener, so the click always
        // uses the id of the last bound item.
        holderItem.itemView.setTag(String.valueOf(item.id));

        holderItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String productId = view.getTag().toString();

                Map<String, String> params = new HashMap<>();

                params.put("id", productId);

                // The product id is passed to the reviews screen under the key "id".
                DeepLinkHandler.openActivity("product_reviews/pjapp.action.show.PRODUCT_REVIEWS", params, view.getContext());
            }
        });


        if (item.imageArray != null && item.imageArray.size() > 0){
            String imageName = RequestHelper.getImagePath(item.imageArray.get(0), true);
            // The first image path passes through getImagePath twice, once here and once on the
            // line above; with no images the view is cleared.
            Glide.with(holder.itemView.getContext()).load(RequestHelper.getImagePath(imageName, true)).into(holderItem.productImage);
        } else {
            // Both the pending Glide request and the drawable are cleared so a recycled card does
            // not keep the previous product's image.
            Glide.with(holder.itemView.getContext()).clear(holderItem.productImage);
            holderItem.productImage.setImageDrawable(null);
        }

        // This trims a whole-number price, for example "25.0" to "25". It writes back into the
        // DTO, so later binds see the trimmed value.
        if (item.price != null && item.price.endsWith(".0")){
            item.price = item.price.replace(".0", "");
        }

        holderItem.productName.setText(item.name);
        holderItem.ratingBar.setRating((float) item.rating);
        // A null price leaves the placeholder replaced by an empty string.
        holderItem.itemPrice.setText(priceTemplte.replace("{price}", item.price != null ? item.price : ""));
        holderItem.reviewCount.setText(reviewCountTempl.replace("{reviewCount}", String.valueOf(item.reviewCount)));
        holderItem.favoriteCount.setText(likeCountTempl.replace("{likeCount}", String.valueOf(item.likeCount)));
    }

    /**
     * New items are appended after the existing ones and every row is redrawn.
     */
    public void addItems(List<ProductListItemDto> items) {

        mValues.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    protected static class ProductItemHolder extends RecyclerView.ViewHolder {

        public final ImageView productImage;

        public final TextView productName;

        public final MaterialRatingBar ratingBar;

        public final TextView itemPrice;

        public final TextView reviewCount;

        public final TextView favoriteCount;

        public ProductItemHolder(View view) {
            super(view);
            productImage    = view.findViewById(R.id.product_image);
            productName     = view.findViewById(R.id.product_name);
            ratingBar       = view.findViewById(R.id.rating_bar);
            itemPrice       = view.findViewById(R.id.item_price);
            reviewCount     = view.findViewById(R.id.review_count);
            favoriteCount   = view.findViewById(R.id.favorite_count);
        }
    }

    interface ProductItemClickListener{
        void onClick(long id);
    }
}
