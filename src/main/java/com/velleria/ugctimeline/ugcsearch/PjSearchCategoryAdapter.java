/*
 * Shows one row for each result category that has hits for a search term, with the term, the
 * category label and the hit count. Tapping a row calls DeepLinkHandler.showUgcSearch with that
 * category's type and the term. addCategoryResult is the only method here that fills the list. It
 * rebuilds categoriesList from the ugc, product and user counts in the DTO and stores the DTO,
 * which onBindViewHolder and the click listeners then read for the term.
 */
package com.velleria.ugctimeline.ugcsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.ugcsearch.dto.SearchCategoryDto;

import java.util.ArrayList;
import java.util.List;

public class PjSearchCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each entry pairs a category key ("ugc", "product" or "user") with its hit count, which is
     * always greater than zero. Entries are added in that fixed key order.
     */
    public List<Pair<String,Long>> categoriesList = new ArrayList<>();
    /**
     * Holds the last DTO whose term was non-empty, and is null until one arrives. A blank term
     * clears the rows but leaves the previous DTO stored here.
     */
    public SearchCategoryDto searchCategoryDto = null;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_cargory_item,null,false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position indexes categoriesList directly, because this adapter has no other rows.
        Pair<String,Long> data = categoriesList.get(position);
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder)holder;
        if("ugc".equals(data.first)){
            categoryViewHolder.categoryName.setText("宝帖");
            // The listener reads searchCategoryDto when the row is clicked, not when it is bound,
            // so it sends the most recently stored term.
            categoryViewHolder.categoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(searchCategoryDto != null){
                        DeepLinkHandler.showUgcSearch(view.getContext(),"ugc",searchCategoryDto.term);
                    }
                }
            });
        }
        if("product".equals(data.first)){
            categoryViewHolder.categoryName.setText("产品");
            categoryViewHolder.categoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(searchCategoryDto != null){
                        DeepLinkHandler.showUgcSearch(view.getContext(),"product",searchCategoryDto.term);
                    }
                }
            });
        }
        if("user".equals(data.first)){
            categoryViewHolder.categoryName.setText(categoryViewHolder.itemView.getContext().getString(R.string.search_user_label));
            categoryViewHolder.categoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(searchCategoryDto != null){
                        DeepLinkHandler.showUgcSearch(view.getContext(),"user",searchCategoryDto.term);
                    }
                }
            });
        }

        // This needs searchCategoryDto to be non-null. That holds whenever any row exists, because
        // rows are only added in the same call that assigns the DTO.
        categoryViewHolder.searchTerm.setText(searchCategoryDto.getTerm());
        // The count is shown as its decimal text, so 42L becomes "42".
        categoryViewHolder.categoryCount.setText(String.valueOf(data.second));

    }

    public void addCategoryResult(SearchCategoryDto searchCategoryDto){
        categoriesList.clear();
        // A null or empty term clears every row and does not store the DTO.
        if(searchCategoryDto.term == null || searchCategoryDto.term.isEmpty()){
            notifyDataSetChanged();
        }else{
            // Null and zero counts are both skipped. For example, ugc=3, product=0, user=null
            // gives a single "ugc" row with count 3.
            if(searchCategoryDto.ugc != null && searchCategoryDto.ugc > 0L){
                categoriesList.add(new Pair<>("ugc",searchCategoryDto.ugc));
            }
            if(searchCategoryDto.product != null && searchCategoryDto.product > 0L){
                categoriesList.add(new Pair<>("product",searchCategoryDto.product));
            }
            if(searchCategoryDto.user != null && searchCategoryDto.user > 0L){
                categoriesList.add(new Pair<>("user",searchCategoryDto.user));
            }
            this.searchCategoryDto = searchCategoryDto;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return categoriesList.size();
    }

    /**
     * Looks up the four views of a row once, when the row is inflated, so binding does not search
     * the view tree again.
     */
    private static class CategoryViewHolder extends  RecyclerView.ViewHolder{

        public TextView searchTerm;
        public TextView categoryName;
        public TextView categoryCount;
        public ViewGroup categoryBtn;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            searchTerm = itemView.findViewById(R.id.searchTerm);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryCount = itemView.findViewById(R.id.categoryCount);
            categoryBtn = itemView.findViewById(R.id.categoryBtn);
        }
    }

}
