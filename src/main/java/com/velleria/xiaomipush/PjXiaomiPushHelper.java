/*
 * Detects a Xiaomi device by its manufacturer string, and sets the MIUI launcher badge count by
 * posting a notification. The count is written into the notification's MIUI-specific
 * extraNotification field through reflection.
 */
package com.velleria.xiaomipush;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.lang.reflect.Method;
import java.util.Locale;

public final class PjXiaomiPushHelper {
    public PjXiaomiPushHelper() {
    }

    public static boolean isSuported() {
        boolean isSupport = false;

        try {
            String brand = android.os.Build.MANUFACTURER;
            // Lower-casing with Locale.ENGLISH keeps the match independent of the device's default
            // locale.
            if(brand.toLowerCase(Locale.ENGLISH).contains("xiaomi"))
                isSupport = true;
        } catch (Exception e) {
            e.printStackTrace();

            try {
                // This fallback does not lower-case, so it matches only a manufacturer string that
                // contains "xiaomi" in lowercase.
                isSupport = Build.MANUFACTURER.contains("xiaomi");
            } catch (Exception fallbackError) {
                fallbackError.printStackTrace();
                isSupport = false;
            }
        }

        return isSupport;
    }

    public static void setBadgeOfMIUI(Context context, int badgeCount) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1");
        builder.setContentTitle("标题").setContentText("消息正文").setSmallIcon(R.mipmap.icon);
        Notification notification = builder.build();

        try {
            // On builds without the extraNotification field or its setMessageCount method, the
            // exception is caught and the notification is still posted without a count.
            Object miuiNotification = notification.getClass().getDeclaredField("extraNotification").get(notification);
            Method method = miuiNotification.getClass().getDeclaredMethod("setMessageCount", Integer.TYPE);
            method.invoke(miuiNotification, badgeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The fixed id 0 makes each call replace the previous notification rather than add
        // another.
        notificationManager.notify(0, notification);
    }
}
