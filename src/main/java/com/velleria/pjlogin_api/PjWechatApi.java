/*
 * Wraps three WeChat-related backend calls as cold RxJava Observables that do nothing until
 * subscribed. Each subscription builds a request with RequestHelper and runs it through
 * RequestWrapper inside subscribeActual. It then emits one value and completes, or it emits
 * onError for any exception, including a missing JSON field. getAccessToken and loginWithWechat
 * also write their results to SessionStorage before emitting.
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

public class PjWechatApi {
    public static Observable<Integer> checkWxRegisterStatus(String wxopenid) {
        return new Observable<Integer>() {
            @Override
            protected void subscribeActual(Observer<? super Integer> observer) {
                // The empty disposable only meets the Observer contract: disposing it does not
                // stop the request, which runs on whichever thread subscribes unless a scheduler
                // moves it.
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("wechat/check/" + wxopenid);
                request.method("GET", null);
                try {
                    JsonElement result = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    // The boolean status becomes 1 or 0, so {"status":true} emits 1. A missing
                    // status field makes getAsBoolean throw on null, and that reaches onError.
                    observer.onNext(result.getAsJsonObject().get("status").getAsBoolean() ? 1 : 0);
                    observer.onComplete();
                } catch (Exception e) {
                    observer.onError(e);
                    e.printStackTrace();
                }

            }
        };
    }

    public static Observable<PjUser> loginWithWechat(WxLoginDto wxAuthUser) {
        return new Observable<PjUser>() {
            @Override
            protected void subscribeActual(Observer<? super PjUser> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("wechat/login/v2");
                // Gson serializes the DTO's public fields and leaves out null ones by default, so
                // new WxLoginDto(id) sends only wechatSocialUniqueId.
                request.post(RequestBody.create(new Gson().toJson(wxAuthUser), RequestHelper.JSONContentType));
                try {
                    JsonElement result = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    // All four values are read before anything is saved. A response missing
                    // user.id, user.login, id_token or completeProfile therefore ends in onError
                    // without this method writing to SessionStorage.
                    String uid = result.getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString();
                    String openid = result.getAsJsonObject().get("user").getAsJsonObject().get("login").getAsString();
                    String token = result.getAsJsonObject().get("id_token").getAsString();
                    Integer completeProfile = result.getAsJsonObject().get("completeProfile").getAsInt();
                    PjUser pjUser = new PjUser(uid, openid, token, completeProfile);
                    pjUser.setLoginMode("wechat");
                    // The full response is stored next to the parsed PjUser, and both are saved
                    // before onNext, so subscribers can already read the new session from storage.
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
                    // getAsJsonObject throws for a response that is not an object, and the catch
                    // turns that into onError. A body without access_token also emits an error and
                    // saves nothing.
                    if (jsonObject != null && jsonObject.has("access_token")) {
                        WXAuthUser wxAuthUser = new WXAuthUser();
                        wxAuthUser.setAccessToken(jsonObject.get("access_token").getAsString());
                        // unionid wins and is stored as the openid. For example
                        // {"access_token":"t","unionid":"u","openid":"o"} gives openid "u".
                        // Without unionid, "o" is used, and if neither is present the null lookup
                        // throws into onError.
                        if (jsonElement.getAsJsonObject().has("unionid")) {
                            wxAuthUser.setOpenid(jsonObject.get("unionid").getAsString());
                        } else {
                            wxAuthUser.setOpenid(jsonObject.get("openid").getAsString());
                        }
                        SessionStorage.saveWechatAuth(wxAuthUser);
                        observer.onNext(wxAuthUser);
                        observer.onComplete();
                    } else {
                        observer.onError(new Throwable("access token missing"));
                    }
                } catch (Exception e) {
                    observer.onError(e);
                    e.printStackTrace();
                }
            }
        };
    }
}
