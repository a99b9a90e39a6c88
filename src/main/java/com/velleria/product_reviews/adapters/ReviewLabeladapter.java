/*
 * Always reports exactly one item, inflated from user_review_footer and never bound to data, so
 * the row looks the same wherever it appears.
 */
package com.velleria.product_reviews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.product_reviews.R;

/**
 * One fixed row closing the review list, so the last review is not hidden under the floating
 * buttons.
 */
public class ReviewLabeladapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static class LabelHolder extends RecyclerView.ViewHolder {
        public LabelHolder(View view) {
            super(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_review_footer, parent, false);
        return new LabelHolder(view);
    }

    /**
     * Empty because the footer shows only its layout content.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
