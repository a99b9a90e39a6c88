package com.velleria.vipush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.velleria.shared_lib.config.GeneralConfig;

import java.util.Locale;

/**
 * vivo device check and launcher badge. The vivo launcher takes the badge number from a broadcast;
 * the number last set is kept so that it can be increased.
 */
public class VivoPushHelper {

    private static final String VIVO_BADGE = "VIVO_BADGE";

    /**
     * Judges by manufacturer name alone; the context is not read. The English locale keeps
     * lower-casing the same under every device language.
     */
    public static boolean isVivPushSupport(Context context) {
        try {
            return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("vivo");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds to the last count this class stored, which starts at 0; a negative count lowers it.
     */
    public static void increaseVivoBadgeCount(Context context, int count) {
        int current = context.getApplicationContext().getSharedPreferences(VIVO_BADGE, Context.MODE_PRIVATE).getInt("count", 0);
        setVivoBadgeCount(context, current + count);
    }

    public static void setVivoBadgeCount(Context context, int count) {
        context = context.getApplicationContext();
        // Stored before the broadcast so a later increase builds on this number; apply() writes to
        // disk in the background.
        context.getSharedPreferences(VIVO_BADGE, Context.MODE_PRIVATE).edit().putInt("count", count).apply();

        Intent intent = new Intent("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
        // The app and its launcher activity, whose icon shows the badge.
        intent.putExtra("packageName", GeneralConfig.appId);
        intent.putExtra("className", GeneralConfig.mainActivity);
        intent.putExtra("notificationNum", count);
        // The launcher is a background receiver of an implicit broadcast.
        intent.addFlags(VivoPushReceiverImpl.FLAG_RECEIVER_INCLUDE_BACKGROUND);
        context.sendBroadcast(intent);
    }
}
