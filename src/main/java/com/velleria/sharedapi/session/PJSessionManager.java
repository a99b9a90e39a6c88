/*
 * Decides from the locally stored session token whether the user stays signed in, and tears the
 * session down when it may not. validateAuthorization sends a user with no token to the welcome
 * screen; otherwise it starts an asynchronous server check through UserSessionApi.checkToken. That
 * check either refreshes the stored token and profile flag or, on a rejection message, calls
 * clearAuth. clearAuth is also the logout path.
 */
package com.velleria.sharedapi.session;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.velleria.local_storage.PjJobsStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.sharedapi.session.dto.JWTToken;
import com.sina.weibo.sdk.auth.AccessTokenHelper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class PJSessionManager {
    public static void validateAuthorization(Activity activity) {
        String token = SessionStorage.getToken();
        String s = token;

        // Returns at once when a token exists. The user stays on the current screen while the
        // check runs and is moved only if the server rejects the token.
        if (!(s == null || s.isEmpty())) {
            validateToken(activity);
        } else {
            DeepLinkHandler.showWelcomeClean(activity);
        }
    }

    public static boolean isAuthorized(Activity activity) {
        String token = SessionStorage.getToken();
        String s = token;

        // Only checks that a non-empty token is stored locally, not that the server still accepts
        // it.
        return !(s == null || s.isEmpty());
    }

    public static void setGuestMode(Activity activity) {
        SessionStorage.setGuestMode(activity);
    }
    public static void clearAuth(Context c){
        // A failure here is printed and swallowed, so logout still goes on to clear local data.
        try {
            AccessTokenHelper.clearAccessToken(c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must stay before clearStorage, because the request is built at this call from the token
        // storage still holds.
        Observable<String> unregisterDevice = UserSessionApi.unregisterDevice();
        SessionStorage.clearStorage();
        PjJobsStorage.clearTasksStorage(c);

        // There is no observeOn and every callback is empty, so the outcome is ignored, failures
        // included. The welcome screen below is shown without waiting for it.
        unregisterDevice
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .safeSubscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String success) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });


        DeepLinkHandler.showWelcomeClean(c);
    }
    private static void validateToken(Activity activity) {

        UserSessionApi.checkToken()
                .subscribeOn(Schedulers.io()) // subscribe on IO scheduler
                .observeOn(AndroidSchedulers.mainThread()) // observe on UI thread
                .safeSubscribe(new DefaultObserver<JWTToken>() {

                    @Override
                    public void onNext(JWTToken checkTokenObject) {
                        // Runs on the main thread. The server may return a different id token,
                        // which replaces the stored one.
                        SessionStorage.updateToken(checkTokenObject.getIdToken());
                        SessionStorage.setCompleteProfile(checkTokenObject.getCompleteProfile());
                    }

                    // Logs out only when the message contains one of these two substrings. Any
                    // other error, such as a network failure, is just logged and the stored token
                    // is kept.
                    @Override
                    public void onError(Throwable e) {
                        /** a rejected token logs the user out */
                        if(e.getMessage() !=null && (e.getMessage().contains("Forbidden") ||  e.getMessage().contains("Token invalid") )){
                            clearAuth(activity);
                        }

                        Log.d("UserSessionApi:e ", String.valueOf(e.getMessage()));

                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

}
