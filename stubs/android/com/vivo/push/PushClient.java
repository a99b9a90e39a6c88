/*
 * Stand-in for PushClient of the vivo push SDK, which is not served here. No push service is run:
 * turning push on or off succeeds at once, and the registration id is an id generated once per
 * install and kept in the app's preferences.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushClient {
    private final Context context;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushClient getInstance(Context context) {
        return new PushClient(context);
    }

    /** Tells the listener state 0 (success). */
    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(0);
    }

    public synchronized String getRegId() {
        SharedPreferences preferences = context.getSharedPreferences("vivo_push_client", Context.MODE_PRIVATE);
        String regId = preferences.getString("reg_id", null);
        if (regId == null) {
            regId = "vivo-" + UUID.randomUUID();
            preferences.edit().putString("reg_id", regId).apply();
        }
        return regId;
    }
}
