/*
 * Stand-in for HeytapPushManager of the heytap (Oppo) push SDK, which is not served here. No push
 * service is run: a device of a heytap brand (Build.MANUFACTURER) counts as having it, and the
 * registration id is an id generated once per install and kept in the app's preferences.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.Locale;
import java.util.UUID;

public class HeytapPushManager {
    private HeytapPushManager() {
    }

    public static boolean isSupportPush(Context context) {
        String maker = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        return maker.contains("oppo") || maker.contains("realme") || maker.contains("oneplus");
    }

    /** Tells the callback response code 0 (success) and the registration id. */
    public static synchronized void register(Context context, ICallBackResultService callback) {
        SharedPreferences preferences = context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
        String registerId = preferences.getString("register_id", null);
        if (registerId == null) {
            registerId = "heytap-" + UUID.randomUUID();
            preferences.edit().putString("register_id", registerId).apply();
        }
        callback.onRegister(0, registerId);
    }
}
