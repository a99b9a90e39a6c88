/*
 * Routes a push command string to a handler. It first tries to parse the string as an intent URI;
 * when an installed activity resolves that intent, dispatch returns without further handling.
 * Otherwise the string is tested in order: a parseable JSON object goes to handleSptMsg, text
 * starting with "command" goes to handleCustomerMsg, and anything else is only logged. Errors
 * during this routing are caught and logged, not rethrown to the caller.
 */
package com.velleria.oppopush.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoMessageDispatcher {

    private static final String TAG = OppoMessageDispatcher.class.getCanonicalName();

    public static void dispatch(Context context, String command) {
        Intent intent = null;
        try {
            // A URISyntaxException leaves intent null; isSupportByIntent reports null as
            // unsupported, so the raw string still reaches the JSON and prefix checks.
            intent = Intent.parseUri(command, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.d(TAG, "MessageDispatcher URISyntaxException:" + e.toString());
        }
        try {
            // The JSON check comes first, so a JSON object whose text begins with "command" is
            // treated as JSON, never as a custom command.
            if (!isSupportByIntent(context, intent)) {
                //判断是否是客户端中自定义好的命令
                if (isJson(command)) {
                    Log.d(TAG, "json command:" + command);
                    //处理json格式命令
                    handleSptMsg(context, command);
                } else if (command.startsWith("command")) {
                    Log.d(TAG, "run command:" + command);
                    //处理客户端中自定义好的命令
                    handleCustomerMsg(context, command);
                } else {
                    Log.d(TAG, "unknow command:" + command);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "MessageDispatcher Exception:" + e.toString());
        }
    }

    private static void handleSptMsg(Context context, String command) throws JSONException {
        // Throws JSONException on invalid text; the exception propagates to the catch in dispatch.
        JSONObject jsonObject = new JSONObject(command);

        String actionUrl = jsonObject.optString("actionUrl");
        String actionActivity = jsonObject.optString("actionActivity");
        String logoUrl = jsonObject.optString("logoUrl");
        String title = jsonObject.optString("title");
        String content = jsonObject.optString("content");
        JSONObject paramsObject = jsonObject.optJSONObject("actionParams");
    }


    private static void handleCustomerMsg(Context context, String command) {
    }


    private static boolean isSupportByIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY limits the result to activities that declare CATEGORY_DEFAULT, the
        // ones startActivity can launch for an implicit intent.
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (resolveInfos != null && resolveInfos.size() > 0);
    }

    /**
     * True only if the whole string parses as a JSON object; a JSON array or malformed text
     * returns false. For JSON commands the text is parsed here and again in handleSptMsg.
     */
    private static boolean isJson(String command) {
        try {
            JSONObject jsonObject = new JSONObject(command);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
