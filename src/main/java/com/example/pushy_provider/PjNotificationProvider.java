package com.example.pushy_provider;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

/**
 * One vendor's push service: registering the device with it (and the token with the backend) and
 * setting the launcher badge. PjNotificationManager picks the provider for the device.
 */
public abstract class PjNotificationProvider {

    private static final String TAG = PjNotificationProvider.class.getName();

    /**
     * Returns the work without starting it; nothing is registered until call() runs, and call()
     * may block.
     */
    public abstract Callable<String> registerPushy(Context context);

    public abstract Callable<String> unregisterPushy(Context context);

    /** Put before the token on the backend, so it knows which vendor's service to push through. */
    public abstract String getPrefix();

    public abstract void increaseBadgeCount(Context context, Integer badgeCount);

    /**
     * Registers without asking the user anything; the registration blocks, so it runs on its own
     * thread.
     */
    public void registerWithoutAlert(Activity activity) {
        // The application context outlives the activity, so the background thread keeps no
        // reference to the activity.
        final Context context = activity.getApplicationContext();
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "registerPushy: " + registerPushy(context).call());
                } catch (Exception e) {
                    // A failed registration is only logged; nothing retries it and the caller is
                    // never told.
                    Log.e(TAG, "registerPushy failed. " + e);
                }
            }
        }.start();
    }
}
