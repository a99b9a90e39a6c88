/*
 * Wraps six GET endpoints as cold RxJava Observables. Each subscription builds a relative URL,
 * gets a builder from RequestHelper, and runs the request synchronously through RequestWrapper on
 * the subscribing thread. It then emits one list followed by onComplete, or calls onError if
 * anything in the try block throws. Nothing is sent until subscribe, and every subscription sends
 * its own request, so callers choose the thread with subscribeOn. The two score feeds fix the page
 * size in the query string, the searches pass only a term and page number, and the follower calls
 * are unpaged.
 */
package com.velleria.my_posts.api;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.timeline.dto.UgcResponse;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.ugcsearch.dto.ProductSearchItemDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import okhttp3.Request;

public final class UgcScoreApi {
    /**
     * Fetches one page of the user's UGC score feed, 20 items per page, and emits the content list
     * of the decoded UgcResponse. For example, userId "42" and page 3 give the path
     * score/42/ugc/3?size=20. A null page becomes the text null in the path.
     */
    public static Observable<List<UgcSampleDto>> fetchUgcScore(
            String userId, Integer page
    ) {
        return new Observable<List<UgcSampleDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<UgcSampleDto>> observer) {
                // Signals the subscription before any other callback, as the Observer contract
                // requires before onNext or onError. The Disposable is empty, so disposing it does
                // not affect a request that is already running.
                observer.onSubscribe(Disposable.empty());
                // userId is inserted without encoding, unlike the search terms below, so it must
                // already be a valid path segment. This URL is built outside the try block, so a
                // failure here is not delivered through onError.
                String url = "score/{userId}/ugc/{page}?size=20"
                        .replace("{userId}", userId)
                        .replace("{page}",String.valueOf(page));
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                try {
                    Request req = requestBuilder.build();
                    UgcResponse ugcResponse = RequestWrapper.executeRequest(req, UgcResponse.class);
                    observer.onNext(ugcResponse.getContent());
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Follows the same flow as fetchUgcScore with a page size of 8. It decodes the body as a
     * generic JsonObject, pulls out the content array itself, and maps that array to reviews.
     */
    public static Observable<List<ScoreProductReviewDto>> fetchProductScoreReview(
            String userId,Integer page) {
        return new Observable<List<ScoreProductReviewDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<ScoreProductReviewDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "score/{userId}/product-review/{page}?size=8"
                        .replace("{userId}", userId)
                        .replace("{page}",String.valueOf(page));
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                // The anonymous subclass captures the full generic type, so Gson builds
                // ScoreProductReviewDto elements. Passing a plain List.class would give map
                // elements instead.
                TypeToken<List<ScoreProductReviewDto>> typeToken
                        = new TypeToken<List<ScoreProductReviewDto>>(){};

                try {
                    Request req = requestBuilder.build();

                    // The response is a page object; the reviews are under "content"
                    JsonObject pageDto = RequestWrapper.executeRequest(req, JsonObject.class);
                    // If the body has no content key, get returns null and getAsJsonArray throws
                    // NullPointerException. A non-array content throws IllegalStateException
                    // instead. Both reach onError through the catch below.
                    JsonArray content = pageDto.get("content").getAsJsonArray();
                    // Writes the array back to text and parses it again with a default Gson, so
                    // JSON keys are matched to the Java field names of ScoreProductReviewDto.
                    List<ScoreProductReviewDto> ugcResponse = new Gson().
                            fromJson(content.toString(),typeToken.getType());
                    observer.onNext(ugcResponse);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Searches products by free text. Uri.encode percent-encodes the term so spaces or an
     * ampersand cannot break the query; for example, "red shoes" becomes red%20shoes. The body is
     * decoded straight to a list through the TypeToken's Type, with no content unwrapping.
     */
    public static Observable<List<ProductSearchItemDto>> searchProduct(String term, int pageNo){
        return new Observable<List<ProductSearchItemDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<ProductSearchItemDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "search-products?term={term}&pageNo={page}"
                        .replace("{term}", Uri.encode(term))
                        .replace("{page}",String.valueOf(pageNo));
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                TypeToken<List<ProductSearchItemDto>> typeToken
                        = new TypeToken<List<ProductSearchItemDto>>(){};

                try {
                    Request req = requestBuilder.build();

                    List<ProductSearchItemDto> searchItemList = RequestWrapper.executeRequest(req, typeToken.getType());

                    observer.onNext(searchItemList);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Same flow as searchProduct, against the user search path, decoding each element to UserDto.
     */
    public static Observable<List<UserDto>> searchUser(String term, int pageNo){
        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "search-users?term={term}&pageNo={page}"
                        .replace("{term}", Uri.encode(term))
                        .replace("{page}",String.valueOf(pageNo));
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                TypeToken<List<UserDto>> typeToken
                        = new TypeToken<List<UserDto>>(){};

                try {
                    Request req = requestBuilder.build();

                    List<UserDto> searchItemList = RequestWrapper.executeRequest(req, typeToken.getType());

                    observer.onNext(searchItemList);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Unpaged, so one emission carries the whole follower list of userId. The id goes into the
     * path unencoded.
     */
    public static Observable<List<UserDto>> searchFollowers(String userId){
        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users/{userId}/follower"
                        .replace("{userId}", userId);
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                TypeToken<List<UserDto>> typeToken
                        = new TypeToken<List<UserDto>>(){};

                try {
                    Request req = requestBuilder.build();
                    List<UserDto> searchItemList = RequestWrapper.executeRequest(req, typeToken.getType());
                    observer.onNext(searchItemList);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }


    /**
     * Mirrors searchFollowers for the accounts that userId follows, at the following path.
     */
    public static Observable<List<UserDto>> searchFollowing(String userId){
        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                String url = "users/{userId}/following"
                        .replace("{userId}", userId);
                Request.Builder requestBuilder = RequestHelper.getRequest(url);
                requestBuilder.get();

                TypeToken<List<UserDto>> typeToken
                        = new TypeToken<List<UserDto>>(){};

                try {
                    Request req = requestBuilder.build();

                    List<UserDto> searchItemList = RequestWrapper.executeRequest(req, typeToken.getType());

                    observer.onNext(searchItemList);
                    observer.onComplete();
                }catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

}
