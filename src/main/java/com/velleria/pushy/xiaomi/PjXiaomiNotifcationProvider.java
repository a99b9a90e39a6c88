package com.velleria.pushy.xiaomi;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import com.example.pushy_provider.PjNotificationProvider;
import com.velleria.pushy_api.PushyApi;
import com.velleria.xiaomipush.PjXiaomiPushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.concurrent.Callable;

/**
 * Provider for Xiaomi devices using Mi push; tokens are registered with the backend under the
 * "xiaomi_" prefix. The MIUI badge is set through PjXiaomiPushHelper.
 */
public class PjXiaomiNotifcationProvider extends PjNotificationProvider {

    @Override
    public Callable<String> registerPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Reads the regId and calls the backend within call(), so the calling thread waits
                // for the backend answer.
                String regId = MiPushClient.getRegId(context.getApplicationContext());
                return PushyApi.registerPushyApi(regId, getPrefix()).call();
            }
        };
    }

    @Override
    public Callable<String> unregisterPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Only the backend is told; the Mi push registration is not changed here.
                return PushyApi.unregisterPushy();
            }
        };
    }

    @Override
    public String getPrefix() {
        return "xiaomi_";
    }

    @Override
    public void increaseBadgeCount(Context context, Integer badgeCount) {
        // A null count leaves the badge as it is.
        if (badgeCount == null) return;
        if (badgeCount == 0) {
            // MIUI counts the badge on the helper's notification (id 0): no notification, no badge.
            NotificationManagerCompat.from(context).cancel(0);
            return;
        }
        PjXiaomiPushHelper.setBadgeOfMIUI(context, badgeCount);
    }
}
