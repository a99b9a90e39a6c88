/*
 * Stand-in for MiPushClient of the Xiaomi push SDK, which is not served here. No push service is
 * run: the registration id is an id generated once per install and kept in the app's preferences.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MiPushClient {
    private MiPushClient() {
    }

    public static synchronized String getRegId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("mipush_client", Context.MODE_PRIVATE);
        String regId = preferences.getString("reg_id", null);
        // Never null here; the Xiaomi SDK gives null before registration.
        if (regId == null) {
            regId = "mi-" + UUID.randomUUID();
            preferences.edit().putString("reg_id", regId).apply();
        }
        return regId;
    }
}
