/*
 * A static facade over the private PJ_AUTH_STORAGE preferences file. It stores the user id, token,
 * phone, login mode, completion flag, WeChat and Weibo values and raw JSON, and WeiboStorage
 * writes into the same file. setup must run before any other static method, because every one of
 * them dereferences instance and the context it holds weakly. Most setters commit synchronously
 * and return whether the write succeeded; saveRawData and clearStorage use apply.
 */
package com.velleria.local_storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

public final class SessionStorage {
    /**
     * Only a weak reference is kept, so the context must stay reachable elsewhere for the static
     * methods to keep working.
     */
    private WeakReference<Context> contextWeak;
    private  static SessionStorage instance;
    public final static String PJ_AUTH_STORAGE = "PJ_AUTH_STORAGE";

    public SessionStorage(Context context){
        this.contextWeak = new WeakReference<Context>(context);
    }

    /**
     * The first call wins; later calls with a different context are ignored.
     */
    public static void setup(Context context){
        if (instance == null) {
            instance = new SessionStorage(context);
        }
    }

    /**
     * Only the id is filled in; the other fields keep PjUser's defaults.
     */
    public static PjUser getLocalUser(){
        PjUser user = new PjUser();
        user.setId(getLocalUserSt());
        return user;
    }

    public static String getUserPhone(){
        return getPreference().getString("phone", "");
    }

    /**
     * Returns null when no id is stored or the id is not numeric: "42" gives 42L, while "abc"
     * throws NumberFormatException, which is caught here and yields null.
     */
    public static Long getLocalUserId(){
        Long id = null;
        try {
            String idString = getPreference().getString("id","");
            if (!idString.isEmpty()){
                id = Long.parseLong(idString);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return id;
    }

    public static String getLocalUserSt(){
        return getPreference().getString("id", "");
    }

    public static String getToken(){
        return getPreference().getString("token","");
    }

    public static void updateToken(String token){
        instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE).edit().putString("token", token).commit();
    }

    public static boolean isProfileComplete(){
        // Only exactly 1 counts as complete; savePjUser writes 0 when completeProfile is null.
        return getPreference().getInt("completeProfile", 0) == 1;
    }

    private static SharedPreferences getPreference(){
        return instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
    }

    /**
     * Return commit result.
     * */
    public static boolean savePjUser(PjUser pjUser){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        // The login is also copied into persistent storage, so it survives clearStorage.
        PjPersistentStorage.saveLastLogin(pjUser.getLogin(), instance.getContextWeak());

        return sheared.edit().putString("id", pjUser.getId())
                .putString("token",pjUser.getToken())
                .putString("phone", pjUser.getLogin())
                .putString("loginMode", pjUser.getLoginMode())
                .putInt("completeProfile", pjUser.getCompleteProfile() != null ? pjUser.getCompleteProfile() : 0)
                .commit();
    }

    public static boolean setGuestMode(Context context){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        return sheared.edit().putString("authority","guest").commit();
    }

    public static boolean isGuest(Context context){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        // A user counts as a guest solely because no id is stored; the "authority" value that
        // setGuestMode writes does not affect the result.
        return getLocalUserSt().isEmpty();
    }

    public static void setCompleteProfile(Integer isComplete){
        // A null argument throws when it is unboxed for putInt.
        getPreference().edit().putInt("completeProfile", isComplete).commit();
    }

    public static boolean saveWechatAuth(WXAuthUser authUser){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        // The openid and access token go under separate keys, which getWxAuth reads back.
        return sheared.edit().putString("wx_openid", authUser.getOpenid()).putString("wx_token", authUser.getAccessToken()).commit();
    }

    public static boolean saveWeiboAuth(String userId){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        return sheared.edit().putString("weibo_uid", userId).commit();
    }

    public static String getWeiboUid(){
        return getPreference().getString("weibo_uid","");
    }

    public static WXAuthUser getWxAuth(){
        SharedPreferences sheared = getPreference();
        String openid = sheared.getString("wx_openid","");
        // Missing keys read as "", so the returned object is always new and may hold empty
        // strings.
        String token = sheared.getString("wx_token","");

        WXAuthUser authUser = new WXAuthUser(openid, token);
        return authUser;
    }

    public static void saveRawData(String json){
        SharedPreferences sheared = instance.getContextWeak().getApplicationContext().getSharedPreferences(PJ_AUTH_STORAGE, Context.MODE_PRIVATE);
        sheared.edit().putString("rawJson", json).apply();
    }

    /**
     * Clears all data in the auth storage.
     * */
    public static void clearStorage(){
        // Removes every key in PJ_AUTH_STORAGE, including the Weibo data that WeiboStorage keeps
        // there; PJ_PERSISTENT_STORAGE is not touched.
        getPreference().edit().clear().apply();
    }

    public Context getContextWeak() {
        return contextWeak.get();
    }
}
