/*
 * Lists product categories in a StaggeredGridLayoutManager grid, with a header showing the section
 * title at position 0 and a footer at the last position. The category at list index i sits at
 * adapter position i + 1, and getItemCount adds two for the header and footer. Header and footer
 * are made full-span when attached to the window, while category cells take one span. Tapping a
 * category passes its id and name to the CategoryPickListener, if one is set.
 */
package com.velleria.product_reviews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.product_review_api.dto.ProductCategoryDto;
import com.velleria.product_reviews.R;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ProductCategoryDto> categoryDtoList = new ArrayList<ProductCategoryDto>();

    private static class CategoryItemHolder extends RecyclerView.ViewHolder {

        public CategoryItemHolder(View view) {
            super(view);
            categoryItemTitle = view.findViewById(R.id.categoryItemTitle);
        }

        public TextView categoryItemTitle;
    }


    private static class FooterItemHolder extends RecyclerView.ViewHolder {

        public FooterItemHolder(View view) {
            super(view);
        }
    }
    private static class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View view) {
            super(view);
            headerTitle = view.findViewById(R.id.header_title);
        }

        public TextView headerTitle;
    }


    private String mSectionTitle;
    private CategoryPickListener mCategoryPickListener;
    /**
     * Counts the extra rows, one header and one footer, that are added to the category count.
     */
    private int offset = 2;

    public ProductCategoryAdapter(List<ProductCategoryDto> data, String title) {
        this.categoryDtoList = data;
        mSectionTitle = title;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {

        // Type 0 is the header and type 1 the footer; the unconditional block below serves every
        // other type, which getItemViewType gives as 2.
        if (viewType == 0) {

            View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.prod_category_header, parent, false);

            return new HeaderHolder(view);

        } else if (viewType == 1) {
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.prod_category_footer, parent, false);

            return new FooterItemHolder(view);
        }
        {
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(
                    R.layout.prod_category_item, parent, false);

            return new CategoryItemHolder(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof HeaderHolder) {

            HeaderHolder headerHolder = (HeaderHolder) holder;
            headerHolder.headerTitle.setText(mSectionTitle);
        }

        // Subtracts the header row. It is computed for every holder but used only for category
        // rows, where it is at least 0.
        int itemPosition = position - 1;

        if (holder instanceof CategoryItemHolder) {

            CategoryItemHolder categoryItemHolder = (CategoryItemHolder) holder;

            // The category is captured here, so the click sends the values it had at bind time.
            final ProductCategoryDto selectedCategory = categoryDtoList.get(itemPosition);

            categoryItemHolder.categoryItemTitle.setText(selectedCategory.name);

            categoryItemHolder.itemView.setTag(itemPosition);

            categoryItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCategoryPickListener != null){
                        mCategoryPickListener.onPick(selectedCategory.id, selectedCategory.name);
                    }
                }
            });
        }
    }

    /**
     * The footer test reduces to position > size. With 3 categories the count is 5: position 0 is
     * the header, positions 1 to 3 give 3 - 2 = 1, which is not > 1, so they are items, and
     * position 4 gives 2 > 1, so it is the footer. With an empty list, position 1 gives -1 > -2
     * and is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0){
            return 0;
        }
        else if (position - offset > categoryDtoList.size() -offset) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // The cast requires the RecyclerView to use StaggeredGridLayoutManager; the span flag is
        // set on every attach because holders are recycled between types.
        if (holder instanceof HeaderHolder || holder instanceof FooterItemHolder)
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        else
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(false);
    }

    public void setCategoryPickListener(CategoryPickListener mCategoryPickListener) {
        this.mCategoryPickListener = mCategoryPickListener;
    }

    @Override
    public int getItemCount() {
        int resultCount = categoryDtoList.size();
        // For example, 4 categories give 6 rows.
        return resultCount + offset;
    }

    public interface CategoryPickListener{
        void onPick(long categoryId, String name);
    }

}
