/*
 * Drives a toggle button that rotates a tab panel in and out of view. setup must run first: it
 * finds three views, sizes the round card, hides the panel with an instant rotation and installs a
 * click listener. The listener alternates between showTabView and hideTabView using the button's
 * tag, 0 for closed and 1 for open. Showing swings the panel from 180 to 0 degrees about its
 * bottom centre while the button turns to 45 degrees; hiding reverses both and sets the panel GONE
 * when it ends. isShown records the last requested state, so dismissAnimatedTab only hides an open
 * panel.
 */
package com.velleria.wom.views;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.cardview.widget.CardView;

import com.velleria.wom.R;

public class TabsAnimController {

    public ViewGroup tabMenuSwitchBtn;
    private ViewGroup rotatingTabView;
    private CardView mRoundedCardView;
    private boolean isShown = false;

    public TabsAnimController() {
    }

    public void setup(View inflatedView) {
        mRoundedCardView = inflatedView.findViewById(R.id.roundedRedBtn);
        rotatingTabView = inflatedView.findViewById(R.id.rotatingTabView);
        tabMenuSwitchBtn = inflatedView.findViewById(R.id.tabMenuSwitch);

        tabMenuSwitchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set to 0 at the end of setup, so the first click opens the panel; v
                // and tabMenuSwitchBtn are the same view.
                if (Integer.parseInt(tabMenuSwitchBtn.getTag().toString()) == 0) {
                    showTabView();
                    v.setTag(1);
                } else {
                    hideTabView();
                    v.setTag(0);
                }

            }
        });

        resizeRoundTab(inflatedView);
        // Pivot (0.5, 1.0) relative to the view is its bottom centre; for a 200x100 panel that is
        // point (100, 100).
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setDuration(0);
        rotate.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the final rotation applied once the animation ends; otherwise the view
        // would snap back to its unrotated pose.
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotatingTabView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Attached with setAnimation rather than started, and with zero duration, so the panel
        // starts rotated away and its end listener sets it GONE.
        rotatingTabView.setAnimation(rotate);
        tabMenuSwitchBtn.setTag(0);
    }

    public void hideTabView() {
        // Resetting the tag here keeps the click toggle in step when hiding is reached through
        // dismissAnimatedTab instead of a click.
        tabMenuSwitchBtn.setTag(0);
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel may be GONE after an earlier hide, so it is made visible for the
                // animation to be drawn.
                rotatingTabView.setVisibility(View.VISIBLE);
                switchOffButton();

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rotatingTabView.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotatingTabView.startAnimation(rotate);
    }

    public void switchOffButton() {
        // Pivot (0.5, 0.5) is the button's centre; turning from 45 back to 0 degrees undoes
        // switchOnButton.
        RotateAnimation rotate = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        tabMenuSwitchBtn.startAnimation(rotate);
        // isShown is cleared when the hide animation starts, not when it ends.
        isShown = false;
    }

    public void showTabView() {
        // Must be visible before the animation starts, because it is GONE after a hide.
        rotatingTabView.setVisibility(View.VISIBLE);
        RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                switchOnButton();

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotatingTabView.startAnimation(rotate);
        // Set as soon as the animation starts, so isShown is already true during the 300 ms
        // rotation.
        isShown = true;
    }

    public void switchOnButton() {
        RotateAnimation rotate = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        tabMenuSwitchBtn.startAnimation(rotate);
    }

    private void resizeRoundTab(View view) {
        Context context = view.getContext();
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screenHeight = displaymetrics.heightPixels;
        // The button side is 4.5% of the screen height; at 1920 px that is 86.4, truncated to 86,
        // with radius 43 so the card is a circle.
        int btnDimension = (int) (screenHeight * 0.045);

        ViewGroup.LayoutParams params = mRoundedCardView.getLayoutParams();
        params.height = btnDimension;
        params.width = btnDimension;
        mRoundedCardView.setRadius(btnDimension / 2.0f);
        mRoundedCardView.setLayoutParams(params);
    }

    public void dismissAnimatedTab() {
        if (isShown) {
            hideTabView();
        }
    }

    public boolean isShown() {
        return isShown;
    }
}
