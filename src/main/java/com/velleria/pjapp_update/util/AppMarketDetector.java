/*
 * Opens the device vendor's app store at the detail page of a package, picked by matching the
 * manufacturer name against four vendors; gotoMarket passes the configured app id to
 * launchAppDetail, which throws ActivityNotFoundException when no vendor matches.
 */
package com.velleria.pjapp_update.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.velleria.shared_lib.config.GeneralConfig;

import java.util.Locale;

/**
 * @class AppMarketDetector 根据手机厂商跳转至相对应的app store
 *
 */
public final class AppMarketDetector {

    private static String[] appStores = new String[] {"com.bbk.appstore", "com.xiaomi.market", "com.oppo.market",  "com.huawei.appmarket", "com.baidu.appsearch"};

    public static void gotoMarket(Context context) throws Exception {
        launchAppDetail(context, GeneralConfig.appId);
    }

    public static void launchAppDetail(Context context, String packageName)
    {
        // Lowercasing with Locale.ENGLISH keeps matching independent of the device locale.
        boolean isHuawei = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");
        boolean isVivo = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("vivo");
        boolean isXiaomi = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("xiaomi");
        boolean isOppo = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("oppo");

        Uri uri = null;
        if (isHuawei) {
            uri = Uri.parse("appmarket://details?id=" + packageName );
        }

        // The checks are separate ifs, so a manufacturer string containing several names takes the
        // last match (Xiaomi, then Vivo, Oppo, Huawei).
        if (isOppo) {
            uri = Uri.parse("oppomarket://details?packagename=" + packageName);
        }

        if (isVivo) {
            uri = Uri.parse("vivomarket://details?id=" + packageName);
        }

        if (isXiaomi) {
            uri = Uri.parse("mimarket://details?id=" + packageName);
        }

        if(uri == null) throw  new ActivityNotFoundException("app store not found!");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity succeed from a non-activity context such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
