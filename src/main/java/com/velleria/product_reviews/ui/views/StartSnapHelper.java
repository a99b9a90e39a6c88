/*
 * Snaps list items to the start edge instead of the centre that LinearSnapHelper uses. With a
 * LinearLayoutManager, findSnapView picks the first visible item if at least half of it is still
 * showing, otherwise the item after it, and picks nothing once the last item is fully visible.
 * calculateDistanceToFinalSnap then returns how far the chosen item's start lies from the padded
 * start edge. Other layout managers fall back to the centre-snapping parent.
 */
package com.velleria.product_reviews.ui.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class StartSnapHelper extends LinearSnapHelper {

    /**
     * Per-axis helpers, created on first use by getVerticalHelper and getHorizontalHelper and
     * reused afterwards.
     */
    private OrientationHelper mVerticalHelper;
    private OrientationHelper mHorizontalHelper;

    /**
     * {@inheritDoc}
     *
     * @param recyclerView The RecyclerView instance to which LinearSnapHelper should be
     *                     attached
     * @throws IllegalStateException if another {@link SnapHelper} is already attached to
     *                               the provided {@link RecyclerView}
     */
    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // Index 0 holds the horizontal distance and index 1 the vertical; an axis that cannot
        // scroll gets 0.
        int[] out = new int[2];

        if (layoutManager.canScrollHorizontally()) {

            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View snapView = null;
        // Horizontal is checked first, so a manager that scrolls both ways snaps horizontally.
        if (layoutManager instanceof LinearLayoutManager) {
            if (layoutManager.canScrollHorizontally()) {
                snapView = getStartView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                snapView = getStartView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            snapView = super.findSnapView(layoutManager);
        }

        return snapView;
    }

    /**
     * For an item whose decorated start is at 120 px in a list with 16 px start padding, the
     * result is 104, the scroll needed to line them up.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    private View getStartView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            int firstChild = linearLayoutManager.findFirstVisibleItemPosition();

            // Once the last item is fully in view, returning null means no snap, so the list can
            // rest at its end.
            boolean isLastItem = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                    == layoutManager.getItemCount() - 1;
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);

            // The first item is kept when its decorated end is at least half its size and past the
            // start. A 300 px item ending at 200 px is kept; one ending at 100 px gives way to the
            // next item.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2
                    && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {
                if (linearLayoutManager.findLastCompletelyVisibleItemPosition()
                        == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // May return null if the next position has not been laid out.
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }


    private OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mVerticalHelper == null) {
            mVerticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return mVerticalHelper;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (mHorizontalHelper == null) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
