/*
 * SwipeRefreshLayout that stops claiming a gesture once it moves sideways, so horizontally
 * scrolling children keep it.
 */
package com.velleria.shared_lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PjSwipeRefresh extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mPrevX;

    public PjSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // mPrevX keeps the down position and is not updated on move, so the distance is
                // measured from where the touch began.
                mPrevX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = ev.getX();
                float xDiff = Math.abs(eventX - mPrevX);

                // Beyond the touch slop, for example a touch that goes down at x 100 and moves to
                // x 110 with an 8 px slop, this returns false so the child keeps the events;
                // smaller moves go to the normal pull-to-refresh logic.
                if (xDiff > mTouchSlop) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }
}
