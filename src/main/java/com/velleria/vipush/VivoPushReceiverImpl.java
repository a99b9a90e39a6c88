/*
 * Handles vivo push callbacks. A pass-through message raises the app badge count by one through
 * VivoPushHelper and logs the payload. It then posts a local notification titled with the app
 * label and with empty text, so the payload itself is never shown. The channel is set by
 * reflection on API 26+ before build(), and posting always uses id 1, so a new message replaces
 * the last one. Apart from the base class calls, registration ids and clicks are only logged.
 */
package com.velleria.vipush;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiverImpl extends OpenClientPushMessageReceiver {

    public static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;
    private static final String TAG = VivoPushReceiverImpl.class.getName();

    @Override
    public void onReceiveRegId(Context context, String s) {

        Log.d("pushdebug", " onReceiveRegId= " + s);
    }

    @Override
    public void onTransmissionMessage(final Context context, UnvarnishedMessage unvarnishedMessage) {


        super.onTransmissionMessage(context,unvarnishedMessage);

        // The badge goes up by one for each pass-through message, before the notification is
        // posted.
        VivoPushHelper.increaseVivoBadgeCount(context, 1);

        Log.d(TAG," onTransmissionMessage= " +unvarnishedMessage.getMessage());

        // Only the context is passed on, so the notification never carries the message text.
        onReceiveOld(context);



    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {

        super.onNotificationMessageClicked(context, message);

        Log.d(TAG," onTransmissionMessage= " +message.toString());
    }

    /**
     * Posts the generic notification. The vibration pattern {0, 400, 250, 400} means start at
     * once, vibrate 400 ms, pause 250 ms, then vibrate 400 ms.
     */
    public void onReceiveOld(Context context) {

        String contentTitle= getAppName(context);
        String contentText= "";

        // The constructor is given channel "velleria", but setNotificationChannel later replaces it
        // with "pushy" on API 26+, so "velleria" only matters if that replacement fails.
        final NotificationCompat.Builder notification = new NotificationCompat.Builder(context,"velleria")
                .setAutoCancel(true).setContentTitle(contentTitle)
                .setContentText(contentText).setVibrate(new long[] { 0, 400, 250, 400 })
                .setSmallIcon(getNotificationIcon(context)).setNumber(1)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setContentIntent(getMainActivityPendingIntent(context, new Intent()));


        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must be set before build() below, because build() reads the builder's
        // channel id; if it were set afterwards, the posted notification would keep velleria.
        setNotificationChannel(notification,context);

        // With the fixed id 1, a second message overwrites the first notification instead of
        // adding another.
        notificationManager.notify(1, notification.build());

    }

    private int getNotificationIcon(Context context) {
        return com.velleria.shared_resources.R.mipmap.icon;
    }

    private static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return packageManager.getApplicationLabel(applicationInfo).toString();
    }

    private PendingIntent getMainActivityPendingIntent(Context context,Intent pushdata){

        // getLaunchIntentForPackage returns null for a package with no launcher activity, and
        // addFlags below would then throw NullPointerException.
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());

        // CLEAR_TOP with SINGLE_TOP reuses a running instance of the launch activity and hands it
        // the intent through onNewIntent instead of stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        i.putExtra("notificationClicked", true);

        if(pushdata.hasExtra("uri")){
            try {
                Uri.Builder builder = Uri.parse("app://npjapp").buildUpon();

                builder.appendQueryParameter("nav","notice");

                i.setData(builder.build());
                i.setAction("pjapp.action.show.HOME");

            }catch (Exception e){
                Log.e(VivoPushReceiverImpl.class.getName(), e.getLocalizedMessage());
            }

        }
        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for an equal intent reuses
        // this PendingIntent and swaps in the new extras; FLAG_IMMUTABLE stops the receiving side
        // from changing it.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        return contentIntent;
    }

    /**
     * Reaches NotificationChannel and both methods through reflection at run time, so a missing
     * class or method only lands in the catch block and leaves the builder's channel as it was.
     * Running this for every notification adds no extra channels, because creating a channel whose
     * id already exists does not make a second one.
     */
    private void setNotificationChannel(NotificationCompat.Builder notification, Context context) {
        // Only supported on 8.0+ devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Get system notification manager
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            try {
                Class<?> notificationChannelClass = Class.forName("android.app.NotificationChannel");

                // Channel ID, this should be consistent, changing it in the future will cause an additional channel to be displayed in system settings
                String id = "pushy";

                // User-friendly name of the channel (shown in system preferences)
                CharSequence name = "Push Notifications";

                // Initialize and configure the channel object
                @SuppressLint("WrongConstant") Object channel = notificationChannelClass
                        .getDeclaredConstructor(String.class, CharSequence.class, int.class)
                        .newInstance(id, name, NotificationManager.IMPORTANCE_HIGH);

                // Create channel in system
                notificationManager.getClass().getDeclaredMethod("createNotificationChannel", notificationChannelClass).invoke(notificationManager, channel);

                // Set incoming notification channel as active
                notification.getClass().getDeclaredMethod("setChannelId", String.class).invoke(notification, id);

                // Debug output to logcat
                Log.d("Pushy", "Notification channel set successfully");
            } catch (Exception e) {
                // Output errors and stack trace to logcat
                Log.e("Pushy", "Creating/setting notification channel failed", e);
            }
        }
    }
}
