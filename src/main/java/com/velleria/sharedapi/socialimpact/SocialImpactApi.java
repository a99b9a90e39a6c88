/*
 * Builds HTTP requests for SNS profile lookups, Weibo account checks and linking, following users,
 * and submitting or updating social impact entries; each one starts from RequestHelper.getRequest
 * with a relative path and is sent and parsed by RequestWrapper. Most methods return a Callable
 * that does nothing until call() runs, and call() then builds, sends and parses the request on the
 * calling thread. followUsers and updateSocialImpact instead return an Observable whose
 * subscribeActual runs the request synchronously on every subscription. JSON bodies come from Gson
 * or JsonObject and are sent with RequestHelper.JSONContentType, and no state is shared between
 * calls.
 */
package com.velleria.sharedapi.socialimpact;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.sharedapi.socialimpact.dto.FollowUserDto;
import com.velleria.sharedapi.socialimpact.dto.SnsProfileDto;
import com.velleria.sharedapi.socialimpact.dto.SnsUserInfoDto;
import com.velleria.sharedapi.socialimpact.dto.SocialImpactDto;
import com.velleria.sharedapi.socialimpact.dto.WeiboDataDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class SocialImpactApi {

    /**
     * Fills the {userId} placeholder, so userId "42" gives socialimpact/user/42/snsInfo; the
     * TypeToken supplies the Type that executeRequest uses to parse the reply into SnsProfileDto.
     */
    public static Callable<SnsProfileDto> fetchPending(final String userId) throws IOException {
        return new Callable<SnsProfileDto>() {
            @Override
            public SnsProfileDto call() throws Exception {
                String URL = "socialimpact/user/{userId}/snsInfo".replace("{userId}", userId);
                Request.Builder request = RequestHelper.getRequest(URL);
                request.method("GET", null);
                TypeToken<SnsProfileDto> token = new TypeToken<SnsProfileDto>() {
                };
                return RequestWrapper.executeRequest(request.build(), token.getType());
            }
        };
    }

    /**
     * Sends a GET to weibo/check/<weiboUid>/available/<userId> and returns the "available"
     * property of the JSON reply. A reply that is not an object, or that has no "available" key,
     * makes call() throw instead of returning false.
     */
    public static Callable<Boolean> checkCanLoginWeibo(final String weiboUid, final String userId) throws IOException {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                Request.Builder request = RequestHelper.getRequest("weibo/check/" + weiboUid + "/available/" + userId);
                request.method("GET", null);
                JsonElement json = RequestWrapper.executeRequest(request.build(), JsonElement.class);
                JsonObject result = json.getAsJsonObject();

                return result.get("available").getAsBoolean();
            }
        };
    }


    /**
     * Sends a PUT to users with the body {"weiboSocialUniqueId": weiboUid}, and returns the reply
     * object turned back into a JSON string rather than a typed result.
     */
    public static Callable<String> putUserWeiboId(final String weiboUid) throws IOException {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {

                JsonObject putObject = new JsonObject();
                putObject.addProperty("weiboSocialUniqueId", weiboUid);


                RequestBody body = RequestBody.create(putObject.toString().getBytes(), RequestHelper.JSONContentType);
                Request.Builder request = RequestHelper.getRequest("users");
                request.method("PUT", body);

                JsonObject json = RequestWrapper.executeRequest(request.build(), JsonObject.class);
                return json.toString();
            }
        };
    }

    /**
     * Builds weibo/show.json?access_token=<token>&uid=<uid> by plain concatenation, so both values
     * go into the query string exactly as given; String.concat throws NullPointerException if
     * either of them is null.
     */
    public static Callable<WeiboDataDto> getUserDataFromWeibo(final String weiboUid, final String accessToken) throws IOException {
        return new Callable<WeiboDataDto>() {
            @Override
            public WeiboDataDto call() throws Exception {

                String DATA_WEIBO_01 = "weibo/show.json?access_token=";
                String DATA_WEIBO_02 = "&uid=";

                Request.Builder request = RequestHelper.getRequest(DATA_WEIBO_01.concat(accessToken).concat(DATA_WEIBO_02).concat(weiboUid));
                request.method("GET", null);
                return RequestWrapper.executeRequest(request.build(), WeiboDataDto.class);
            }
        };
    }

    /**
     * Sends a POST with the whole SocialImpactDto, serialised by Gson, to socialimpact-create and
     * parses the reply into a new SocialImpactDto. The JSON keys are the field names, and null
     * fields are left out.
     */
    public static Callable<SocialImpactDto> submitUserWeibo(final SocialImpactDto socialImpactDto) throws IOException {
        return new Callable<SocialImpactDto>() {
            @Override
            public SocialImpactDto call() throws Exception {
                Request.Builder request = RequestHelper.getRequest("socialimpact-create");

                RequestBody body = RequestBody.create(new Gson().toJson(socialImpactDto).getBytes(), RequestHelper.JSONContentType);

                request.method("POST", body);
                return RequestWrapper.executeRequest(request.build(), SocialImpactDto.class);
            }
        };
    }

    /**
     * On each subscription this sends a POST of {"followUsers":[...]} built from FollowUserDto to
     * users/follow/v2, then emits the reply as a single string and completes.
     */
    public static Observable<String> followUsers(final List<Long> userIds) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                // The observer receives this Disposable, so disposing it before the reply arrives
                // stops onNext, onComplete or onError from being called, but the HTTP call itself
                // still runs to the end.
                Disposable disposable = Disposable.empty();
                observer.onSubscribe(disposable);
                FollowUserDto followUserDto = new FollowUserDto();
                followUserDto.setFollowUsers(userIds);

                Request.Builder request = RequestHelper.getRequest("users/follow/v2");

                RequestBody body = RequestBody.create(new Gson().toJson(followUserDto), RequestHelper.JSONContentType);
                request.post(body);

                try {
                    // Any JSON shape in the reply is accepted and passed on as its string form.
                    String response = RequestWrapper.executeRequest(request.build(), JsonElement.class).toString();

                    if (!disposable.isDisposed()) {
                        observer.onNext(response);
                        observer.onComplete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!disposable.isDisposed()) {
                        observer.onError(e);
                    }
                }
            }
        };
    }

    /**
     * Sends a multipart form POST to socialimpact: the file at localImage as socialImpactImage,
     * userId, snsServiceId and, when there is one, snsUserUrl.
     */
    public static Callable<Object> submitSocialImpact(final SnsUserInfoDto snsUserInfoDto, String userId) throws IOException {
        return new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                Request.Builder request = RequestHelper.getRequest("socialimpact");
                File file = new File(snsUserInfoDto.getLocalImage());
                Uri filePath = Uri.fromFile(file);
                // The MIME type comes from the file extension. For example, photo.JPG gives JPG,
                // which is lowercased to jpg and maps to image/jpeg; for an unknown extension
                // mimeTypeURL is null and the file part is sent with no content type.
                String extension = MimeTypeMap.getFileExtensionFromUrl(filePath.toString());
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String mimeTypeURL = mime.getMimeTypeFromExtension(extension.toLowerCase());
                String fileName = file.getName();

                // snsId is a Long, so String.valueOf sends the text "null" when it is unset.
                MultipartBody.Builder mBuilder = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("socialImpactImage", fileName, RequestBody.create(file, mimeTypeURL == null ? null : MediaType.parse(mimeTypeURL)))
                        .addFormDataPart("userId", userId)
                        .addFormDataPart("snsServiceId", String.valueOf(snsUserInfoDto.snsId));
                // The default submittedUrl is "", so this part is added only when a URL has really
                // been set.
                if (snsUserInfoDto.submittedUrl != null && !snsUserInfoDto.submittedUrl.isEmpty()) {
                    mBuilder.addFormDataPart("snsUserUrl", snsUserInfoDto.submittedUrl);
                }
                request.method("POST", mBuilder.build());
                // Sent with executeUploadRequest rather than executeRequest, and the reply is
                // parsed only as a plain Object.
                return RequestWrapper.executeUploadRequest(request.build(), Object.class);
            }
        };
    }

    /**
     * Sends a PUT of the whole SnsUserInfoDto as JSON to socialimpact/<id>. An id of 7 gives
     * socialimpact/7, while a null id gives socialimpact/null because String.valueOf is applied to
     * the Long.
     */
    public static Observable<SnsUserInfoDto> updateSocialImpact(final SnsUserInfoDto snsUserInfoDto) {
        return new Observable<SnsUserInfoDto>() {
            @Override
            protected void subscribeActual(Observer <? super SnsUserInfoDto> observer) {
                // This Disposable is not kept, so results are emitted whether or not the
                // subscriber has disposed.
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("socialimpact/{id}".replace("{id}", String.valueOf(snsUserInfoDto.getId())));
                RequestBody body = RequestBody.create(new Gson().toJson(snsUserInfoDto), RequestHelper.JSONContentType);
                request.put(body);
                SnsUserInfoDto result;
                try {
                    // RxJava does not allow a null item, so an empty response comes
                    // out as an error.
                    result = RequestWrapper.executeUploadRequest(request.build(), SnsUserInfoDto.class);
                    if (result == null) {
                        throw new NullPointerException("The response body is null");
                    }
                }catch (Exception e) {
                    // After onError the method returns, so onNext and onComplete are reached only
                    // with a non-null result.
                    observer.onError(e);
                    e.printStackTrace();
                    return;
                }
                observer.onNext(result);
                observer.onComplete();
            }
        };
    }

}
