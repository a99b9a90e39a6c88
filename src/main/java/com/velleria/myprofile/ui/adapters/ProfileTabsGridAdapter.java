/*
 * Shows a caller-supplied TabGridAdapter inside a one-row outer list. The single row inflates a
 * layout that holds a nested RecyclerView, and the holder connects that RecyclerView to the
 * adapter as a 4-column vertical staggered grid. All setup happens when the row is created, so
 * binding has nothing to do.
 */
package com.velleria.myprofile.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.velleria.myprofile.R;

public class ProfileTabsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    TabGridAdapter tabGridAdapter;


    public ProfileTabsGridAdapter( TabGridAdapter tabGridAdapter ) {
        this.tabGridAdapter = tabGridAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View contactView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.profile_grid_layout, viewGroup, false);


        GridLayoutHolder gridLayoutHolder = new GridLayoutHolder(contactView,this.tabGridAdapter);


        return gridLayoutHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {



    }

    @Override
    public int getItemCount() {
        return 1;
    }


    private static class GridLayoutHolder extends RecyclerView.ViewHolder {

        public RecyclerView profileGrid;

        public GridLayoutHolder(View itemView, TabGridAdapter tabGridAdapter) {
            super(itemView);

            profileGrid = (RecyclerView) itemView.findViewById(R.id.profileGrid);
            // Nested scrolling is turned off so the outer list does the scrolling. Fixed size
            // tells the grid that content changes never change its own size.
            profileGrid.setHasFixedSize(true);
            profileGrid.setNestedScrollingEnabled(false);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);


            profileGrid.setAdapter(tabGridAdapter);
            profileGrid.setLayoutManager(layoutManager);
        }
    }
}
