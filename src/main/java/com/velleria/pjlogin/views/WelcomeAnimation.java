/*
 * Slides a background view sideways and keeps the slide short by restarting it on a timer.
 * animateBg drives translationX from 0 to the view's width over 100 s. scheduleRestart then
 * restarts the animator at once and every 30 s on the main looper. An attach listener resumes or
 * stops that cycle as the view joins or leaves its window.
 */
package com.velleria.pjlogin.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class WelcomeAnimation {

    private Runnable restartRunner;
    private Handler restartHandler;

    public void animateBg(View mainBg)
    {
        ValueAnimator slideAnimator = ValueAnimator
                .ofFloat(0F, 1F);
        slideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        slideAnimator.setInterpolator(new LinearInterpolator());
        slideAnimator.setDuration(100000L);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

            }
        });

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                // The animated fraction is scaled by the current width, so at each 30 s restart a
                // 1080 px wide view has moved 0.3 × 1080 = 324 px and jumps back to 0.
                float value = (float)animation.getAnimatedValue() * mainBg.getWidth();
                mainBg.setTranslationX(value);

            }
        });
        slideAnimator.start();
        scheduleRestart(slideAnimator);
        // Local copies are captured because a later animateBg call replaces the fields.
        final Handler handler = restartHandler;
        final Runnable runner = restartRunner;
        mainBg.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                // Pending posts are removed before running again, so a second repost chain cannot
                // start.
                handler.removeCallbacks(runner);
                runner.run();
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                handler.removeCallbacks(runner);
                // Detaching drops the pending restart and cancels the animator, so nothing keeps
                // running for a view that is off screen.
                slideAnimator.cancel();
            }
        });
    }

    // Restarts the animation now and then every 30 seconds
    private void scheduleRestart(ValueAnimator animator) {
        restartHandler = new Handler(Looper.getMainLooper());
        restartRunner = new Runnable() {
            @Override
            public void run() {
                animator.start();
                // This callback keeps reposting itself until the view is detached from its
                // window.
                restartHandler.postDelayed(restartRunner, TimeUnit.SECONDS.toMillis(30L));
            }
        };
        restartRunner.run();
    }
}
