/*
 * Application entry point that sets process-wide defaults once, then applies per-screen rules
 * through activity lifecycle callbacks. Marker interfaces on each activity select the behavior. On
 * creation these are network checks, the push receiver and notification channel for authorized
 * core pages, login validation and the profile-completion redirect. On every resume they are the
 * portrait lock, notification authorization and registration, update checks, status bar styling
 * and the badge reset. HuaweiReceiver turns a broadcast on CODELABS_ACTION into a system
 * notification whose tap opens the launch activity with a nav=notice deep link.
 */
package com.velleria.wom;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pjapp_update.PjAppUpdateManager;
import com.velleria.pushy.PjNotificationManager;
import com.velleria.shared_lib.config.CustomStatusBar;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.PjCorePage;
import com.velleria.shared_lib.config.PjStartupPage;
import com.velleria.shared_lib.config.RequireCompleteProfile;
import com.velleria.shared_lib.config.RequireLogin;
import com.velleria.shared_lib.config.RequireNotifcation;
import com.velleria.shared_lib.config.UpdateCheck;
import com.velleria.shared_lib.dto.StatusBarInfo;
import com.velleria.shared_lib.util.NetworkCheckTask;
import com.velleria.shared_lib.util.UIUtils;
import com.velleria.sharedapi.session.PJSessionManager;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class GlobalApp extends Application {
    /**
     * Action HuaweiReceiver listens for; it is registered as not exported, so broadcasts from
     * other apps do not reach it.
     */
    private static final String CODELABS_ACTION = "com.huawei.codelabpush.action";
    /**
     * Holds the single registered receiver; null until an authorized core page is first created.
     */
    private HuaweiReceiver huaweiReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets the JVM default locale, so locale-sensitive formatting anywhere in the process that
        // passes no locale uses Chinese (China) conventions.
        Locale.setDefault(Locale.CHINA);
        // Runs before the callbacks are registered, so SessionStorage is set up before the profile
        // check in onActivityCreated first calls it.
        SessionStorage.setup(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity,
                                          @Nullable Bundle savedInstanceState) {
                // Every activity except startup pages gets a network status check when it is
                // created.
                if(!(activity instanceof PjStartupPage)){
                    NetworkCheckTask.get().scheduleNetworkStatusCheck(activity);
                }
                
                // Core pages need an authorized session; without one this block is skipped and
                // the login and profile checks below still run.
                if (activity instanceof PjCorePage && PJSessionManager.isAuthorized(activity)) {
                    NetworkCheckTask.get().scheduleNetworkStatusCheck(activity);
                    // The receiver is registered once on the application and kept for its lifetime.
                    if (huaweiReceiver == null) {
                        huaweiReceiver = new HuaweiReceiver();
                        ContextCompat.registerReceiver(GlobalApp.this, huaweiReceiver,
                                new IntentFilter(CODELABS_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
                    }
                    PjNotificationManager.getInstance(getApplicationContext()).setNotificationChannel(getApplicationContext());
                }
                // Without braces, only the next statement depends on this check.
                if (activity instanceof RequireLogin)
                PJSessionManager.validateAuthorization(activity);
                
                if (activity instanceof RequireCompleteProfile) {
                    // Unauthorized users are left to the login check above; the profile redirect
                    // applies only to signed-in users.
                    if(!PJSessionManager.isAuthorized(activity)){return;}
                    // With an incomplete profile, the onboarding page opens and this activity
                    // finishes, so the screen closes behind onboarding.
                    if(!SessionStorage.isProfileComplete()){
                        DeepLinkHandler.showOnBoardingPage(activity);
                        activity.finish();
                    }
                }
                
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Runs on every resume of every activity, overriding any orientation requested
                // earlier.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // These run on each resume, not only at creation, so the authorization check
                // repeats whenever the user returns to such a screen.
                if (activity instanceof RequireNotifcation) {
                     PjNotificationManager.getInstance(activity).checkifNotificationAuthorized(activity);
                     PjNotificationManager.getInstance(activity).getNotificationProvider().registerWithoutAlert(activity);
                 }

                if (activity instanceof UpdateCheck) {
                    // Started on each resume of an UpdateCheck activity.
                    PjAppUpdateManager.startCheckUpdate(activity);
                }
                //setup status bar
                if (activity instanceof CustomStatusBar) {
                    CustomStatusBar cBase = (CustomStatusBar) activity;
                    // The activity supplies its own colors; for example, HomeActivityBase returns
                    // red #ff2745 with light icons.
                    setupStatusbar(activity, cBase.getStatusBarInfo());
                } else {
                    // Activities without custom info get the default white bar with dark icons.
                    setupStatusbar(activity, null);
                }
                if (activity instanceof PjCorePage) {
                    // Passes a count of 0 each time a core page comes to the foreground.
                    PjNotificationManager.getInstance(getApplicationContext()).setupBadgeCounter(getApplicationContext(),0);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity,
                                                    @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
        //init picasso
        Picasso.Builder builder = new Picasso.Builder(this);
        // The second argument caps the HTTP disk cache in bytes; Integer.MAX_VALUE puts the cap at
        // about 2 GB.
        builder.downloader(new OkHttp3Downloader(this,Integer.MAX_VALUE));
        Picasso built = builder.build();
        // Picasso accepts the singleton only once, before anything calls Picasso.get(), or it
        // throws; Application.onCreate runs ahead of any screen's image loading.
        Picasso.setSingletonInstance(built);
    }


    //if status bar have custom info, use custom info
    private void setupStatusbar(Activity currentActivity, StatusBarInfo statusBarInfo) {
        if (statusBarInfo != null) {
            UIUtils.updateStatusbarColor(currentActivity, statusBarInfo.statusBgColor);
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(currentActivity.getWindow(),
                            currentActivity.getWindow().getDecorView());
            // false gives light icons for dark backgrounds; true gives dark icons for light
            // backgrounds.
            windowInsetsController.setAppearanceLightStatusBars(statusBarInfo.isLightIconBg);
        } else {
            //status bar info have not set
            UIUtils.updateStatusbarColor(currentActivity, "#ffffff");
            WindowInsetsControllerCompat windowInsetsController =
                    new WindowInsetsControllerCompat(currentActivity.getWindow(),
                            currentActivity.getWindow().getDecorView());
            // true selects dark icons, which suit the white background set above.
            windowInsetsController.setAppearanceLightStatusBars(true);
        }
    }

    private void startNetworkCheck() {

    }

    /**
     * Static nested receiver, so it holds no reference to the GlobalApp instance; onReceive reads
     * everything it needs from the intent and context.
     */
    public static class HuaweiReceiver extends BroadcastReceiver {
        public HuaweiReceiver() {

        }

        public void onReceiveOld(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String message = bundle.getString("msg");

            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("HuaweiReceiver", "recived: " + intent.getData());
            // The notification title is always the app's label.
            String titles = getAppName(context);
            String urls = intent.getExtras().getString("uri");
            String description = "";
            // The text comes from the "msg" extra; without it the description stays empty.
            if (intent.getStringExtra("msg") != null) {
                description = intent.getStringExtra("msg");
            }

            // Posted on channel pj_486; the vibration pattern waits 0 ms, vibrates 400 ms, pauses
            // 250 ms, then vibrates 400 ms again.
            NotificationCompat.Builder notiBuilder =
                    new NotificationCompat.Builder(context, "pj_486")
                            .setAutoCancel(true)
                            .setContentTitle(titles)
                            .setContentText(description)
                            .setVibrate(new long[]{0, 400, 250, 400})
                            .setSmallIcon(getNotificationIcon(context))
                            .setNumber(1)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(getMainActivityPendingIntent(context, intent));


            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(NOTIFICATION_SERVICE);
            // Because the id is fixed at 1, each new broadcast replaces the notification still
            // showing from the previous one instead of adding another.
            notificationManager.notify(1, notiBuilder.build());
        }

        private static String getAppName(Context context) {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        }

        private PendingIntent getMainActivityPendingIntent(Context context, Intent intent) {
            Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            // CLEAR_TOP with SINGLE_TOP lets a running instance of the launch activity receive
            // this intent through onNewIntent instead of a new instance being stacked on top.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.putExtra("notificationClicked", true);
            try {
                Uri.Builder uriBuilder = Uri.parse("app://npjapp")
                        .buildUpon();
                uriBuilder.appendQueryParameter("nav", "notice");
                mIntent.setData(uriBuilder.build());
                mIntent.setAction("pjapp.action.show.HOME");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            PendingIntent mPendingIntent =
                    PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            return mPendingIntent;
        }

        private int getNotificationIcon(Context context) {
            return R.mipmap.ic_app;
        }

    }
}
