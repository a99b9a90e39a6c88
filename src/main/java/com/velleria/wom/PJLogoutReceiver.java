/*
 * Clears the stored session authorization whenever this receiver gets any broadcast, without
 * reading the intent.
 */
package com.velleria.wom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velleria.sharedapi.session.PJSessionManager;

public class PJLogoutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PJSessionManager.clearAuth(context);
    }
}
