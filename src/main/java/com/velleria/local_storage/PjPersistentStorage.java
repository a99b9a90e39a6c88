/*
 * Saves the last login phone number and a privacy-agreement flag in the PJ_PERSISTENT_STORAGE
 * preferences file. SessionStorage.savePjUser writes the login here on each save, and the flag is
 * only tested for being non-empty.
 */
package com.velleria.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  Lightweight storage kept apart from the auth storage (PJ_AUTH_STORAGE),
 *  so clearing the auth storage leaves the last login and the privacy agreement intact.
 * */
public final class PjPersistentStorage {

    public final static String PJ_PERSISTENT_STORAGE = "PJ_PERSISTENT_STORAGE";

    public static void saveLastLogin(String phoneNumber, Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(PJ_PERSISTENT_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString("last_login", phoneNumber).apply();
    }

    public static String getSavedLogin(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(PJ_PERSISTENT_STORAGE, Context.MODE_PRIVATE);
        // Returns "" when no login has been saved.
        return sheared.getString("last_login", "");
    }

    public static boolean isAgreePrivacyPolicy(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(PJ_PERSISTENT_STORAGE, Context.MODE_PRIVATE);
        // Any non-empty stored value counts as agreed, and an unset key gives "" and so false.
        return !sheared.getString("agree_privacy", "").isEmpty();
    }

    public static void setAgreePrivacy(Context context){
        SharedPreferences sheared = context.getApplicationContext().getSharedPreferences(PJ_PERSISTENT_STORAGE, Context.MODE_PRIVATE);
        // Writes "1"; nothing in this class clears the flag once set.
        sheared.edit().putString("agree_privacy", "1").apply();
    }
}
