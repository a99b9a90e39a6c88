/*
 * Shows each data message from the HeyTap push SDK as a system notification. Before posting, it
 * sets the launcher badge count to 1. Every message is posted with notification id 1, so a new
 * message replaces one that is still showing instead of stacking beside it.
 */
package com.velleria.oppopush.service;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.velleria.oppopush.R;
import com.velleria.shared_lib.config.DeepLinkHandler;

public class OppoPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage message){
        super.processMessage(context, message);
        // On Android 8 and later, a notification is only displayed if a channel with this id has
        // been created.
        String CHANNEL_ID = "pj_486";
        // The vibration pattern means wait 0 ms, vibrate 400 ms, pause 250 ms, then vibrate 400
        // ms.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setAutoCancel(true)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setVibrate(new long[] { 0, 400, 250, 400 })
                .setSmallIcon(R.mipmap.icon)
                .setNumber(1)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(DeepLinkHandler.getIntentToNotice(context, null));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        setBadgeOfOPPO(context,1);
        notificationManager.notify(1,notificationBuilder.build());
    }

    //设置角标（数值）
    public static void setBadgeOfOPPO(final Context context, final int count) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("app_badge_count", count);
            context.getContentResolver().call(Uri.parse("content://com.android.badge/badge"),
                    "setAppBadgeCount", String.valueOf(count), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
