/*
 * Carries out the review actions for a product: listing reviews page by page, creating or editing
 * a review, attaching images, and fetching, liking, unliking, deleting and reporting a single
 * review. Listing and posting are cold Observables whose network call runs on subscription; the
 * other actions are Callables that run when call() is invoked. Every action takes its OkHttp
 * client from ApiManager, and the review post and image upload use the upload client. The session
 * user from SessionStorage decides which listing URL is used and supplies the author id when a
 * review is posted.
 */
package com.velleria.product_review_api;

import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.product_review_api.dto.PostReviewDto;
import com.velleria.product_review_api.dto.ReportProductReviewDto;
import com.velleria.product_review_api.dto.UploadReviewImageDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ProductReviewApi {



    /**
     * Content type for the JSON body sent when an existing review is updated with PUT.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Observable<List<UserProductReviewDto>> fetchReviews(String productId, int page) {
        return new Observable<List<UserProductReviewDto>>() {
            @Override
            protected void subscribeActual(Observer<? super List<UserProductReviewDto>> observer) {
                // Disposable.empty() cannot cancel anything, so the blocking request below always
                // runs to the end once subscribed.
                observer.onSubscribe(Disposable.empty());
                PjUser user = SessionStorage.getLocalUser();
                String url = "review/product/{productId}/user/{userId}/page/{page}?size=5";
                // A signed-in user gets the per-user listing, and an absent or empty id falls back
                // to the public list path. For user "42", product "7" and page 2 the path is
                // review/product/7/user/42/page/2?size=5, and without a user it is
                // review/2/list/7?size=5. Both paths ask for five reviews per page.
                if (user.getId() == null || user.getId().isEmpty()) {
                    url = "review/{page}/list/{productId}?size=5";
                }else{
                    url = url.replace("{userId}", String.valueOf(user.getId()));
                }

                String requestUrl = url.replace("{page}", String.valueOf(page));
                requestUrl = requestUrl.replace("{productId}", productId);
                Request.Builder requestBuild = RequestHelper.getRequest(requestUrl);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                // TypeToken keeps the element type of the list, which runtime erasure would
                // otherwise drop.
                Type tokenType = new TypeToken<List<UserProductReviewDto>>(){}.getType();
                //A paged result carries the reviews in its "content" array; otherwise the body is parsed as is
                try (Response response = client.newCall(request).execute()) {
                    String json = response.body().string();
                    response.close();
                    JsonElement jsonElement = JsonParser.parseString(json);
                    String jsonStrResult = json;
                    if (jsonElement.isJsonObject() && jsonElement.getAsJsonObject().has("content")) {
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        JsonArray jsonArray = jsonObject.get("content").getAsJsonArray();
                        jsonStrResult = jsonArray.toString();
                    }

                    List<UserProductReviewDto> dataList = new ArrayList<>();
                    dataList = new Gson().fromJson(jsonStrResult, tokenType);

                    // RxJava rejects null in onNext, so a null result is reported as an error. A
                    // JSON array with no items gives an empty list and is emitted normally.
                    if (dataList != null){
                        observer.onNext(dataList);
                    }else{
                        observer.onError(new Throwable("product review is null"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // Network failures, unparseable JSON and a "content" value that is not an
                    // array all end here and go to onError.
                    observer.onError(ex);
                }
            }
        };
    }

    public static Observable<PostReviewDto> postReview(PostReviewDto postReviewDto) {
        // The session user is read when postReview is called, not on subscription, and its id is
        // written into the caller's DTO at once. Long.parseLong throws NumberFormatException for
        // an id that is not a decimal number, before any Observable exists.
        PjUser user = SessionStorage.getLocalUser();

        if (user != null){
            postReviewDto.setUserId(Long.parseLong(user.getId()));
        }

        return new Observable<PostReviewDto>() {
            @Override
            protected void subscribeActual(Observer<? super PostReviewDto> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder requestBuild = RequestHelper.getRequest("review");

                // A DTO without an id is a new review and is sent as a multipart form POST. A DTO
                // with an id is an edit, and the whole DTO is sent as JSON with PUT to the same
                // review path.
                if (postReviewDto.getId() == null) {

                    // productId, userId and rating must be set, since toString is called on each
                    // of them.
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("productId", postReviewDto.getProductId().toString())
                            .addFormDataPart("userId", postReviewDto.getUserId().toString())
                            .addFormDataPart("rating", postReviewDto.getRating().toString())
                            .addFormDataPart("content", postReviewDto.getContent());
                    // challengeId is optional and is added as a form part only when present.
                    if (postReviewDto.getChallengeId() != null) {
                        builder.addFormDataPart("challengeId", String.valueOf(postReviewDto.getChallengeId()));
                    }

                    MultipartBody multipartBody = builder.build();

                    requestBuild.method("POST", multipartBody);
                }else{
                    RequestBody body = RequestBody.create(new Gson().toJson(postReviewDto), JSON);
                    requestBuild.method("PUT", body);
                }

                // The upload client from ApiManager executes both the create and the edit request.
                OkHttpClient client = ApiManager.getInstance().getUploadHttpClient();
                Request request = requestBuild.build();
                try (Response response = client.newCall(request).execute()) {
                    String json = response.body().string();
                    Log.d("res", json);
                    // Only 200 counts as success; any other code, including other 2xx codes, takes
                    // the error branch.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        PostReviewDto postReviewResponse = new Gson().fromJson(json, PostReviewDto.class);
                        observer.onNext(postReviewResponse);
                    }else{
                        //for Duplicate review error
                        if (response.headers().get("X-null-error") != null && response.headers().get("X-null-error") != null){
                            // The header text becomes the error message only when it contains
                            // "reviewed". Every other failure reports the HTTP reason phrase from
                            // response.message().
                            String message = response.headers().get("X-null-error");
                            if (message.contains("reviewed")){
                                observer.onError(new Throwable(message));
                                return;
                            }
                        }
                        observer.onError(new Throwable(response.message()));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    // The exception is rewrapped as a plain Throwable that carries only its
                    // message, so subscribers cannot tell failure types apart by class.
                    observer.onError(new Throwable(ex.getMessage()));
                }
            }
        };
    }

    /**
     * Returns null instead of throwing when the upload fails. A non-200 status or an I/O error is
     * caught and printed below, so callers must check the result for null.
     */
    public static Callable<PostReviewDto> addReviewImage(UploadReviewImageDto uploadReviewImageDto) {

        return new Callable<PostReviewDto>() {
            @Override
            public PostReviewDto call() throws Exception {

                Request.Builder requestBuild = RequestHelper.getRequest("product/review/image/");
                PostReviewDto postReview = null;

                //Extract image type, create media type for file part and prepare image to be sent to the API
                File imageFile = new File(uploadReviewImageDto.getLocalMediaWrapper().getImagePath());
                Uri imageUri = Uri.fromFile(imageFile);
                // getFileExtensionFromUrl returns an empty string for names it cannot parse, so
                // imageType may be null, in which case the image part is sent without a media type.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
                String imageType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
                // The order number prefixes the file name: order 2 and IMG_01.jpg give the part
                // name 2_IMG_01.jpg. The same order is also sent in its own imageOrder field.
                String orderFileName = uploadReviewImageDto.getImageOrder() + "_" + imageFile.getName();
                MultipartBody multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("image", orderFileName, RequestBody.create(imageFile, imageType != null ? MediaType.parse(imageType) : null))
                        .addFormDataPart("productReviewId", String.valueOf(uploadReviewImageDto.getReviewId()))
                        .addFormDataPart("imageOrder", String.valueOf(uploadReviewImageDto.getImageOrder()))
                        .build();
                requestBuild.method("POST", multipartBody);


                OkHttpClient client = ApiManager.getInstance().getUploadHttpClient();
                Request request = requestBuild.build();

                //try-with-resources makes sure the response gets closed
                try (Response response = client.newCall(request).execute()) {
                    Log.d("order:", orderFileName);
                    String json = response.body().string();
                    Log.d("res", json);
                    // A 200 body is decoded as PostReviewDto. Any other status is raised as an
                    // exception carrying the reason phrase, which the catch below prints and
                    // discards.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        postReview = new Gson().fromJson(json, PostReviewDto.class);
                        response.close();
                    }else{
                        throw new Exception(response.message());
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                // Still null unless a 200 response was parsed.
                return postReview;
            }
        };
    }


    public static Callable<UserProductReviewDto> fetchSingleReview(int id) throws IOException {
        return new Callable<UserProductReviewDto>() {
            @Override
            public UserProductReviewDto call() throws Exception {
                // The int id is appended as is, so id 31 requests review/single/31.
                Request.Builder requestBuild = RequestHelper.getRequest("review/single/" + id);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                return RequestWrapper.executeRequest(client, request, UserProductReviewDto.class);
            }
        };
    }

    public static Callable<UserProductReviewDto> likeReview(long reviewId) throws IOException {
        return new Callable<UserProductReviewDto>() {
            @Override
            public UserProductReviewDto call() throws Exception {
                String resource = "review/{id}/like";
                resource = resource.replace("{id}", String.valueOf(reviewId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                // OkHttp refuses a PUT without a request body, so an empty body is attached; it
                // carries no data.
                RequestBody body = RequestBody.create("", MediaType.parse("application/html"));
                requestBuild.method("PUT", body);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                UserProductReviewDto response = RequestWrapper.executeRequest(client, request, UserProductReviewDto.class);
                return response;
            }
        };
    }

    /**
     * Same request shape as likeReview against the remove-like path, returning the review as the
     * server sends it back.
     */
    public static Callable<UserProductReviewDto> removeLike(long reviewId) throws IOException {
        return new Callable<UserProductReviewDto>() {
            @Override
            public UserProductReviewDto call() throws Exception {
                String resource = "review/{id}/remove-like";
                resource = resource.replace("{id}", String.valueOf(reviewId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                RequestBody body = RequestBody.create("", MediaType.parse("application/html"));
                requestBuild.method("PUT", body);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                UserProductReviewDto response = RequestWrapper.executeRequest(client, request, UserProductReviewDto.class);
                return response;
            }
        };
    }

    public static Callable<String> deleteReview(long reviewId) throws IOException {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                String resource = "review/delete/{id}";
                resource = resource.replace("{id}", String.valueOf(reviewId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                // Deletion is requested with a GET on review/delete/{id}, and the response is
                // returned to the caller as a String.
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                String response = RequestWrapper.executeRequest(client, request, String.class);
                return response;
            }
        };
    }

    public static Callable<String> reportProductReview(ReportProductReviewDto reportReviewDto) throws IOException {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The report DTO is serialized whole with Gson and posted as JSON.
                String postJSON = new Gson().toJson(reportReviewDto);
                Request.Builder requestBuild = RequestHelper.getRequest("product-review-report");
                requestBuild.method("POST", RequestBody.create(postJSON, RequestHelper.JSONContentType));
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                JsonElement response = RequestWrapper.executeRequest(client, request, JsonElement.class);
                // The parsed response is turned back into JSON text, so callers receive the string
                // form of whatever element the server returned.
                return response.toString();
            }
        };
    }
}
