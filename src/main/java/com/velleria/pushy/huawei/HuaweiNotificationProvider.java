/*
 * Push provider built on the Huawei HMS libraries. Registration turns on HMS push, and when that
 * task succeeds a separate thread fetches the HCM token for the configured app id. That thread
 * then sends the token to PushyApi with the "huawei_" prefix. The returned Callable answers "ok"
 * at once, without waiting for any of this. Unregistration calls PushyApi first, then turns push
 * off. Badge counts go through the launcher's content provider.
 */
package com.velleria.pushy.huawei;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.example.pushy_provider.PjNotificationProvider;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.push.HmsMessaging;
import com.velleria.pushy_api.PushyApi;
import com.velleria.shared_lib.config.GeneralConfig;

import java.util.Locale;
import java.util.concurrent.Callable;

public class HuaweiNotificationProvider extends PjNotificationProvider {

    private static final String TAG = HuaweiNotificationProvider.class.getName();

    @Override
    public Callable<String> registerPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call(){
                // turnOnPush is asynchronous; the listener runs later, after call() has already
                // returned.
                HmsMessaging.getInstance(context.getApplicationContext()).turnOnPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            try{
                                // The token fetch and upload run on their own thread rather than
                                // inside the completion callback.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            String appId = GeneralConfig.HuaweiPush.appId;
                                            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                                            // The token is registered together with getPrefix(),
                                            // which returns "huawei_".
                                            PushyApi.registerPushyApi(token,getPrefix()).call();
                                        } catch (Exception e) {
                                            // A failed token fetch or upload is only logged, and
                                            // nothing retries it.
                                            Log.e(TAG, "HmsInstanceId failed. " + e);
                                            return;
                                        }
                                    }
                                }.start();
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            Log.d(TAG, "turnOnPush Complete");
                        } else {
                            Log.e(TAG, "turnOnPush failed: cause=" + task.getException().getMessage());
                        }
                    }
                });

                // This result does not reflect whether turning on push or registering the token
                // succeeded.
                return "ok";
            }
        };
    }

    @Override
    public Callable<String> unregisterPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call(){

                try{
                    // Errors here are printed, and turning off HMS push still proceeds afterwards.
                    PushyApi.unregisterPushy();
                }
                catch(Exception ex){
                    ex.printStackTrace();;
                }

                HmsMessaging.getInstance(context.getApplicationContext()).turnOffPush().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "turnOffPush Complete");
                        } else {
                            Log.e(TAG, "turnOffPush failed: cause=" + task.getException().getMessage());
                        }
                    }
                });
                // Returned before the turnOffPush task completes; its outcome is only logged.
                return "unregisterPushy";
            }
        };
    }

    public static boolean isHuaweiPushSupport(Context context) {

        boolean isSupport = false;
        try {
            // Lowercasing with Locale.ENGLISH keeps the match independent of the device language;
            // for example, a Turkish locale would otherwise change how "I" lowercases.
            if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei")) {
                isSupport = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (Build.MANUFACTURER.contains("huawei")) {
                    isSupport = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return isSupport;
    }

    @Override
    public void increaseBadgeCount(Context context,Integer badgeCount) {
        try {
            // The launcher's "change_badge" call reads the keys "package", "class" and
            // "badgenumber". With a null count, "badgenumber" is left out of the bundle.
            Bundle bundle = new Bundle();
            //com.xxx.xxx为应用的启动入口Activity
            bundle.putString("package", GeneralConfig.appId);
            bundle.putString("class", GeneralConfig.mainActivity);

            if(badgeCount!=null){
                bundle.putInt("badgenumber", badgeCount);
            }

            // If the launcher has no such provider, the resulting exception is caught and printed,
            // and the badge stays unchanged.
            context.getApplicationContext().getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public String getPrefix() {
        return "huawei_";
    }
}
