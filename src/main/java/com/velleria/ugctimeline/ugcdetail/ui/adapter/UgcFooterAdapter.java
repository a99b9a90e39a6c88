/*
 * Shows one full-width footer row. While isLoading is true it shows a progress loader, and
 * otherwise it shows a button in its place. setLoading switches between the two and redraws the
 * row.
 */
package com.velleria.ugctimeline.ugcdetail.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.ugctimeline.R;

public class UgcFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts as true, so the first bind shows the loader.
     */
    public boolean isLoading = true;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ugc_footer_loader,parent,false);
        FooterHolder holder = new FooterHolder(footerView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FooterHolder footerHolder = (FooterHolder) holder;
        // Exactly one of the two views is visible at a time. The other is GONE, so it takes no
        // space.
        if (isLoading){
            footerHolder.footerBtn.setVisibility(View.GONE);
            footerHolder.footerLoader.setVisibility(View.VISIBLE);
        }else {
            footerHolder.footerBtn.setVisibility(View.VISIBLE);
            footerHolder.footerLoader.setVisibility(View.GONE);

        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The RecyclerView must use a StaggeredGridLayoutManager, or this cast throws. Full span
        // stretches the footer across every column.
        StaggeredGridLayoutManager.LayoutParams staggeredGridLayoutManager = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
        staggeredGridLayoutManager.setFullSpan(true);

    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Redraws all rows, which here is the footer's single row.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The footer row is always present, whatever the loading state.
        return 1;
    }

    public static class FooterHolder extends RecyclerView.ViewHolder{
        public ViewGroup  footerBtn;
        public ProgressBar footerLoader;
        public FooterHolder(View itemView) {
            super(itemView);

            footerBtn = (ViewGroup) itemView.findViewById(R.id.footerBtn);
            footerLoader = (ProgressBar)  itemView.findViewById(R.id.footerLoader);
        }
    }
}
