/*
 * Offers Weibo login checks as cold RxJava Observables built the same way as the WeChat ones. Each
 * subscription runs one request through RequestWrapper and emits a single value or an error.
 * checkCanLoginWeibo and loginWithWeibo use weibo/ paths, and loginWithWeibo saves the returned
 * session to SessionStorage before emitting it. The deprecated getAccessToken calls the wechat/
 * token endpoint and stores its result through saveWechatAuth.
 */
package com.velleria.pjlogin_api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.local_storage.WXAuthUser;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PjWeiboApi {
    /**
     * The throws clause forces callers to handle Exception, yet the body only builds the
     * Observable. Request failures arrive through onError instead.
     */
    public static Observable<Integer> checkCanLoginWeibo(String openId) throws Exception {
        return new Observable<Integer>() {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("weibo/check/" + openId);
                request.method("GET", null);
                try {
                    JsonElement result = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    // The boolean status maps to 1 for true and 0 for false. A missing field
                    // throws inside the try and ends in onError.
                    observer.onNext(result.getAsJsonObject().get("status").getAsBoolean() ? 1 : 0);
                    observer.onComplete();
                } catch (Exception e) {
                    observer.onError(e);
                    e.printStackTrace();
                }
            }
        };
    }

    public static Observable<PjUser> loginWithWeibo(WeiboLoginDto loginDto) {
        return new Observable<PjUser>() {
            @Override
            protected void subscribeActual(Observer<? super PjUser> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("weibo/login/v2");
                // Gson drops null fields by default, so new WeiboLoginDto(id) posts only
                // weiboSocialUniqueId, while the two-argument form also sends phoneNumber.
                request.post(RequestBody.create(new Gson().toJson(loginDto), RequestHelper.JSONContentType));
                try {
                    JsonElement result = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    // Parsing finishes before any save, so a response missing user.id, user.login,
                    // id_token or completeProfile fails with onError and stores no session.
                    String uid = result.getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString();
                    String openid = result.getAsJsonObject().get("user").getAsJsonObject().get("login").getAsString();
                    String token = result.getAsJsonObject().get("id_token").getAsString();
                    Integer completeProfile = result.getAsJsonObject().get("completeProfile").getAsInt();
                    PjUser pjUser = new PjUser(uid, openid, token, completeProfile);
                    // The login mode is set before saving, so the stored PjUser records that this
                    // session came from Weibo and not from WeChat.
                    pjUser.setLoginMode("weibo");
                    SessionStorage.saveRawData(result.toString());
                    SessionStorage.savePjUser(pjUser);
                    observer.onNext(pjUser);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Calls the same wechat/ token endpoint and parses the result the same way as
     * PjWechatApi.getAccessToken, but the missing-token check uses an early return.
     */
    @Deprecated
    public static Observable<WXAuthUser> getAccessToken(String authCode) {
        return new Observable<WXAuthUser>() {
            @Override
            protected void subscribeActual(Observer<? super WXAuthUser> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("wechat/sns/oauth2/access_token?code=" + authCode + "&grant_type=authorization_code");
                request.method("GET", null);
                try {
                    JsonElement jsonElement = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    // Returning right after onError keeps the Observer from also getting onNext or
                    // onComplete.
                    if (!jsonObject.has("access_token")) {
                        observer.onError(new Throwable("access token missing"));
                        return;
                    }
                    WXAuthUser wxAuthUser = new WXAuthUser();
                    wxAuthUser.setAccessToken(jsonObject.get("access_token").getAsString());
                    // unionid wins over openid. For example {"access_token":"t","openid":"o"}
                    // stores openid "o", and a body with neither field throws into onError.
                    if (jsonElement.getAsJsonObject().has("unionid")) {
                        wxAuthUser.setOpenid(jsonObject.get("unionid").getAsString());
                    } else {
                        wxAuthUser.setOpenid(jsonObject.get("openid").getAsString());
                    }
                    SessionStorage.saveWechatAuth(wxAuthUser);
                    observer.onNext(wxAuthUser);
                    observer.onComplete();
                } catch (Exception e) {
                    observer.onError(e);
                    e.printStackTrace();
                }

            }
        };
    }
}
