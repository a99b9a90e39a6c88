/*
 * Builds calls to the profile, badge and score endpoints in two styles. The Callable factories do
 * nothing until call() runs; the request then executes on the calling thread, and any failure
 * propagates as an exception. The Observable factories run their request inside subscribeActual,
 * so each subscription sends a fresh request on the subscribing thread. Each subscription then
 * emits one value and completes, or signals onError. Paths are passed to RequestHelper.getRequest,
 * and RequestWrapper parses each response into the type it is given.
 */
package com.velleria.sharedapi.profile;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.dto.ChangeNicknameDto;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;
import com.velleria.sharedapi.profile.dto.TopEditorsDto;
import com.velleria.sharedapi.profile.dto.UploadProfileImageDto;
import com.velleria.sharedapi.profile.dto.UserInterestDto;
import com.velleria.sharedapi.profile.dto.UserLocationInfoDto;
import com.velleria.sharedapi.profile.dto.UsernameInfoDto;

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

public final class ProfileApi {

    /**
     * Returns a Callable whose call() fetches the follower and following data for userId; each
     * call() sends a new GET.
     */
    public static Callable<FollowingFollowersDto> fetchFollowers(String userId) throws IOException {
        return new Callable<FollowingFollowersDto>() {
            @Override
            public FollowingFollowersDto call() throws Exception {
                String url = "users/{userId}/follower-following".replace("{userId}", userId);

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                // The anonymous TypeToken subclass keeps the generic type at runtime, so getType()
                // tells RequestWrapper what to parse the body into.
                TypeToken type = new TypeToken<FollowingFollowersDto>() {
                };

                FollowingFollowersDto followingFollowersDto = RequestWrapper.executeRequest(request, type.getType());

                return followingFollowersDto;
            }
        };
    }

    /**
     * Returns a Callable that sends a GET to users/account and parses the body into a UserDto.
     */
    public static Callable<UserDto> fetchAccountData() throws IOException {
        return new Callable<UserDto>() {
            @Override
            public UserDto call() throws Exception {
                // Unlike fetchPublicAccount below, this path carries no user id.
                String url = "users/account";

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                TypeToken type = new TypeToken<UserDto>() {
                };

                UserDto accountData = RequestWrapper.executeRequest(request, type.getType());

                return accountData;
            }
        };
    }


    public static Callable<UserDto> fetchPublicAccount(Long userId) throws IOException {
        return new Callable<UserDto>() {
            @Override
            public UserDto call() throws Exception {
                // String.valueOf turns the Long id into text, so 42 gives users/public-account/42.
                String url = "users/public-account/{userId}".replace("{userId}", String.valueOf(userId));

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                TypeToken type = new TypeToken<UserDto>() {
                };

                UserDto accountData = RequestWrapper.executeRequest(request, type.getType());

                return accountData;
            }
        };
    }

    /**
     * Each call() fetches the badges for userId as a list of ProfileBadgeDto.
     */
    public static Callable<List<ProfileBadgeDto>> fetchProfileBadge(String userId) throws IOException {
        return new Callable<List<ProfileBadgeDto>>() {
            @Override
            public List<ProfileBadgeDto> call() throws Exception {
                String url = "badge/profile-badge/user/{userId}".replace("{userId}", userId);

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                // The body is parsed as a list, so the endpoint is expected to return a JSON array
                // of badges.
                TypeToken type = new TypeToken<List<ProfileBadgeDto>>() {
                };

                List<ProfileBadgeDto> profileBadge = RequestWrapper.executeRequest(request, type.getType());

                return profileBadge;
            }
        };
    }

