/*
 * Turns on vivo push, and once the state callback reports success, sends the client's reg id to
 * the backend from a new thread. Registration returns "ok" right after requesting turnOnPush,
 * before the outcome is known. Unregistering tells the backend first, ignoring its errors, and
 * then turns push off. Badge counts go to VivoPushHelper.
 */
package com.velleria.pushy.vivo;

import android.content.Context;
import android.util.Log;

import com.example.pushy_provider.PjNotificationProvider;
import com.velleria.pushy_api.PushyApi;
import com.velleria.vipush.VivoPushHelper;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import java.util.concurrent.Callable;

/**
 * Provider for vivo devices using vivo push; tokens are registered with the backend under the
 * "vivo_" prefix. Messages arrive at VivoPushReceiverImpl.
 */
public class VivoNotificationProvider extends PjNotificationProvider {

    private static final String TAG = VivoNotificationProvider.class.getName();

    @Override
    public Callable<String> registerPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() {
                // Final so the callback can read the reg id from the same client once push is on.
                final PushClient pushClient = PushClient.getInstance(context.getApplicationContext());
                pushClient.turnOnPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // State 0 is the only success case here; any other value stops before the
                        // reg id is read.
                        if (state != 0) {
                            Log.e(TAG, "turnOnPush failed: state=" + state);
                            return;
                        }
                        // The backend call blocks, so it runs on its own thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    PushyApi.registerPushyApi(pushClient.getRegId(), getPrefix()).call();
                                } catch (Exception e) {
                                    Log.e(TAG, "registerPushyApi failed. " + e);
                                }
                            }
                        }.start();
                    }
                });
                // Returned before onStateChanged fires, so it does not mean the backend
                // registration succeeded.
                return "ok";
            }
        };
    }

    @Override
    public Callable<String> unregisterPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() {
                // A backend failure is only printed, so push is still turned off locally
                // afterwards.
                try {
                    PushyApi.unregisterPushy();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                PushClient.getInstance(context.getApplicationContext()).turnOffPush(new IPushActionListener() {
                    @Override
                    public void onStateChanged(int state) {
                        // The turn-off result is only logged; nothing else depends on it.
                        Log.d(TAG, "turnOffPush state=" + state);
                    }
                });
                return "unregisterPushy";
            }
        };
    }

    @Override
    public String getPrefix() {
        return "vivo_";
    }

    @Override
    public void increaseBadgeCount(Context context, Integer badgeCount) {
        // A null count leaves the badge as it was.
        if (badgeCount == null) return;
        // Passes the caller's context as given, while the Oppo provider passes the application
        // context.
        VivoPushHelper.setVivoBadgeCount(context, badgeCount);
    }
}
