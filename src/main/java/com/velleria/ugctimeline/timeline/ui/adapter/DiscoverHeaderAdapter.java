/*
 * A one-item RecyclerView adapter that inflates a single header row and keeps a weak reference to
 * the row view it last bound, which viewWeak hands to callers. When the row is attached, its
 * layout params are cast to StaggeredGridLayoutManager.LayoutParams and marked full-span, so the
 * host list must use a staggered grid layout manager or the cast throws.
 */
package com.velleria.ugctimeline.timeline.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.ugctimeline.R;

import java.lang.ref.WeakReference;

public class DiscoverHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts out empty, so viewWeak().get() returns null until the row has been bound once; being
     * weak, it does not keep the view alive on its own.
     */
    private WeakReference<View> viewContainer = new WeakReference(null);

    public DiscoverHeaderAdapter(){
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.disover_ugc_item, parent, false);
        RecyclerView.ViewHolder holder=  new DisoverItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        viewContainer = new WeakReference<View>(holder.itemView);
    }

    @Override
    public long getItemId(int position) {
        // Every position returns the same fixed resource id, which is enough here because there is
        // only ever one item.
        return R.id.discoverUgcView;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        StaggeredGridLayoutManager.LayoutParams sglp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Full span stretches the header across all columns of the grid instead of placing it in a
        // single column.
        sglp.setFullSpan(true);
    }

    public WeakReference<View> viewWeak(){
        return viewContainer;
    }

    public static class DisoverItemHolder extends RecyclerView.ViewHolder{

        public DisoverItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
