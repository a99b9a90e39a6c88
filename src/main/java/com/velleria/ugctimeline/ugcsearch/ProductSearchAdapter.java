/*
 * Shows product search results as cards with image, name, price, rating, review count and like
 * count. Tapping a card opens that product's reviews screen through a deep link. Items arrive via
 * addItems, which appends to the held list, so pages accumulate. Three localized label templates
 * are read from resources when holders are created and filled at bind time by replacing the
 * {price}, {reviewCount} and {likeCount} placeholders. Binding also trims ".0" from prices that
 * end with it and writes the result back into the DTO.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.dto.ProductSearchItemDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ProductSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<ProductSearchItemDto> mValues = new ArrayList<>();
    /**
     * These stay empty until onCreateViewHolder runs. A holder must exist before it can be bound,
     * so they are filled before the first bind.
     */
    private String priceTemplte = "";
    private String reviewCountTempl="";
    private String likeCountTempl="";

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_prod_item, parent, false);
        priceTemplte = parent.getContext().getString(R.string.product_price);
        reviewCountTempl = parent.getContext().getString(R.string.product_review_count);
        likeCountTempl = parent.getContext().getString(R.string.product_like_count);
        return new ProductItemHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ProductSearchItemDto productSearchDto = mValues.get(position);
        ProductItemHolder productItemHolder = (ProductItemHolder) holder;

        // The id is stored as a string tag, so the click listener reads the id of whichever
        // product the recycled view currently shows.
        productItemHolder.itemView.setTag(String.valueOf(productSearchDto.id));
        productItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String productId = view.getTag().toString();

                Map<String,String> paramMap = new HashMap<>();
                paramMap.put("id",productId);

                // The product id goes in as the "id" parameter of the reviews deep link.
                DeepLinkHandler.openActivity("product_reviews/pjapp.action.show.PRODUCT_REVIEWS",paramMap,view.getContext());
            }
        });

        // With no images the view is cleared.
        if(productSearchDto.imageArray!=null && productSearchDto.imageArray.size()>0) {
            // Only the first image is shown. Its path goes through getImagePath with true, and
            // that result goes through getImagePath again with false before Glide loads it.
            String imageData = RequestHelper.getImagePath(productSearchDto.imageArray.get(0), true);
            Glide.with(holder.itemView.getContext())
                    .load(RequestHelper.getImagePath(imageData,false)).into(productItemHolder.productImage);
        } else {
            // Clearing also cancels any pending load on the recycled view, so an earlier product's
            // image cannot land here.
            Glide.with(holder.itemView.getContext()).clear(productItemHolder.productImage);
        }

        // For example, "120.0" becomes "120". replace removes every ".0" in the string, and
        // because the DTO itself is updated, later binds see the trimmed value.
        if(productSearchDto.price!=null && productSearchDto.price.endsWith(".0")){
            productSearchDto.price = productSearchDto.price.replace(".0","");
        }

        productItemHolder.productName.setText(productSearchDto.name);
        // A null price fills the placeholder with an empty string rather than the text null.
        productItemHolder.itemPrice.setText(priceTemplte.replace("{price}", productSearchDto.price != null ? productSearchDto.price : ""));
        productItemHolder.ratingBar.setRating((float)productSearchDto.rating);
        // Counts are inserted with String.valueOf, so 12 reviews fill {reviewCount} with 12.
        productItemHolder.reviewCount.setText(reviewCountTempl.replace("{reviewCount}",String.valueOf(productSearchDto.reviewCount)));
        productItemHolder.favoriteCount.setText(likeCountTempl.replace("{likeCount}",String.valueOf(productSearchDto.likeCount)));


    }

    public void addItems(List<ProductSearchItemDto> data) {
        if(mValues.size()>0){
            int size = mValues.size();
        }
        // Earlier items are kept and the whole list is redrawn.
        mValues.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    protected static  class ProductItemHolder extends RecyclerView.ViewHolder{
        public final ImageView productImage;
        public final  TextView productName;
        public final MaterialRatingBar ratingBar;
        public final TextView itemPrice;
        public final TextView reviewCount;
        public final TextView favoriteCount;

        public ProductItemHolder(@NonNull View v) {
            super(v);
            productImage = (ImageView) v.findViewById(R.id.product_image);
            productName = (TextView) v.findViewById(R.id.product_name);
            ratingBar = (MaterialRatingBar) v.findViewById(R.id.rating_bar);
            itemPrice =  (TextView) v.findViewById(R.id.item_price);
            reviewCount =  (TextView) v.findViewById(R.id.review_count);
            favoriteCount = (TextView) v.findViewById(R.id.favorite_count);
        }
    }

    /**
     * Callback shape for reporting a tapped product by its id string.
     */
    interface ProductItemClickListener{
        void onClick(String productId);
    }
}
