/*
 * Links a Weibo account to the local user's social-impact record by chaining RxJava observables.
 * It gets a token (stored or from a fresh SSO login), asks the backend whether that Weibo uid may
 * be linked, fetches the Weibo profile and submits its follower count. updateWeibo picks between
 * the stored-token path and linkWeibo, and any error on the stored-token path falls back to
 * linkWeibo. Each network step wraps a blocking SocialImpactApi call in a hand-built Observable
 * that runs on a new single-thread executor. unlinkWeibo marks the record pending and clears the
 * stored token.
 */
package com.velleria.socialsharing.weibo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.socialimpact.SocialImpactApi;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.sharedapi.socialimpact.dto.SocialImpactDto;
import com.velleria.sharedapi.socialimpact.dto.WeiboDataDto;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WeiboLinker {

    private static final String TAG = WeiboLinker.class.getName();

    /**
     * Failures are raised as Throwables whose message is one of these strings, so a subscriber
     * tells failures apart by comparing getMessage() against them.
     */
    public interface Errors {
        public static final String WEIBO_NOT_FOUND = "你还未安装微博应用程序，请先下载！";
        public static final String WEIBO_AUTH_FAILED = "WEIBO_AUTH_FAILED";
        public static final String WEIBO_TAKEN = "该账号已被其他用户关联";
        public static final String FAILED_FETCH_WEIBO = "FAILED_FETCH_WEIBO";
        public static final String FAIL_LOAD_WEIBOID = "FAIL_LOAD_WEIBOID";
    }


    /**
     * With linkExisting true a fresh SSO authorization is always run; with false the stored token
     * is tried first. linkExisting is unboxed, so it must not be null.
     */
    public static Observable<SocialImpactDto> updateWeibo(final Long snsId, final WeiboManager weiboManager, final Activity context, final Boolean linkExisting) {
        try{
            // The install check runs when updateWeibo is called, not on subscribe, so a missing
            // app gives back an observable that fails with WEIBO_NOT_FOUND as soon as it is
            // subscribed.
            weiboManager.checkWeiboInstalled();
        } catch (Exception e){
            e.printStackTrace();
            return new Observable<SocialImpactDto>() {
                @Override
                protected void subscribeActual(Observer<? super SocialImpactDto> observer) {
                    observer.onSubscribe(Disposable.empty());
                    observer.onError(new Throwable(Errors.WEIBO_NOT_FOUND));
                    observer.onComplete();
                }
            };
        }


        // This path observes on the main thread; the stored-token path only sets io for
        // subscription, so its results arrive on the executor threads of the steps below.
        if (linkExisting) {
            return linkWeibo(snsId,weiboManager,context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else {
            // Reuse the stored token; if anything fails, fall back to a fresh authorization
            return getToken(context).subscribeOn(Schedulers.io())
                .flatMap(oauth2AccessToken -> checkCanLogin(oauth2AccessToken).subscribeOn(Schedulers.io())
                        .flatMap(aBoolean -> userDataFromWeibo(oauth2AccessToken.getUid(),oauth2AccessToken.getAccessToken()))).subscribeOn(Schedulers.io())
                        .flatMap(weiboDataDto -> createSocialImpactWeibo(weiboDataDto,snsId)).subscribeOn(Schedulers.io())
        .onErrorResumeWith(new Observable<SocialImpactDto>() {
            @Override
            protected void subscribeActual(Observer<? super SocialImpactDto> observer) {
                // Every error on the stored-token path lands here, including WEIBO_TAKEN and
                // FAILED_FETCH_WEIBO, so each such failure starts the SSO login UI through
                // linkWeibo and passes its results straight to the original observer.
                linkWeibo(snsId,weiboManager,context).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).safeSubscribe(observer);
            }
        });
        }
    }

    /**
     * Unlike updateWeibo and linkWeibo, the install check runs on subscribe and passes the
     * original RuntimeException through as the error.
     */
    public static Observable<SnsUserInfoDto> unlinkWeibo(
            SnsUserInfoDto snsData,
            WeiboManager weiboManager,
            Activity context) {


        return new Observable<SnsUserInfoDto>() {
            @Override
            protected void subscribeActual(Observer<? super SnsUserInfoDto> observer) {
                observer.onSubscribe(Disposable.empty());
                try {
                    weiboManager.checkWeiboInstalled();
                } catch (Exception e){
                    observer.onError(e);
                    return;
                }

                // This changes the caller's own snsData object before it is sent, so the caller
                // sees PENDING even if the server update fails.
                snsData.approvalStatus="PENDING";
                SocialImpactApi.updateSocialImpact(snsData).subscribeOn(Schedulers.io()).safeSubscribe(new DefaultObserver<SnsUserInfoDto>() {
                    @Override
                    public void onNext(SnsUserInfoDto user) {
                        // The token is cleared only after the server responds; on error it stays
                        // stored, so a later updateWeibo with linkExisting false can still reuse
                        // it.
                        AccessTokenHelper.clearAccessToken(context);
                        observer.onNext(user);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        observer.onError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        AccessTokenHelper.clearAccessToken(context);
                        observer.onComplete();
                    }
                });
            }
        };
    }


    /**
     * Steps in order: SSO login, can-link check, store the uid on the backend, fetch the profile,
     * submit follower count. Each flatMap waits for the previous step's single emission.
     */
    public static Observable<SocialImpactDto> linkWeibo(Long snsServiceId, WeiboManager manager, Activity activity) {

        try{
            manager.checkWeiboInstalled();
        } catch (Exception e){
            e.printStackTrace();
            return new Observable<SocialImpactDto>() {
                @Override
                protected void subscribeActual(Observer<? super SocialImpactDto> observer) {
                    observer.onSubscribe(Disposable.empty());
                    observer.onError(new Throwable(Errors.WEIBO_NOT_FOUND));
                }
            };
        }

        Log.d("linkWeibo:","started");
        // After ssoAuth the uid and access token are read back from AccessTokenHelper, not taken
        // from the emitted token. This only works because ssoAuth writes the token there before
        // emitting. The String from putUserWeiboId is not used by the next step.
        return manager.ssoAuth(activity)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).flatMap(oauth2AccessToken -> checkCanLogin(oauth2AccessToken))
                .subscribeOn(Schedulers.io()).flatMap(aBoolean -> putUserWeiboId(AccessTokenHelper.readAccessToken(activity).getUid())).subscribeOn(Schedulers.io())
                .flatMap(weiboUid -> userDataFromWeibo(AccessTokenHelper.readAccessToken(activity).getUid(),
                        AccessTokenHelper.readAccessToken(activity).getAccessToken())).subscribeOn(Schedulers.io())
                .flatMap(weiboDataDto -> createSocialImpactWeibo(weiboDataDto, snsServiceId));

    }

    /**
     * Emits the stored token or fails with "Weibo token missing" when the token is null or its uid
     * or access token is empty. That failure is what sends updateWeibo to the SSO fallback.
     */
    public static Observable<Oauth2AccessToken> getToken(Context context) {
        return new Observable<Oauth2AccessToken>() {
            @Override
            protected void subscribeActual(Observer<? super Oauth2AccessToken> observer) {
                observer.onSubscribe(Disposable.empty());
                Oauth2AccessToken token = AccessTokenHelper.readAccessToken(context);
                if (token==null || TextUtils.isEmpty(token.getUid()) || TextUtils.isEmpty(token.getAccessToken())) {
                    observer.onError(new Throwable("Weibo token missing"));
                } else {
                    observer.onNext(token);
                }
            }
        };
    }


    private interface ProgessCallback {
    }


    /**
     * The DTO is built when this method is called, not on subscribe. Follower count comes from
     * weiboData and the user id comes from SessionStorage at that moment.
     */
    public static Observable<SocialImpactDto> createSocialImpactWeibo(
            WeiboDataDto weiboData, Long snsServiceId) {

        SocialImpactDto socialImpactDto = new SocialImpactDto();
        socialImpactDto.setFollowerCount(weiboData.followers_count);
        socialImpactDto.setUserId(SessionStorage.getLocalUserId());
        socialImpactDto.setSnsServiceId(snsServiceId);

        return new Observable<SocialImpactDto>() {
            @Override
            protected void subscribeActual(Observer<? super SocialImpactDto> observer) {
                observer.onSubscribe(Disposable.empty());
                // A new executor per subscription keeps the blocking call() off the subscribing
                // thread. onNext and onError are delivered on that executor thread.
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception from the submit call is reported as
                            // FAILED_FETCH_WEIBO. The original cause only goes to the stack trace.
                            SocialImpactDto updatedInfo = SocialImpactApi.submitUserWeibo(socialImpactDto).call();
                            observer.onNext(updatedInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onError(new Throwable(Errors.FAILED_FETCH_WEIBO));
                        }
                    }
                });
            }
        };
    }

    /**
     * Fetches the Weibo profile for the given uid and token through the backend. The caller uses
     * only followers_count from the result.
     */
    public static Observable<WeiboDataDto> userDataFromWeibo(
            String weiboUid,String accessToken) {

        return new Observable<WeiboDataDto>() {
            @Override
            protected void subscribeActual(Observer<? super WeiboDataDto> observer) {
                observer.onSubscribe(Disposable.empty());
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Failures here use the same FAILED_FETCH_WEIBO message as
                            // createSocialImpactWeibo, so the message alone doesn't show which of
                            // the two steps failed.
                            WeiboDataDto weiboData = SocialImpactApi.getUserDataFromWeibo(weiboUid,accessToken).call();
                            observer.onNext(weiboData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onError(new Throwable(Errors.FAILED_FETCH_WEIBO));
                        }
                    }
                });
            }
        };
    }

    /**
     * Asks the backend whether the token's Weibo uid may be linked to the local user id. A false
     * answer becomes a WEIBO_TAKEN error, so downstream steps only run on true.
     */
    public static Observable<Boolean> checkCanLogin(Oauth2AccessToken oauth2AccessToken) {

        return new Observable<Boolean>() {
            @Override
            protected void subscribeActual(Observer<? super Boolean> observer) {
                observer.onSubscribe(Disposable.empty());
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The local user id is sent as its String.valueOf text.
                            boolean canLogIn = SocialImpactApi.checkCanLoginWeibo(oauth2AccessToken.getUid(),String.valueOf(SessionStorage.getLocalUserId())).call();
                            Log.d("checkCanLogin:",String.valueOf(canLogIn));
                            if (canLogIn) {
                                observer.onNext(canLogIn);
                            } else {
                                Log.d("checkCanLogin:","该账号已被其他用户关联");
                                observer.onError(new Throwable(Errors.WEIBO_TAKEN));
                            }
                        } catch (Exception e) {
                            // An exception here is passed to the observer and logged.
                            observer.onError(e);
                            Log.d("checkCanLogin :",e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * Sends the Weibo uid to the backend and emits the server's String reply. Any failure becomes
     * an Exception with message FAIL_LOAD_WEIBOID.
     */
    public static Observable<String> putUserWeiboId(String weiboId) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                final ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String canLogin = SocialImpactApi.putUserWeiboId(weiboId).call();
                            observer.onNext(canLogin);
                        } catch (Exception e) {
                            observer.onError(new Exception(Errors.FAIL_LOAD_WEIBOID));
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }


}
