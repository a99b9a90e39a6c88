/*
 * Serializes Weibo auth data to JSON with Gson and keeps it under one key in the shared
 * PJ_AUTH_STORAGE file, so SessionStorage.clearStorage erases it as well. getAuthData rebuilds the
 * object, or returns null when nothing usable is stored.
 */
package com.velleria.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.Serializable;

public final class WeiboStorage {
    private static final String WEIBO_AUTH_DATA = "WEIBO_AUTH_DATA";
    public static void saveAuthData(WeiboAuthData authData, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(SessionStorage.PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        String rawData = new Gson().toJson(authData);
        sheared.edit().putString(WEIBO_AUTH_DATA, rawData).apply();
    }

    public static WeiboAuthData getAuthData(Context context){
        // A missing key and an empty stored string both give null.
        if (!context.getApplicationContext().getSharedPreferences(SessionStorage.PJ_AUTH_STORAGE, Context.MODE_PRIVATE).contains(WEIBO_AUTH_DATA)){
            return null;
        }

        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(SessionStorage.PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        String rawData = sheared.getString(WEIBO_AUTH_DATA, "");
        if (rawData.isEmpty()){
            return null;
        }
        // Gson fills the fields by name; malformed JSON makes Gson throw instead of returning
        // null.
        return new Gson().fromJson(rawData, WeiboAuthData.class);
    }

    public static class WeiboAuthData implements Serializable {
        public String weiboUserId;
        public String accessToken;
        public boolean isAuthorized;

        public WeiboAuthData(String weiboUserId, String accessToken, boolean isAuthorized) {
            this.weiboUserId = weiboUserId;
            this.accessToken = accessToken;
            this.isAuthorized = isAuthorized;
        }
    }


}
