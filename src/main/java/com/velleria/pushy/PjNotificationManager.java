/*
 * Chooses one push provider for the process and manages the notification-permission prompt and the
 * notification channel. getInstance lazily builds a shared instance whose constructor probes the
 * device in a fixed order and falls back to DummyNotificationProvider.
 * checkifNotificationAuthorized combines the system's enabled flag with a next-prompt timestamp
 * kept in private SharedPreferences. schedulePermissionRequest writes that timestamp and
 * canshowPermissionPopup reads it. Badge updates are forwarded to the chosen provider.
 */
package com.velleria.pushy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationManagerCompat;

import com.example.pushy_provider.PjNotificationProvider;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pushy.huawei.HuaweiNotificationProvider;
import com.velleria.pushy.oppo.OppoNotificationProvider;
import com.velleria.pushy.vivo.VivoNotificationProvider;
import com.velleria.pushy.xiaomi.PjXiaomiNotifcationProvider;
import com.velleria.vipush.VivoPushHelper;
import com.velleria.xiaomipush.PjXiaomiPushHelper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

//singleton
public class PjNotificationManager {

    /**
     * Holds the first instance built; the context passed to later getInstance calls is not used.
     */
    private static PjNotificationManager instance;
    private PjNotificationProvider notificationProvider;

    private final String NOTIF_MANAGER_POPUP = "NOTIF_MANAGER_POPUP";
    /**
     * Delay before prompting again after the user declines: 24 hours, or 86,400,000 ms.
     */
    public long showPopupPeriod = TimeUnit.HOURS.toMillis(24);

    /**
     * The constructor is public, so instances can also be created outside getInstance, each
     * probing for its own provider.
     */
    public PjNotificationManager(Context context){
        notificationProvider = configureNotificationProvider(context);
    }

    public static PjNotificationManager getInstance(Context context){
        if(instance==null) instance = new PjNotificationManager(context);

        return instance;
    }

    public void checkifNotificationAuthorized(final Activity activity){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);

        boolean enabled = notificationManagerCompat.areNotificationsEnabled();

        boolean canShow = canshowPermissionPopup(activity);

        // When notifications are on, the timestamp is reset to now (offset 0). If they are later
        // turned off, the prompt can appear on the next check.
        if(enabled){
            schedulePermissionRequest(activity,0);
            return;
        }
        // Notifications are off but the stored time is still in the future, so nothing is shown.
        if(!canShow) return;

        // The dialog cannot be dismissed without a choice. Accepting opens settings without
        // writing a timestamp, so the prompt can reappear on the next check if notifications are
        // still off. Declining defers it by showPopupPeriod.
        IOSDialog alert = new IOSDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton(R.string.enable_notif_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openNotificationSettings(activity);
                    }
                })
                .setNegativeButton(R.string.enable_notif_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        schedulePermissionRequest(activity,showPopupPeriod);
                    }
                })
                .setTitle(R.string.enable_notif_title)
                .setMessage(R.string.enable_notif_message)
                .create();

        alert.show();

    }

    //open the notification settings activity
    public static void openNotificationSettings(Activity activity){
        try{
            // ACTION_APPLICATION_DETAILS_SETTINGS takes a "package:<name>" URI and opens this
            // app's system info page. Failures such as no matching activity are caught and
            // printed.
            final Uri uri = Uri.parse("package:" + activity.getApplicationContext().getPackageName());
            final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
        catch (Exception exception){
            exception.printStackTrace();
        }
    }

    //check whether the notification permission popup may be shown
    private boolean canshowPermissionPopup(Context context){
        // The application context is used so the preferences lookup is not tied to the activity.
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIF_MANAGER_POPUP, Context.MODE_PRIVATE);

        if(!sharedPreferences.contains("permission_alert_time")) return true;

        // Example: declining at time T stores T + 86,400,000. A check one hour later returns
        // false, and one at T + 24 h or later returns true.
        long alertTime = sharedPreferences.getLong("permission_alert_time",0);

        //show again once past the alert time
        return Calendar.getInstance().getTimeInMillis() >= alertTime;
    }

    private void schedulePermissionRequest(Context context,long offsetMils){
        context = context.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(NOTIF_MANAGER_POPUP, Context.MODE_PRIVATE);
        sharedPreferences.edit()
                .putLong("permission_alert_time", Calendar.getInstance().getTimeInMillis() + offsetMils)
                .apply();
    }

    //check the provider and manufacturer for current device
    private PjNotificationProvider configureNotificationProvider(Context context){

        //vivo check
        if(VivoPushHelper.isVivPushSupport(context)){
            return new VivoNotificationProvider();
        }

        // Checks run in order and the first match wins, so a device passing several checks gets
        // the earliest provider.
        if (HuaweiNotificationProvider.isHuaweiPushSupport(context)) {
            return new HuaweiNotificationProvider();
        }

        if(PjXiaomiPushHelper.isSuported()){
            return new PjXiaomiNotifcationProvider();
        }

        if(OppoNotificationProvider.isSupported(context)){
            return new OppoNotificationProvider();
        }


        // Reached only when none of the four checks matches, so notificationProvider is never left
        // null.
        return new DummyNotificationProvider();
    }

    //create the notification channel
    public void setNotificationChannel(Context context){
        NotificationChannelCompat.Builder channelCompat;

        if(VivoPushHelper.isVivPushSupport(context) || HuaweiNotificationProvider.isHuaweiPushSupport(context) || PjXiaomiPushHelper.isSuported() || OppoNotificationProvider.isSupported(context)){
            channelCompat = new NotificationChannelCompat.Builder("pj_486",NotificationManagerCompat.IMPORTANCE_HIGH);
        }
        else{
            channelCompat = new NotificationChannelCompat.Builder("pj_486",NotificationManagerCompat.IMPORTANCE_HIGH);
        }

        // Channel id "pj_486" with high importance, lights, vibration and badges.
        // NotificationManagerCompat ignores channel creation on versions before Android 8.0.
        channelCompat.setName("评价达人");
        channelCompat.setLightsEnabled(true);
        channelCompat.setVibrationEnabled(true);
        channelCompat.setImportance(NotificationManagerCompat.IMPORTANCE_HIGH);
        channelCompat.setShowBadge(true);

        NotificationManagerCompat.from(context.getApplicationContext()).createNotificationChannel(channelCompat.build());
    }

    //set the app icon badge count
    public void setupBadgeCounter(Context context,Integer badgeCount){
        // A null count is dropped here, so providers called through this method always receive a
        // value.
        if(badgeCount==null)return;
        getNotificationProvider().increaseBadgeCount(context,badgeCount);
    }

    //check if the notification is enable or not
    public static boolean isEnabledNotification(Activity activity){
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
        boolean enabled = notificationManagerCompat.areNotificationsEnabled();
        return enabled;
    }

    /**
     * Returns the provider chosen once at construction; it does not change afterwards.
     */
    public PjNotificationProvider getNotificationProvider(){
        return notificationProvider;
    }


}
