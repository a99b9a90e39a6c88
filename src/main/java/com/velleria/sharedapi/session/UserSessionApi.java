/*
 * Wraps the account and session endpoints as RxJava observables. Each method returns a cold
 * Observable whose subscribeActual builds a request, runs it synchronously and then emits one
 * value followed by onComplete, or a single onError. Because the call blocks the subscribing
 * thread, callers choose the thread with subscribeOn, and every new subscription repeats the
 * request. The two login methods also write the parsed user and the raw response into
 * SessionStorage before emitting.
 */
package com.velleria.sharedapi.session;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.session.dto.AccountStatusDto;
import com.velleria.sharedapi.session.dto.ChangePasswordDto;
import com.velleria.sharedapi.session.dto.ChangePhoneDTO;
import com.velleria.sharedapi.session.dto.JWTToken;
import com.velleria.sharedapi.session.dto.PasswordLoginDto;
import com.velleria.sharedapi.session.dto.RemoveAccountDTO;
import com.velleria.sharedapi.session.dto.ResetPwdDTO;
import com.velleria.sharedapi.session.dto.SmsLoginDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserSessionApi {

    static public Observable<AccountStatusDto> checkAccountStatus(String phoneNumber) {

        return new Observable<AccountStatusDto>() {
            @Override
            protected void subscribeActual(Observer<? super AccountStatusDto> observer) {
                // Disposable.empty() is handed over here and in every method below, so disposing a
                // subscription does not cancel a request that is already running.
                observer.onSubscribe(Disposable.empty());
                // The phone number is appended to the path as given, without URL encoding.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/accountStatus/" + phoneNumber);

                try {
                    AccountStatusDto accountStatus = new AccountStatusDto();
                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.get().build(), JsonElement.class);
                    // status is required. If the key is missing, get returns null and the call
                    // throws, which reaches onError.
                    accountStatus.setStatus(result.getAsJsonObject().get("status").getAsBoolean());

                    // code is optional. The literal THREE becomes 2 and any other value is parsed
                    // as an integer, so "5" gives 5. A non-numeric value or a JSON null throws
                    // inside the inner try and only leaves code at the DTO's default, while status
                    // is still emitted.
                    if(result.getAsJsonObject().get("code") != null){
                        try {
                            String code = result.getAsJsonObject().get("code").getAsString();
                            if(code.equals("THREE")){
                                accountStatus.setCode(2);

                            }else {
                                accountStatus.setCode(Integer.parseInt(code));

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    observer.onNext(accountStatus);
                    observer.onComplete();

                } catch (Exception exception) {
                    observer.onError(exception);
                    exception.printStackTrace();
                }
            }
        };
    }
    static public Observable<JWTToken> checkToken() {

        return new Observable<JWTToken>() {
            @Override
            protected void subscribeActual(Observer<? super JWTToken> observer) {
                observer.onSubscribe(Disposable.empty());
                // The parsed JWTToken is emitted unchanged. Storing it is left to the subscriber,
                // as PJSessionManager.validateToken does.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/tokenTest/v2");

                try {

                    // Any exception thrown by executeRequest goes to onError with its message
                    // intact. PJSessionManager decides whether to log out by searching that
                    // message text.
                    JWTToken result = RequestWrapper.executeRequest(requestBuilder.get().build(), JWTToken.class);
                    observer.onNext(result);
                    observer.onComplete();

                } catch (Exception exception) {
                    observer.onError(exception);
                    exception.printStackTrace();
                }
            }
        };
    }
    static public Observable<String> checkConnection() {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());


                // The request is built directly from the configured URL and the shared client
                // rather than through RequestHelper.
                String url = GeneralConfig.networkTestDomain;
                /** network check */
                OkHttpClient client = ApiManager.getInstance().getHttpClient();

                Request.Builder builder = new Request.Builder().url(url);
                Request request = builder.build();


                try {
                   // execute() throws only when no response arrives. Any HTTP status, 404 or 500
                   // included, counts as reachable and yields "ok".
                   Response result = client.newCall(request).execute();

                    // Closing releases the connection; the body is never read.
                    result.close();

                    observer.onNext("ok");
                    observer.onComplete();
                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);

                }

            }
        };
    }
    static public Observable<String> verifyPhone(
            String phone

    ) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuilder = RequestHelper.getRequest("users/send-verification-code");
                JsonObject dtoObj = new JsonObject();
                dtoObj.addProperty("newPhoneNumber", phone);
                RequestBody requestBody = RequestBody.create(dtoObj.toString(), RequestHelper.JSONContentType);
                // Sent as a PUT whose JSON body holds only newPhoneNumber.
                requestBuilder.put(requestBody);
                try {

                    JsonPrimitive result = RequestWrapper.executeRequest(requestBuilder.build(), JsonPrimitive.class);

                    // toString writes the primitive as JSON, so a string reply such as sent
                    // arrives with its quotes, as "\"sent\"".
                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }
    static public Observable<String> resetPassword(
            ResetPwdDTO changePhoneDTO

    ) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuilder = RequestHelper.getRequest("users/forgetPassword");
                // Gson serialises the DTO with its field names as JSON keys, and by default it
                // omits fields that are null.
                requestBuilder.post(RequestBody.create(new Gson().toJson(changePhoneDTO), RequestHelper.JSONContentType));
                try {

                    // Any JSON reply is accepted and passed on as its JSON text; the caller must
                    // parse it if it needs the content.
                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);

                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }
    static public Observable<String> changePhone(
            ChangePhoneDTO changePhoneDTO,
            String userId

    ) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                // userId is substituted into the path verbatim, without URL encoding.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/{userId}/change-phone".replace("{userId}",userId));
                requestBuilder.put(RequestBody.create(new Gson().toJson(changePhoneDTO), RequestHelper.JSONContentType));
                try {

                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);

                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }
    static public Observable<String> deleteAccount(
            RemoveAccountDTO removeAccountDTO

    ) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuilder = RequestHelper.getRequest("users/account/remove");
                // Sent as a POST, unlike changePhone and changePassword, which use PUT.
                requestBuilder.post(RequestBody.create(new Gson().toJson(removeAccountDTO), RequestHelper.JSONContentType));
                try {

                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);

                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }

    static public Observable<String> changePassword(
            ChangePasswordDto changePasswordDto,
            String userId

    ) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                // Same pattern as changePhone: userId goes into the path verbatim and the DTO
                // travels as a JSON PUT body.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/{userId}/change-password".replace("{userId}",userId));
                requestBuilder.put(RequestBody.create(new Gson().toJson(changePasswordDto), RequestHelper.JSONContentType));
                try {

                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);

                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();

                    if(exception.getMessage()!= null){
                        exception.getMessage().contains("match");
                    }
                    observer.onError(exception);
                }
            }
        };
    }

    static public Observable<String> unregisterDevice() {
        // Built when called, so it carries the token stored then (logout clears it before subscribing).
        Request.Builder requestBuilder = RequestHelper.getRequest("notifications/unRegisterDevice");

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());

                // Posts a zero-length body with no media type.
                RequestBody requestBody = RequestBody.create("".getBytes() );
                // post replaces whatever method and body the captured builder already holds. A
                // second subscription therefore rebuilds the same request rather than stacking
                // changes.
                requestBuilder.post(requestBody);

                try {
                    JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    observer.onNext(result.toString());
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }
    static public Observable<String> getDeleteAccountPolicy() {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuilder = RequestHelper.getRequest("users/account/delete-policy");


                try {

                    // If the policy key is missing, get returns null; a JSON null fails
                    // getAsString. Both throw into the catch and reach onError.
                    JsonObject result = RequestWrapper.executeRequest(requestBuilder.get().build(), JsonObject.class);

                    observer.onNext(result.get("policy").getAsString());
                    observer.onComplete();

                } catch (Exception exception) {
                    observer.onError(exception);
                    exception.printStackTrace();
                }
            }
        };
    }
    static public Observable<PjUser> loginWithPhone(
            SmsLoginDto smsLoginDto

    ) {

        return new Observable<PjUser>() {
            @Override
            protected void subscribeActual(Observer<? super PjUser> observer) {
                observer.onSubscribe(Disposable.empty());
                // Both login methods read the same response shape: user.id, user.login, id_token
                // and a top-level completeProfile.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/login/sms");
                requestBuilder.post(RequestBody.create(new Gson().toJson(smsLoginDto), RequestHelper.JSONContentType));

                try {
                    JsonElement loginModel = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    // Every field is read before anything is saved. A missing or mistyped field
                    // therefore throws into onError and leaves SessionStorage unchanged by this
                    // call.
                    String id = loginModel.getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString();
                    String userPhone = loginModel.getAsJsonObject().get("user").getAsJsonObject().get("login").getAsString();
                    String token = loginModel.getAsJsonObject().get("id_token").getAsString();
                    // completeProfile must be numeric, such as 1 or "1". getAsInt on a non-numeric
                    // string throws.
                    Integer completeProfile = loginModel.getAsJsonObject().get("completeProfile").getAsInt();
                    PjUser newPjUser = new PjUser(id,userPhone,token, completeProfile);
                    // The whole response is kept as raw text before the parsed user is stored. The
                    // emitted PjUser is the same object that was saved.
                    SessionStorage.saveRawData(loginModel.toString());
                    SessionStorage.savePjUser(newPjUser);
                    observer.onNext(newPjUser);
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }
    static public Observable<PjUser> loginWithWithPassword(
            PasswordLoginDto dto

    ) {

        return new Observable<PjUser>() {
            @Override
            protected void subscribeActual(Observer<? super PjUser> observer) {
                observer.onSubscribe(Disposable.empty());
                // Same flow as loginWithPhone, differing only in endpoint and request DTO. Keep
                // the two parsers in step when the response shape changes.
                Request.Builder requestBuilder = RequestHelper.getRequest("users/login/v2");
                requestBuilder.post(RequestBody.create(new Gson().toJson(dto), RequestHelper.JSONContentType));

                try {
                    JsonElement loginModel = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    String id = loginModel.getAsJsonObject().get("user").getAsJsonObject().get("id").getAsString();
                    String userPhone = loginModel.getAsJsonObject().get("user").getAsJsonObject().get("login").getAsString();
                    String token = loginModel.getAsJsonObject().get("id_token").getAsString();
                    Integer completeProfile = loginModel.getAsJsonObject().get("completeProfile").getAsInt();
                    PjUser newPjUser = new PjUser(id,userPhone,token, completeProfile);
                    SessionStorage.saveRawData(loginModel.toString());
                    SessionStorage.savePjUser(newPjUser);
                    observer.onNext(newPjUser);
                    observer.onComplete();

                } catch (Exception exception) {
                    exception.printStackTrace();
                    observer.onError(exception);
                }
            }
        };
    }



}
