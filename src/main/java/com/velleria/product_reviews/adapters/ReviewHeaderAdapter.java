/*
 * Supplies at most one row to a RecyclerView: a ProductDetailView built in code and filled from
 * the stored ProductDetailDto. Until setProductDetailDto gives a non-null value the count is 0, so
 * nothing is bound with a null dto. Each new dto rebinds the row.
 */
package com.velleria.product_reviews.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.product_review_api.dto.ProductDetailDto;
import com.velleria.product_reviews.ui.views.ProductDetailView;

/**
 * The product page's first row: the product detail header, shown once the product has loaded.
 */
public class ReviewHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ProductDetailDto productDetailDto;

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(ProductDetailView view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ProductDetailView detailView = new ProductDetailView(parent.getContext());
        // Built in code rather than inflated, so it needs RecyclerView layout params: full width,
        // with height taken from its content.
        detailView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new HeaderHolder(detailView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ProductDetailView) holder.itemView).setupData(productDetailDto);
    }

    @Override
    public int getItemCount() {
        return productDetailDto == null ? 0 : 1;
    }

    /**
     * Passing null removes the row again, since the count goes back to 0.
     */
    public void setProductDetailDto(ProductDetailDto productDetailDto) {
        this.productDetailDto = productDetailDto;
        notifyDataSetChanged();
    }
}
