/*
 * Static factories that each return a cold Observable over one paged UGC endpoint. Nothing is
 * requested until subscription, and each subscription sends a new request. Four of the five block
 * the subscribing thread in RequestWrapper.executeRequest, emit one UgcResponse and complete.
 * getRelatedUgc instead enqueues the call on OkHttp, emits a plain list built from the response
 * content on the callback thread, and never completes. Path placeholders are filled with
 * String.replace, so a null id or page becomes the text "null", except in getRelatedUgc, where a
 * null page throws.
 */
package com.velleria.ugctimeline.timeline.api;

import android.net.Uri;

import com.google.gson.Gson;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.ugctimeline.timeline.dto.UgcResponse;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UgcListApi {


    public static Observable<UgcResponse> getUgc(Integer page){
         Observable<UgcResponse> o = new Observable<UgcResponse>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super UgcResponse> observer) {
                observer.onSubscribe(Disposable.empty());

                // Page size is fixed at 12. Example: page 2 gives
                // ugc/most/like/featured/admin/list/2?size=12.
                String pathURL = "ugc/most/like/featured/admin/list/{page}?size=12"
                        .replace("{page}", String.valueOf(page));
                Request request = RequestHelper.getRequest(pathURL).get().build();
                try{
                    // executeRequest runs the request and maps the body to UgcResponse. Any
                    // exception goes to onError, with no onComplete after it.
                    UgcResponse responseMap = RequestWrapper.executeRequest(request, UgcResponse.class);
                    observer.onNext(responseMap);
                    observer.onComplete();
                }
                catch (Exception e){
                    observer.onError(e);
                    e.printStackTrace();
                }
            }
        };

        return o;
    }

    /**
     * Same pattern as getUgc, but the URL sends no size parameter.
     */
    public static Observable<UgcResponse> getProfieUgc(Integer page, Long userId)
    {
        return new Observable<UgcResponse>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super UgcResponse> observer) {
                observer.onSubscribe(Disposable.empty());
                // Example: page 0 and user 42 give ugc/most/like/featured/42/paginated/0/light.
                String pathURL = "ugc/most/like/featured/{userId}/paginated/{pageNo}/light"
                        .replace("{pageNo}", String.valueOf(page))
                        .replace("{userId}", String.valueOf(userId));
                Request.Builder request = RequestHelper.getRequest(pathURL);
                request.get();
                try{
                    UgcResponse responseMap = RequestWrapper.executeRequest(request.build(), UgcResponse.class);
                    observer.onNext(responseMap);
                    observer.onComplete();
                }
                catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<UgcResponse> getLikedUgc(Integer page, Long userId)
    {
        Observable<UgcResponse> ugcWallObservable = new Observable<UgcResponse>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super UgcResponse> observer) {
                observer.onSubscribe(Disposable.empty());

                // Example: page 1 and user 7 give ugc/7/liked/1.
                String pathURL = "ugc/{userId}/liked/{pageNo}"
                        .replace("{pageNo}", String.valueOf(page))
                        .replace("{userId}", String.valueOf(userId));
                Request.Builder request = RequestHelper.getRequest(pathURL);
                request.get();
                try{
                    UgcResponse responseMap = RequestWrapper.executeRequest(request.build(), UgcResponse.class);
                    observer.onNext(responseMap);
                    observer.onComplete();
                }
                catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
        return ugcWallObservable;
    }
    public static Observable<UgcResponse> searchUgc(Integer page, String term)
    {
        Observable<UgcResponse> ugcWallObservable = new Observable<UgcResponse>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super UgcResponse> observer) {
                observer.onSubscribe(Disposable.empty());

                // The term is URL-encoded, so characters such as & or # stay in it, and a null
                // term becomes "null".
                String pathURL = "search-ugcs/paged/{pageNo}?term={term}"
                        .replace("{pageNo}", String.valueOf(page))
                        .replace("{term}", Uri.encode(String.valueOf(term)));
                // Example: page 0 and the term "cat & dog" give
                // search-ugcs/paged/0?term=cat%20%26%20dog.
                Request.Builder request = RequestHelper.getRequest(pathURL);
                request.get();
                try{
                    UgcResponse responseMap = RequestWrapper.executeRequest(request.build(), UgcResponse.class);
                    observer.onNext(responseMap);
                    observer.onComplete();
                }
                catch (Exception e){
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
        return ugcWallObservable;
    }

    /**
     * page is converted with toString, so it must be non-null, while a null ugcid or size becomes
     * the text "null".
     */
    public static Observable<List<UgcSampleDto>> getRelatedUgc(String ugcid, Integer page, Integer size){
        Observable<List<UgcSampleDto>> ugcList = new Observable<List<UgcSampleDto>>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super List<UgcSampleDto>> observer) {
                observer.onSubscribe(Disposable.empty());
                // Example: ugcid "15", page 0 and size 6 give ugc/15/related/pageable/0?size=6.
                String pathURL = "ugc/{ugcId}/related/pageable/{pageNo}?size={size}"
                        .replace("{ugcId}", String.valueOf(ugcid))
                        .replace("{pageNo}", page.toString())
                        .replace("{size}", String.valueOf(size));
                Request request = RequestHelper.getRequest(pathURL).get().build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();

                // enqueue returns at once, so subscribeActual ends before any result. onNext or
                // onError arrives later on an OkHttp worker thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // Called for network failures, such as no connection or a timeout, when no
                        // response arrives.
                        observer.onError(e);

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        List<UgcSampleDto> ugcList = new ArrayList<>();
                        try {
                            String responseBody = response.body().string();
                            UgcResponse ugcResponse = new Gson().fromJson(responseBody, UgcResponse.class);
                            // An empty body parses to null and is reported as an "Empty ugc"
                            // error.
                            if(ugcResponse == null){
                                observer.onError(new Throwable("Empty ugc"));
                                return;
                            }
                            // addAll throws a NullPointerException if content is missing from the
                            // body, and that exception is passed to the observer.
                            ugcList.addAll(ugcResponse.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                            observer.onError(e);
                            return;
                        }
                        // Called outside the try, so an exception thrown by the observer's onNext
                        // is not turned into onError.
                        observer.onNext(ugcList);
                    }
                });
            }
        };
        return ugcList;
    }

}