    /**
     * Fetches the user's score and returns it as text rather than as a number.
     */
    public static Callable<String> fetchProfileSCore(String userId) throws IOException {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                String url = "score/{userId}".replace("{userId}", userId);

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                // The body is parsed as a plain JsonObject rather than a DTO, and only its score
                // member is read.
                JsonObject jsonObject = RequestWrapper.executeRequest(request, JsonObject.class);

                // getAsString also returns a JSON number as its text, so a score of 12 comes back
                // as "12".
                return jsonObject.get("score").getAsString();
            }
        };
    }

    /**
     * Sends the DTO as JSON in a PUT to users and emits the raw JSON response as a string.
     */
    public static Observable<String> addUsernameInfo(UsernameInfoDto usernameInfoDto) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                // The Observer contract requires onSubscribe before any other signal. Because the
                // Disposable is empty, disposing does not cancel the request that is already
                // running inside this method.
                observer.onSubscribe(Disposable.empty());
                String url = "users";

                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                // create request body
                String body = new Gson().toJson(usernameInfoDto);
                // This is the same PUT to users that changeNickname and addUserLocationInfo send;
                // only the serialized body differs.
                requestBuilder.put(RequestBody.create(body, RequestHelper.JSONContentType));

                try {
                    // The request runs synchronously inside subscribeActual, on the thread that
                    // subscribes. Any failure, including a parse error, reaches onError instead of
                    // being thrown.
                    JsonElement jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    // Emits the response JSON turned back into text with toString, not a parsed
                    // object.
                    observer.onNext(jsonResult.toString());
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };


    }

    /**
     * Sends a ChangeNicknameDto as JSON in the same PUT to users that addUsernameInfo uses;
     * emission and error handling match that method.
     */
    public static Observable<String> changeNickname(ChangeNicknameDto usernameInfoDto) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users";

                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                // create request body
                String body = new Gson().toJson(usernameInfoDto);
                requestBuilder.put(RequestBody.create(body, RequestHelper.JSONContentType));

                try {
                    JsonElement jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    observer.onNext(jsonResult.toString());
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };


    }

    /**
     * Follows the same PUT-to-users flow with a UserLocationInfoDto body: one emission of the
     * response text, then completion.
     */
    public static Observable<String> addUserLocationInfo(UserLocationInfoDto userLocationInfoDto) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users";

                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                // create request body
                String body = new Gson().toJson(userLocationInfoDto);
                requestBuilder.put(RequestBody.create(body, RequestHelper.JSONContentType));

                try {
                    JsonElement jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    observer.onNext(jsonResult.toString());
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };

    }

    /**
     * The referral code is appended straight to the path and sent as a GET; the result is the
     * response JSON as text.
     */
    public static Observable<String> addReferral(String refcode) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users/setReferral/" + refcode;

                // With no referral code, the request is skipped and an empty string is
                // emitted, so chains continue without a server call.
                if (refcode == null || refcode.isEmpty()) {
                    // RxJava 3 rejects null values in onNext, so a null refcode is emitted
                    // as an empty string.
                    observer.onNext(refcode == null ? "" : refcode);
                    // Calling onComplete right after the single value makes this path behave like
                    // the networked one, so subscribers see one item and then completion either
                    // way.
                    observer.onComplete();

                    return;
                }

                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                // A GET carries no body, so the code in the path is the only data sent.
                requestBuilder.get();


                try {
                    JsonElement jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    observer.onNext(jsonResult.toString());
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };


    }

    /**
     * Fetches the list of interest badges with a GET on badge/interest and emits it as one list.
     */
    public static Observable<List<ProfileBadeItemDto>> badgeInterest() {


        return new Observable<List<ProfileBadeItemDto>>() {
            @Override
            protected void subscribeActual(@io.reactivex.rxjava3.annotations.NonNull Observer<? super List<ProfileBadeItemDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "badge/interest";
                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                // get() sets GET explicitly, as the Callable methods above do with method("GET",
                // null).
                requestBuilder.get();

                TypeToken type = new TypeToken<List<ProfileBadeItemDto>>() {
                };

                try {
                    List<ProfileBadeItemDto> jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), type.getType());
                    observer.onNext(jsonResult);
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Posts to the same badge/interest path that badgeInterest reads, sending the ids wrapped in a
     * UserInterestDto.
     */
    public static Observable<String> addInterest(List<Long> badgeIds) {


        return new Observable<String>() {
            @Override
            protected void subscribeActual(@io.reactivex.rxjava3.annotations.NonNull Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "badge/interest";
                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                UserInterestDto userInterestDto = new UserInterestDto();
                // Gson writes the ids as a JSON array inside the DTO, so ids 3 and 7 become [3,7].
                userInterestDto.setBadgesId(badgeIds);

                // create request body
                String body = new Gson().toJson(userInterestDto);
                requestBuilder.post(RequestBody.create(body, RequestHelper.JSONContentType));

                try {
                    JsonElement jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                    observer.onNext(jsonResult.toString());
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Fetches the top editors from badge/top-editors and emits the parsed list once.
     */
    public static Observable<List<TopEditorsDto>> fetchTopeditors() {


        return new Observable<List<TopEditorsDto>>() {
            @Override
            protected void subscribeActual(@io.reactivex.rxjava3.annotations.NonNull Observer<? super List<TopEditorsDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "badge/top-editors";
                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                requestBuilder.get();

                TypeToken type = new TypeToken<List<TopEditorsDto>>() {
                };

                try {
                    List<TopEditorsDto> jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), type.getType());
                    observer.onNext(jsonResult);
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Emits only the image member of the response as text, not the whole JSON.
     */
    public static Observable<String> fetchProfileImage(String userId) {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users/profile-picture/{userId}".replace("{userId}", userId);


                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();


                try {
                    JsonObject jsonResult = RequestWrapper.executeRequest(requestBuilder.build(), JsonObject.class);
                    // A response without an image member makes get return null, so the next call
                    // throws; the catch turns that into onError.
                    String imageData = jsonResult.get("image").getAsString();
                    observer.onNext(imageData);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Uploads the local image file as multipart form data and returns the profileImage member of
     * the response. Nothing is read or sent until call() runs.
     */
    public static Callable<String> addProfileImage(String userId, UploadProfileImageDto uploadReviewImageDto) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                String url = "users/{userId}/profile".replace("{userId}", userId);

                Request.Builder requestBuilder = RequestHelper.getRequest(url);

                // Only the local image path from the DTO's media wrapper is used; the file is read
                // from disk when the request body is written.
                File file = new File(uploadReviewImageDto.getLocalMediaWrapper().getImagePath());

                Uri fuleUri = Uri.fromFile(file);
                // The extension is taken from the file URI and lower-cased before lookup; for
                // example, photo.JPG gives JPG, then jpg, then image/jpeg.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(fuleUri.toString());
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                // The uploaded file name gets a mob_ prefix, so photo.JPG is sent as
                // mob_photo.JPG.
                String imageName = "mob_" + file.getName();
                // An unrecognized extension gives a null type; the file is then sent without a
                // media type.
                MediaType mediaType = mimeType != null ? MediaType.parse(mimeType) : null;

                // A single form part named file carries the image bytes.
                requestBuilder.method("POST", new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", imageName, RequestBody.create(file, mediaType))
                        .build());

                // This is the only call in this class that uses executeUploadRequest rather than
                // executeRequest.
                JsonObject jsonResult = RequestWrapper.executeUploadRequest(requestBuilder.build(), JsonObject.class);
                // Returns the profileImage member as text; if that member is absent, get returns
                // null and call() throws.
                String resultMessage = jsonResult.get("profileImage").getAsString();
                return resultMessage;
            }
        };
    }


}
