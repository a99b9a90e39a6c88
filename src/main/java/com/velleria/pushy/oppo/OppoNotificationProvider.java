/*
 * Registers this device for heytap push, then reports the returned register id to the backend with
 * the prefix from getPrefix. The registration Callable returns "ok" as soon as it has asked heytap
 * to register. The backend call happens later, on a new thread started from the register callback.
 * Unregistering only calls the backend, and badge counts are passed to OppoPushMessageService.
 */
package com.velleria.pushy.oppo;

import android.content.Context;
import android.util.Log;

import com.example.pushy_provider.PjNotificationProvider;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.velleria.oppopush.service.OppoPushMessageService;
import com.velleria.pushy_api.PushyApi;

import java.util.concurrent.Callable;

/**
 * Provider for Oppo (heytap) devices using heytap push; tokens are registered with the backend
 * under the "oppo_" prefix. Data messages arrive at OppoPushMessageService.
 */
public class OppoNotificationProvider extends PjNotificationProvider {

    private static final String TAG = OppoNotificationProvider.class.getName();

    /**
     * Any exception from the support check, not only a negative answer, is reported as not
     * supported.
     */
    public static boolean isSupported(Context context) {
        try {
            return HeytapPushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Callable<String> registerPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() {
                // Uses the application context, so the callback does not hold the caller's
                // context.
                HeytapPushManager.register(context.getApplicationContext(), new ICallBackResultService() {
                    @Override
                    public void onRegister(int responseCode, final String registerID) {
                        // A nonzero response code counts as failure: it is logged and the backend
                        // is not told.
                        if (responseCode != 0) {
                            Log.e(TAG, "register failed: code=" + responseCode);
                            return;
                        }
                        // The backend call blocks, so it runs on its own thread.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    PushyApi.registerPushyApi(registerID, getPrefix()).call();
                                } catch (Exception e) {
                                    Log.e(TAG, "registerPushyApi failed. " + e);
                                }
                            }
                        }.start();
                    }
                });
                // Returned before onRegister runs, so "ok" means only that registration was
                // requested.
                return "ok";
            }
        };
    }

    @Override
    public Callable<String> unregisterPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Only the backend is told; an exception from it is passed on to whoever calls the
                // Callable.
                return PushyApi.unregisterPushy();
            }
        };
    }

    @Override
    public String getPrefix() {
        return "oppo_";
    }

    @Override
    public void increaseBadgeCount(Context context, Integer badgeCount) {
        // A null count leaves the badge as it was.
        if (badgeCount == null) return;
        OppoPushMessageService.setBadgeOfOPPO(context.getApplicationContext(), badgeCount);
    }
}
