/*
 * Supplies exactly one footer row inflated from a fixed layout. The row carries no data, so the
 * count is always one and binding leaves the view as inflated.
 */
package com.velleria.box_campaign.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.box_campaign.R;

public class CampFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The holder adds nothing of its own; it exists because RecyclerView.ViewHolder is abstract
     * and must be subclassed.
     */
    private static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.camplist_footer, parent, false);
        return new FooterHolder(v);
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
