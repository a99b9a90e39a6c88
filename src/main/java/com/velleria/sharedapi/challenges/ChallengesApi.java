/*
 * Builds and runs HTTP calls for the challenge and badge endpoints, using RequestHelper.getRequest
 * to create each request and RequestWrapper to execute it and parse the reply. fetchPending
 * returns a Callable. The other methods return Observables whose subscribeActual does all the work
 * synchronously at subscription time: it signals onSubscribe with an empty Disposable, runs one
 * request, then emits a single value and completes, or passes an IOException to onError. Nothing
 * runs until call() or subscribe(), and each subscription sends a fresh request, so the caller
 * picks the thread and decides how often the server is hit.
 */
package com.velleria.sharedapi.challenges;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.sharedapi.challenges.dto.BadgeActionDetail;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.sharedapi.challenges.dto.SubmitChallengeAnswerDto;
import com.velleria.sharedapi.challenges.dto.SubmitChallengeLinkDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ChallengesApi {

    /**
     * The request runs on whichever thread invokes call(), and any exception from RequestWrapper
     * propagates out of call() rather than being caught here; GlobalStateViewModel calls it on a
     * background executor.
     */
    public static Callable<PendingChallengesDto> fetchPending(String userId) {

        return new Callable<PendingChallengesDto>() {
            @Override
            public PendingChallengesDto call() throws Exception {
                // The {userId} placeholder is replaced literally, so a userId of 42 yields
                // tasks/pending/42; a null userId makes String.replace throw a
                // NullPointerException inside call().
                Request.Builder request =
                        RequestHelper.getRequest(
                                "tasks/pending/{userId}".replace("{userId}", userId));
                request.method("GET", null);
                // The anonymous TypeToken subclass captures the target type for Gson; for this
                // non-generic class it resolves to PendingChallengesDto itself.
                Type responseType = new TypeToken<PendingChallengesDto>() {}.getType();
                PendingChallengesDto pendingChallengesDto =
                        RequestWrapper.executeRequest(request.build(), responseType);
                return pendingChallengesDto;
            }
        };
    }

    /**
     * The request runs synchronously inside subscribeActual, so the thread is set by subscribeOn.
     * onSubscribe is called before the request runs.
     */
    public static Observable<ChallengeDto> fetchChallengeById(String challengeId, String userId) {
        return new Observable<ChallengeDto>() {
            @Override
            protected void subscribeActual(Observer<? super ChallengeDto> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request =
                        RequestHelper.getRequest("badge/challenge-action/" + challengeId + "/user/"+userId);
                request.method("GET", null);
                Type responseType = new TypeToken<ChallengeDto>() {}.getType();
                try {
                    ChallengeDto challengeDto =
                            RequestWrapper.executeRequest(request.build(), responseType);
                    observer.onNext(challengeDto);
                    observer.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<String> submitChallengeLink(SubmitChallengeLinkDto challengeDto) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                // Serialization happens at subscription, not when the Observable is created, so
                // any field changes made to the DTO in between are what get sent, and
                // resubscribing posts the DTO again.
                Gson gson = new Gson();
                String serializedJson = gson.toJson(challengeDto);
                observer.onSubscribe(Disposable.empty());
                Request.Builder submitChallengeLink =
                        RequestHelper.getRequest("badge/badge-answer");
                submitChallengeLink.post(
                        RequestBody.create(serializedJson, RequestHelper.JSONContentType));
                try {
                    JsonObject jsonObject =
                            RequestWrapper.executeRequest(submitChallengeLink.build(), JsonObject.class);
                    // The response body is passed on as its JSON text rather than as a typed
                    // object.
                    observer.onNext(jsonObject.toString());
                    observer.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Posts to the same badge/badge-answer endpoint as submitChallengeLink, so the two calls
     * differ only in the JSON body built from their DTO type.
     */
    public static Observable<String> submitChallengeAnswer(SubmitChallengeAnswerDto challengeDto) {

        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                Gson gson = new Gson();
                String serializedJson = gson.toJson(challengeDto);
                observer.onSubscribe(Disposable.empty());
                Request.Builder submitChallengeAnswer =
                        RequestHelper.getRequest("badge/badge-answer");
                submitChallengeAnswer.post(
                        RequestBody.create(serializedJson, RequestHelper.JSONContentType));
                try {
                    JsonObject jsonObject =
                            RequestWrapper.executeRequest(
                                    submitChallengeAnswer.build(), JsonObject.class);
                    observer.onNext(jsonObject.toString());
                    observer.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<BadgeActionDetail> fetchRejectedActionDetail(String challengeId,Long userId) {

        return new Observable<BadgeActionDetail>() {
            @Override
            protected void subscribeActual(Observer<? super BadgeActionDetail> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request =
                        RequestHelper.getRequest("/challenge/"+challengeId+"/user/"+String.valueOf(userId));
                request.method("GET", null);
                Type responseType = new TypeToken<BadgeActionDetail>() {}.getType();
                try {
                    BadgeActionDetail actionDetail =
                            RequestWrapper.executeRequest(request.build(), responseType);
                    observer.onNext(actionDetail);
                    observer.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Uploads one local image as a multipart form and on success re-emits the same
     * LocalMediaWrapper the caller passed in, so the subscriber can match the result to its own
     * item; the server's response body is not used.
     */
    public static Observable<LocalMediaWrapper> submitChallengeImage(
            String badgeId, String challengeId, String userId, LocalMediaWrapper image) {

        return new Observable<LocalMediaWrapper>() {

            @Override
            protected void subscribeActual(Observer<? super LocalMediaWrapper> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request =
                        RequestHelper.getRequest("badge/badge-answer/picture");

                String imagePath = image.getImagePath();
                File file = new File(imagePath);

                // The extension is taken from the file URI. An empty extension gives a null MIME
                // type, and the file part is then sent without a media type.
                String extension =
                        MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());

                // The lookup uses the lower-case extension, so a file ending in .JPG resolves the
                // same way as one ending in .jpg.
                String mimeType =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());

                // Only the uploaded part name gets the mob_ prefix, for example IMG_1.jpg is sent
                // as mob_IMG_1.jpg; the local file keeps its name.
                String filename = "mob_" + file.getName();

                // OkHttp reads the file when the body is written during the request, so a missing
                // or unreadable file fails at that point, not here.
                RequestBody fileBody = RequestBody.create(file, mimeType != null ? MediaType.parse(mimeType) : null);

                RequestBody fileUpload =
                        new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("file", filename, fileBody)
                                .addFormDataPart("badgeId", String.valueOf(badgeId))
                                .addFormDataPart("challengeId", String.valueOf(challengeId))
                                .addFormDataPart("userId", String.valueOf(userId))
                                .build();

                request.method("POST", fileUpload);

                try {
                    // Passing Object.class means the response is parsed and then discarded;
                    // success is judged only by no IOException being thrown.
                    RequestWrapper.executeUploadRequest(request.build(), Object.class);
                    observer.onNext(image);
                    observer.onComplete();
                } catch (IOException e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }
}
