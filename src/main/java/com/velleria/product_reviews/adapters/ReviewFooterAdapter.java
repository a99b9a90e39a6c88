/*
 * Supplies a loading footer that is either absent or a single row with a progress bar, depending
 * on isLoading. setLoading stores the flag and refreshes, so the row appears or disappears along
 * with the flag. Writing isLoading directly changes nothing on screen until some other refresh
 * happens.
 */
package com.velleria.product_reviews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.product_reviews.R;

public class ReviewFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public boolean isLoading = false;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View footerItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.review_footer_loader, parent, false);


        return new FooterHolder(footerItem);



    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);


    }


    /**
     * Holds the footer's progress bar so binding can switch its visibility.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        public ViewGroup footerBtn;
        public ProgressBar footerLoader;
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            footerBtn = (ViewGroup) itemView.findViewById(R.id.footerBtn);
            footerLoader = (ProgressBar) itemView.findViewById(R.id.footerLoader);

        }
}


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        FooterHolder footerHolder = (FooterHolder) holder;

        if (isLoading) {
            footerHolder.footerLoader.setVisibility(View.VISIBLE);
        } else {
            footerHolder.footerLoader.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {

        // a single footer row while loading
        return (isLoading) ? 1 : 0;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Uses a full refresh because the row count switches between 0 and 1.
        notifyDataSetChanged();
    }



}
