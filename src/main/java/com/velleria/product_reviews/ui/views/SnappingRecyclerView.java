package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list that replaces a fling with a smooth scroll meant to centre the first or last
 * visible item.
 */
public class SnappingRecyclerView extends RecyclerView {
    private int screenWidth = 0;

    public SnappingRecyclerView(@NonNull Context context) {
        super(context);
        setupView();
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    public SnappingRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    private void setupView() {
        // The view has not been laid out at construction, so this reads 0; fling reads the
        // width again before the padding math.
        this.screenWidth = getWidth();
    }


    @Override
    public boolean fling(int velocityX, int velocityY) {

        // Requires a LinearLayoutManager; without visible children the default fling is used.
        LinearLayoutManager lm = (LinearLayoutManager) this.getLayoutManager();

        int last = lm.findLastVisibleItemPosition();
        int first = lm.findFirstVisibleItemPosition();

        View firstView = lm.findViewByPosition(first);
        View lastView = lm.findViewByPosition(last);
        if (firstView == null || lastView == null) {
            return super.fling(velocityX, velocityY);
        }
        this.screenWidth = getWidth();

        int paddingRight = (this.screenWidth - lastView.getWidth()) / 2;
        int paddingLeft = (this.screenWidth - firstView.getWidth()) / 2 + firstView.getWidth();


        int leftPadLast = lastView.getLeft() - paddingRight;
        int rightPadFirst = paddingLeft - firstView.getRight();

        // Snap towards the last visible item when flinging forward, otherwise back to the first
        if (velocityX > 0) {
            this.smoothScrollBy(leftPadLast, 0);
        } else {
            this.smoothScrollBy(-rightPadFirst, 0);
        }

        // Returning true consumes the fling, so the default fling scroll never runs.
        return true;
    }

}
