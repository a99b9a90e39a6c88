/*
 * A single-row adapter whose row holds a horizontal nested RecyclerView of featured products. Each
 * created row gets its own FeaturedProductAdapter and ProductsListLayoutManager. On bind, the list
 * stored by addProducts is passed on to that inner adapter, so both adapters end up pointing at
 * the same list object. Like the discover header, the row is set to full span when attached, which
 * requires a staggered grid layout manager on the outer list.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;
import com.velleria.ugctimeline.timeline.ui.views.ProductsListLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class FeaturedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced wholesale by addProducts rather than copied, so the caller's list, this field and
     * the inner adapter's list are one object after the next bind.
     */
    public List<FeaturedProductDto> featuredProductDtos = new ArrayList<FeaturedProductDto>();

    public FeaturedItemAdapter(){
    }

    public void addProducts(List<FeaturedProductDto> products){
        this.featuredProductDtos = products;
        // Rebinding the single row is what pushes the new list into the inner product adapter.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.featured_item, parent, false);

        RecyclerView.ViewHolder holder=  new FeatureditemHolder(v);
        // Created once per holder so that onBindViewHolder can later fetch it back through
        // getAdapter and only swap its data.
        FeaturedProductAdapter   adapter = new FeaturedProductAdapter();

        ((FeatureditemHolder)holder).itemList.setAdapter(adapter);
        final ProductsListLayoutManager productsListLayoutManager = new ProductsListLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false);

        ((FeatureditemHolder)holder).itemList.setLayoutManager(productsListLayoutManager);

        ((FeatureditemHolder) holder).itemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Only calls the default, which sets all four offsets to zero, so no extra spacing is
            // added between products.
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder installed a FeaturedProductAdapter on every
        // itemList.
        FeaturedProductAdapter ad= (FeaturedProductAdapter) ((FeatureditemHolder)holder).itemList.getAdapter();
       ad.addProducts(featuredProductDtos);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        sglp.setFullSpan(true);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    public static class FeatureditemHolder extends RecyclerView.ViewHolder{
        public RecyclerView itemList;

        public FeatureditemHolder(@NonNull View itemView) {
            super(itemView);
            // The nested list must exist in the featured_item layout under this id, since
            // onCreateViewHolder uses it straight away.
            itemList = (RecyclerView) itemView.findViewById(R.id.itemList);

        }
    }

}
