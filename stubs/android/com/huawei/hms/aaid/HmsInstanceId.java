/*
 * Stand-in for HmsInstanceId of the Huawei HMS SDK, which is not served here. The push token it
 * hands out is an id generated once per install and kept in the app's preferences.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The device's push token for the app id; the scope ("HCM") is not checked. */
    public synchronized String getToken(String appId, String scope) {
        SharedPreferences preferences = context.getSharedPreferences("hms_instance_id", Context.MODE_PRIVATE);
        String token = preferences.getString(appId, null);
        if (token == null) {
            token = "hms-" + UUID.randomUUID();
            preferences.edit().putString(appId, token).apply();
        }
        return token;
    }
}
