/*
 * Observable that fetches the banner list with a blocking GET on whatever thread subscribes. It
 * parses the JSON body with Gson into BannerDto items and emits the list once. onComplete is never
 * called; failures in the request, the body read or the parsing go to onError. The disposable is
 * empty, so disposing does not cancel a request in flight.
 */
package com.velleria.ugctimeline.timeline.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.timeline.dto.BannerDto;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BannerApi extends Observable<List<BannerDto>> {
    @Override
    protected void subscribeActual(@NonNull Observer<? super List<BannerDto>> observer) {
        observer.onSubscribe(Disposable.empty());
        Request.Builder builder = RequestHelper.getRequest("banner");

        builder.method("GET", null);
        Request request = builder.build();

        OkHttpClient client = ApiManager.getInstance().getHttpClient();
        // TypeToken keeps the generic element type, so Gson builds BannerDto objects rather than
        // maps.
        Type t = new TypeToken<List<BannerDto>>(){}.getType();
        // try-with-resources closes the response once the body has been read.
        try(final Response callResponse = client.newCall(request).execute()){
            String responseBody = callResponse.body().string();
                List<BannerDto> bannerDtoList = new Gson().fromJson(responseBody, t);
                observer.onNext(bannerDtoList);
        } catch (Exception e){
            e.printStackTrace();
            observer.onError(e);
        }
    }
}
