/*
 * Sends the requests behind review comments: posting a comment, loading comments in pages of
 * twenty, deleting one, and liking or unliking one. Each factory returns a Callable that builds
 * and runs its request only when call() is invoked. The request runs on the shared OkHttp client
 * from ApiManager through RequestWrapper. The list and like calls expect a wrapper object with a
 * "content" array and unwrap it before Gson maps the items to ProductReviewCommentDto.
 */
package com.velleria.product_review_api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.local_storage.SessionStorage;
import com.velleria.product_review_api.dto.ProductReviewCommentDto;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ReviewCommentApi {

    /**
     * Content type for the JSON body of a new comment.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static Callable<ProductReviewCommentDto> addReviewComment(ProductReviewCommentDto productReviewCommentDto) throws IOException {
        return new Callable<ProductReviewCommentDto>() {
            @Override
            public ProductReviewCommentDto call() throws Exception {

                // The author is taken from the session when call() runs, overwriting any userId
                // already on the caller's DTO. The DTO is changed in place before it is
                // serialized.
                Long userId = SessionStorage.getLocalUserId();
                productReviewCommentDto.setUserId(userId);
                Request.Builder requestBuild = RequestHelper.getRequest("review-comment");
                RequestBody body = RequestBody.create(new Gson().toJson(productReviewCommentDto), JSON);
                requestBuild.method("POST", body);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                ProductReviewCommentDto response = RequestWrapper.executeRequest(client, request, ProductReviewCommentDto.class);
                return response;
            }
        };
    }

     public static Callable<List<ProductReviewCommentDto>> loadReviewComments(long productReviewId, int pageNo) throws IOException {
        return new Callable<List<ProductReviewCommentDto>>() {
            @Override
            public List<ProductReviewCommentDto> call() throws Exception {
                SessionStorage.getLocalUserId();
                // Twenty comments per page. For review 15 and page 0 the path is
                // review-comment/0/list/15?size=20.
                String requestUrlTemplate = "review-comment/{pageNo}/list/{reviewId}?size={pagesize}";
                int pagesize = 20;
                String requestUrl = requestUrlTemplate.replace("{reviewId}", String.valueOf(productReviewId))
                         .replace("{pageNo}", String.valueOf(pageNo))
                        .replace("{pagesize}", String.valueOf(pagesize));
                Request.Builder requestBuild = RequestHelper.getRequest(requestUrl);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                // The response must be a JSON object, because getAsJsonObject throws
                // IllegalStateException otherwise. A missing "content" key leaves content null,
                // and the next line then throws.
                JsonObject response = RequestWrapper.executeRequest(client, request, JsonElement.class).getAsJsonObject();
                JsonElement content = response.get("content");

                String jsonStrContent = content.getAsJsonArray().toString();
                Type listType = new TypeToken<List<ProductReviewCommentDto>>(){}.getType();
                // Only the "content" array is mapped; any other fields of the wrapper object are
                // dropped.
                return new Gson().fromJson(jsonStrContent, listType);
            }
        };
    }

    public static Callable<String> deleteComment(long commentId) throws IOException {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                SessionStorage.getLocalUserId();
                // The path has no review segment: the comment id alone selects what is deleted,
                // and the response comes back as a String.
                String resource = "delete/comment-user/{id}";
                resource = resource.replace("{id}", String.valueOf(commentId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);

                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                String response = RequestWrapper.executeRequest(client, request, String.class);
                return response;
            }
        };
    }

    /**
     * Expects a response object with a "content" array. The first element of that array is then
     * parsed as a ProductReviewCommentDto.
     */
    public static Callable<ProductReviewCommentDto> likeComment(long commentId) throws IOException {
        return new Callable<ProductReviewCommentDto>() {
            @Override
            public ProductReviewCommentDto call() throws Exception {
                SessionStorage.getLocalUserId();
                String resource = "ugc-comment/{id}/like";
                resource = resource.replace("{id}", String.valueOf(commentId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                // An empty body is attached because OkHttp rejects a PUT that has none.
                RequestBody body = RequestBody.create("", MediaType.parse("application/html"));
                requestBuild.method("PUT", body);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                JsonElement response = RequestWrapper.executeRequest(client, request, JsonElement.class);
                // An empty "content" array makes get(0) throw IndexOutOfBoundsException, and any
                // items after the first are ignored.
                response = response.getAsJsonObject().get("content").getAsJsonArray().get(0);
                return new Gson().fromJson(response.toString(), ProductReviewCommentDto.class);
            }
        };
    }

    /**
     * Same request and unwrapping as likeComment, against the remove-like path, so it needs the
     * same non-empty "content" array.
     */
    public static Callable<ProductReviewCommentDto> removeLike(long commentId) throws IOException {
        return new Callable<ProductReviewCommentDto>() {
            @Override
            public ProductReviewCommentDto call() throws Exception {
                SessionStorage.getLocalUserId();
                String resource = "ugc-comment/{id}/remove-like";
                resource = resource.replace("{id}", String.valueOf(commentId));
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                RequestBody body = RequestBody.create("", MediaType.parse("application/html"));
                requestBuild.method("PUT", body);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                JsonElement response = RequestWrapper.executeRequest(client, request, JsonElement.class);
                response = response.getAsJsonObject().get("content").getAsJsonArray().get(0);
                return new Gson().fromJson(response.toString(), ProductReviewCommentDto.class);
            }
        };
    }
}
