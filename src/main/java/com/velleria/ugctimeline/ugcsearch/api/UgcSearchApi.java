/*
 * Wraps the backend search endpoints in RxJava Observables. Each method returns a cold Observable
 * that does nothing until subscribed. On subscription, subscribeActual fills a path template, gets
 * a builder from RequestHelper and marks it GET. It then runs the request through
 * RequestWrapper.executeRequest on the subscribing thread and emits one parsed value followed by
 * onComplete, or a single onError. No state is shared between calls, so the caller picks the
 * thread with subscribeOn, and each subscription sends its own request.
 */
package com.velleria.ugctimeline.ugcsearch.api;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.ugctimeline.ugcsearch.dto.ProductSearchItemDto;
import com.velleria.ugctimeline.ugcsearch.dto.SearchCategoryDto;
import com.velleria.ugctimeline.ugcsearch.dto.SearchResponseDto;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.List;

import okhttp3.Request;

/**
 * Holds only static factories and no fields.
 */
public final class UgcSearchApi {

    /**
     * Emits the hit counts for one term; the request is built and sent when the Observable is
     * subscribed, not when this method is called.
     */
    public static Observable<SearchCategoryDto> searchCategory(String searchTerm) {

        return new Observable<SearchCategoryDto>() {
            @Override
            protected void subscribeActual(Observer<? super SearchCategoryDto> observer) {
                // onSubscribe has to come before onNext or onError; because the disposable is
                // empty, disposing does not stop a request already under way.
                observer.onSubscribe(Disposable.empty());

                // The term is URL-encoded, so characters like '&' or '#' stay in it; a null term
                // throws NullPointerException before the try block, so it escapes the onError path.
                Request.Builder request = RequestHelper.getRequest("count-objects-by-term?term={term}".replace("{term}", Uri.encode(searchTerm)));

                request.get();

                try {

                    // Blocks until the response is parsed into a SearchCategoryDto; an exception
                    // thrown here, from the network or from parsing, skips onComplete and goes to
                    // the catch.
                    SearchCategoryDto responseDto = RequestWrapper.executeRequest(request.build(), SearchCategoryDto.class);
                    observer.onNext(responseDto);
                    observer.onComplete();
                } catch (Exception e) {
                    // The stack trace goes to stderr first, then the same exception is handed to
                    // the observer.
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Emits one page of term hits. page and pageSize are boxed, so a null one is written into the
     * path as the text null. For term "red bag", page 2 and size 20 the path is
     * search-objects-by-term/pageable/2?term=red%20bag&pageSize=20.
     */
    public static Observable<SearchResponseDto> searchTerm(String searchTerm, Integer page, Integer pageSize) {

        return new Observable<SearchResponseDto>() {
            @Override
            protected void subscribeActual(Observer<? super SearchResponseDto> observer) {
                observer.onSubscribe(Disposable.empty());

                // Placeholders are replaced in order term, page, size; the term is URL-encoded, so
                // its braces can't be taken for "{page}" or "{size}".
                Request.Builder request = RequestHelper.getRequest("search-objects-by-term/pageable/{page}?term={term}&pageSize={size}".replace("{term}", Uri.encode(searchTerm)).replace("{page}", String.valueOf(page)).replace("{size}", String.valueOf(pageSize)));

                request.get();

                try {

                    SearchResponseDto response = RequestWrapper.executeRequest(request.build(), SearchResponseDto.class);
                    observer.onNext(response);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Emits a list of product hits; for term "shoe" and pageNo 0 the path becomes
     * search-products?term=shoe&pageNo=0.
     */
    public static Observable<List<ProductSearchItemDto>> searchProduct(String term, int pageNo) {

        return new Observable<List<ProductSearchItemDto>>() {
            @Override
            protected void subscribeActual(Observer<? super List<ProductSearchItemDto>> observer) {
                observer.onSubscribe(Disposable.empty());

                Request.Builder request = RequestHelper.getRequest("search-products?term={term}&pageNo={page}".replace("{term}", Uri.encode(term)).replace("{page}", String.valueOf(pageNo)));

                request.get();

                // The anonymous TypeToken subclass keeps the full generic type
                // List<ProductSearchItemDto>, which List.class would erase, so the element type
                // reaches executeRequest.
                TypeToken<List<ProductSearchItemDto>> type = new TypeToken<List<ProductSearchItemDto>>() {
                };

                try {

                    List<ProductSearchItemDto> response = RequestWrapper.executeRequest(request.build(), type.getType());
                    observer.onNext(response);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Follows the same flow as searchProduct, but against search-users, and emits user entries.
     */
    public static Observable<List<UserDto>> searchUser(String term, int pageNo) {

        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());

                Request.Builder request = RequestHelper.getRequest("search-users?term={term}&pageNo={page}".replace("{term}", Uri.encode(term)).replace("{page}", String.valueOf(pageNo)));

                request.get();

                TypeToken<List<UserDto>> type = new TypeToken<List<UserDto>>() {
                };

                try {

                    List<UserDto> response = RequestWrapper.executeRequest(request.build(), type.getType());
                    observer.onNext(response);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Emits the follower list of a user; userId "42" gives users/42/follower. A null id throws
     * from replace before the try block, so it never reaches onError.
     */
    public static Observable<List<UserDto>> searchFollowers(String userId) {

        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());

                Request.Builder request = RequestHelper.getRequest("users/{userId}/follower".replace("{userId}", userId));

                request.get();

                TypeToken<List<UserDto>> type = new TypeToken<List<UserDto>>() {
                };

                try {

                    List<UserDto> response = RequestWrapper.executeRequest(request.build(), type.getType());
                    observer.onNext(response);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    /**
     * Same as searchFollowers except for the suffix, e.g. users/42/following.
     */
    public static Observable<List<UserDto>> searchFollowing(String userId) {

        return new Observable<List<UserDto>>() {
            @Override
            protected void subscribeActual(Observer<? super List<UserDto>> observer) {
                observer.onSubscribe(Disposable.empty());

                Request.Builder request = RequestHelper.getRequest("users/{userId}/following".replace("{userId}", userId));

                request.get();

                TypeToken<List<UserDto>> type = new TypeToken<List<UserDto>>() {
                };

                try {

                    List<UserDto> response = RequestWrapper.executeRequest(request.build(), type.getType());
                    observer.onNext(response);
                    observer.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }
}
