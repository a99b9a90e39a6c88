/*
 * Rotates image resources through an ImageView. A single background thread loops and, whenever no
 * swap is pending, posts one swap to the main thread five seconds later; a one-time alpha dip
 * plays when switching starts. isPosting is shared between the worker loop and the posted swaps,
 * and isStopped or the executor's interrupt ends the loop. startSwitcher works as a toggle, and
 * stopSwitcher releases the view.
 */
package com.velleria.pjlogin.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Deprecated
public class WelcomeSlider {

    private ImageView imageSlider;
    private int[] images = new int[0];
    private Runnable postingRunnable;
    private ExecutorService loopExecutor;
    /**
     * True while a delayed swap is pending; the worker sets it and the main-thread swap clears it,
     * so only one swap is queued at a time.
     */
    private boolean isPosting = false;
    private boolean isStopped = false;
    public WelcomeSlider(ImageView slider) {
        imageSlider = slider;
        setupSwitcher();
    }

    /**
     * Shows the first resource id in images as the initial picture.
     */
    private void setupSwitcher()
    {
        imageSlider.setImageResource(this.images[0]);
    }

    public void startSwitcher() {
        // A call made while running shuts the executor down with an interrupt and returns, so
        // successive calls alternate between starting and stopping.
        if(loopExecutor != null) {
            loopExecutor.shutdownNow();
            loopExecutor = null;
            return;
        }
        isPosting = false;
        Handler handler = new Handler(Looper.getMainLooper());
        Stack<Integer> imageStack = new Stack<>();
        loopExecutor = Executors.newSingleThreadExecutor();
        postingRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    int imageId = imageStack.pop();
                    imageSlider.setImageDrawable(AppCompatResources.getDrawable(imageSlider.getContext(), imageId));
                    isPosting = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(imageSlider, "alpha",  1f, .6f);
        fadeOut.setDuration(1000);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(imageSlider, "alpha",  .6f, 1f);
        fadeIn.setDuration(1000);

        // After a 4 s delay the view fades to 0.6 alpha over 1 s and back over another 1 s; the
        // set plays once.
        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.setStartDelay(4000L);
        fadeSet.play(fadeIn).after(fadeOut);
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        fadeSet.start();

        loopExecutor.submit(new Runnable() {

            @Override
            public void run() {
                // Keeps looping until stopSwitcher sets isStopped or shutdownNow interrupts the
                // thread.
                while(!isStopped && !Thread.currentThread().isInterrupted()) {
                    if(!isPosting) {
                        isPosting = true;
                        // The stack is refilled only when empty, and each pop takes the last id
                        // pushed, so images {a, b, c} appear as c, b, a and then repeat.
                        if(imageStack.empty()) {
                            for(int i: images) {
                                imageStack.add(i);
                            }

                        }
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                int imageId = imageStack.pop();
                                // After stopSwitcher nulls the view, a pending swap still pops an
                                // id but skips the view and leaves isPosting set.
                                if( imageSlider != null) {
                                    imageSlider.setImageDrawable(AppCompatResources.getDrawable(imageSlider.getContext(), imageId));

                                    isPosting = false;
                                }

                            }
                        }, 5000L);
                    }
                }
            }
        });

    }

    /**
     * Fades alpha from 1 to 0.7 after a 4 s offset, lasts 1 s, holds the end value and repeats
     * without limit.
     */
    private Animation fadeout()
    {
        Animation outAnimation = new AlphaAnimation(1f, .7f);
        outAnimation.setInterpolator(new LinearInterpolator());
        outAnimation.setStartOffset(4000L);
        outAnimation.setDuration(1000);
        outAnimation.setFillAfter(true);
        outAnimation.setRepeatCount(Animation.INFINITE);
        return outAnimation;

    }

    /**
     * Fades alpha from 0.7 back to 1 over 1 s with no offset and no repeat.
     */
    private Animation fadeIn()
    {
        Animation fadeIn = new AlphaAnimation(.7f, 1f);
        fadeIn.setInterpolator(new LinearInterpolator());
        fadeIn.setStartOffset(0L);
        fadeIn.setDuration(1000);
        return fadeIn;
    }

    /**
     * Plays the same fade-out then fade-in pair as startSwitcher, without the start delay.
     */
    private void startAnimation(ImageView animatedView) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(animatedView, "alpha",  1f, .6f);
        fadeOut.setDuration(1000);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(animatedView, "alpha",  .6f, 1f);
        fadeIn.setDuration(1000);

        AnimatorSet fadeSet = new AnimatorSet();
        fadeSet.play(fadeIn).after(fadeOut);
        fadeSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        fadeSet.start();
    }

    /**
     * shutdown does not interrupt the worker; the loop ends the next time it checks isStopped.
     */
    public void stopSwitcher()
    {
        try {
            if(loopExecutor != null) {
                isStopped = true;
                imageSlider = null;
                loopExecutor.shutdown();
                loopExecutor = null;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }

    }


}
