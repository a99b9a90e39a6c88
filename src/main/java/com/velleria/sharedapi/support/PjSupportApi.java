/*
 * Wraps the chat backend's HTTP endpoints as RxJava Observables that do nothing until subscribed.
 * Each method returns an anonymous Observable whose subscribeActual builds an OkHttp request
 * against GeneralConfig.chatBackend through RequestHelper, runs it through RequestWrapper on the
 * subscribing thread, then emits exactly one value and completes, or calls onError on any
 * exception. Every subscription repeats the request, since nothing is cached or shared between the
 * methods. joinChat is the only method that chains two requests: it loads the account first, then
 * joins.
 */
package com.velleria.sharedapi.support;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.support.dto.ChatMessageDto;
import com.velleria.sharedapi.support.dto.JoinGroupDto;
import com.velleria.sharedapi.support.dto.PendingChatDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class PjSupportApi {
    /**
     * Fetches one page of a group's messages; for groupUid "g1", pageno 0, size 20 the path
     * becomes "chat/messages?group=g1&page=0&size=20", and the messages are read from the
     * "content" array of the response object.
     */
    public static Observable<List<ChatMessageDto>> getGroupMessages(String groupUid, Integer pageno, Integer size){

        return new Observable<List<ChatMessageDto>>() {

            @Override
            protected void subscribeActual(Observer<? super List<ChatMessageDto>> observer) {
                // onSubscribe must precede any other signal; because the Disposable is empty,
                // disposing does not cancel a request already under way.
                observer.onSubscribe(Disposable.empty());
                String query = "chat/messages?group={group}&page={page}&size={size}".replace("{group}", groupUid).replace("{page}", String.valueOf(pageno)).replace("{size}", String.valueOf(size));

                final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, query);
                builder.get();
                // The TypeToken keeps the generic element type so Gson can build a List of
                // ChatMessageDto despite type erasure.
                TypeToken<List<ChatMessageDto>> chatListType = new TypeToken<List<ChatMessageDto>>() {
                };

                try {
                    final JsonObject resultList = RequestWrapper.executeRequest(builder.build(), JsonObject.class);
                    // getAsJsonArray yields null when "content" is absent, so the isEmpty call
                    // then throws inside the try and reaches the observer as onError.
                    JsonArray contentList = resultList.getAsJsonArray("content");

                    // An empty array is answered with a new empty list rather than parsed, so
                    // subscribers get a list even when the page has no messages.
                    if(!contentList.isEmpty()) {

                        // The array is serialized back to a string and parsed by a fresh Gson
                        // instance into typed DTOs.
                        final List<ChatMessageDto> result = new Gson().fromJson(contentList.toString(), chatListType.getType());
                        observer.onNext(result);
                        observer.onComplete();
                    } else {
                        observer.onNext(new ArrayList<>());
                        observer.onComplete();
                    }

                } catch (Exception e) {
                    // Network, HTTP and parsing failures all end here and are both printed and
                    // passed to the observer.
                    e.printStackTrace();
                    observer.onError(e);
                }

            }
        };


    }


    /**
     * Posts a text message as JSON with "group", "from" and "message" taken from the DTO, and
     * emits the server's reply parsed as a ChatMessageDto.
     */
    public static Observable<ChatMessageDto> submitMessage(ChatMessageDto messageDto){

        return new Observable<ChatMessageDto>() {

            @Override
            protected void subscribeActual(Observer<? super ChatMessageDto> observer) {
                observer.onSubscribe(Disposable.empty());
                try{

                    final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, "chat/sendMessage");
                    JsonObject body = new JsonObject();
                    body.addProperty("group", messageDto.group);
                    // The DTO's sender is sent under the key "from".
                    body.addProperty("from", messageDto.sender );
                    body.addProperty("message", messageDto.messageText);
                    builder.post( RequestBody.create(body.toString(), RequestHelper.JSONContentType));

                    observer.onNext( RequestWrapper.executeRequest(builder.build(), ChatMessageDto.class));
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }

            }
        };


    }

    /**
     * Joins the support chat: loads account data for the nickname, then posts the session user id
     * and that name, and emits the parsed JoinGroupDto.
     */
    public static Observable<JoinGroupDto> joinChat(){

        return new Observable<JoinGroupDto>() {

            @Override
            protected void subscribeActual(Observer<? super JoinGroupDto> observer) {
                observer.onSubscribe(Disposable.empty());
                try {
                    // The account fetch blocks here, so the join request is only sent once the
                    // nickname is known; if this call throws, no join request is made.
                    final UserDto user = ProfileApi.fetchAccountData().call();
                    final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, "chat/join");
                    JsonObject body = new JsonObject();
                    String usuerId = SessionStorage.getLocalUserSt();
                    body.addProperty("userId",usuerId);
                    body.addProperty("name",user.getNickname());
                    builder.post( RequestBody.create(body.toString(), RequestHelper.JSONContentType));

                    JoinGroupDto joinGroupDto = RequestWrapper.executeRequest(builder.build(), JoinGroupDto.class);
                    observer.onNext( joinGroupDto );
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }


    /**
     * Reads the pending-chat summary for one user by putting userId into the path, for example
     * "chat/pendingView/u1".
     */
    public static Observable<List<PendingChatDto>> fetchPendingMessages(String userId){

        return new Observable<List<PendingChatDto>>() {

            @Override
            protected void subscribeActual(Observer<? super List<PendingChatDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String query = "chat/pendingView/{userId}".replace("{userId}", userId);
                final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, query);
                // GET with a null body, which is the same as calling get().
                builder.method("GET", null);

                TypeToken<List<PendingChatDto>> pendingListType = new TypeToken<List<PendingChatDto>>() {
                };
                try {

                    // This overload takes a Type, so the response is parsed directly into a List
                    // of PendingChatDto with no wrapper object.
                    final List<PendingChatDto> result = RequestWrapper.executeRequest(builder.build(), pendingListType.getType());
                    observer.onNext(result);
                    observer.onComplete();


                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }

            }
        };

    }

    /**
     * Marks a channel as viewed by the given user; the status sent is always "seen", and the raw
     * response is emitted as a String.
     */
    public static Observable<String> updateChatViewStatus(String useruid, String channel){

        return new Observable<String>() {

            @Override
            protected void subscribeActual(Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, "chat/viewStatus");

                try {
                    JsonObject body = new JsonObject();
                    body.addProperty("useruid", useruid);
                    body.addProperty("channel", channel);
                    body.addProperty("status", "seen");
                    builder.post( RequestBody.create(body.toString(), RequestHelper.JSONContentType));

                    final String result = RequestWrapper.executeRequest(builder.build(), String.class);
                    observer.onNext(result);
                    observer.onComplete();


                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }

            }
        };

    }


    /**
     * Uploads an image message as a multipart form with the file part "image" plus "mimeType",
     * "group", "message" and "from" fields, and emits the server's reply.
     */
    public static Observable<ChatMessageDto> addSupportImage(ChatMessageDto chatMessageDto){


        return new Observable<ChatMessageDto>() {

            @Override
            protected void subscribeActual(Observer<? super ChatMessageDto> observer) {
                observer.onSubscribe(Disposable.empty());
                final Request.Builder builder = RequestHelper.getRequest(GeneralConfig.chatBackend, "chat/sendImageMessage");

                try {
                    // Create request body parts
                    RequestBody fileBody = RequestBody.create(chatMessageDto.image, MediaType.parse(chatMessageDto.getMimeType()));

                    // Build multipart request body
                    RequestBody requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("image", chatMessageDto.getImage().getName(), fileBody)
                            .addFormDataPart("mimeType", chatMessageDto.getMimeType())
                            .addFormDataPart("group", chatMessageDto.getGroup())
                            .addFormDataPart("message", chatMessageDto.messageText)
                            .addFormDataPart("from", chatMessageDto.getSender())
                            .build();
                    // Same as post(requestBody); the DTO's MIME type serves both as the file
                    // part's media type and as a separate form field.
                    builder.method("POST", requestBody);

                    // Uploads go through executeUploadRequest instead of executeRequest, which the
                    // other methods use.
                    final ChatMessageDto result = RequestWrapper.executeUploadRequest(builder.build(), ChatMessageDto.class);
                    observer.onNext(result);
                    observer.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }

            }
        };
    }

}
