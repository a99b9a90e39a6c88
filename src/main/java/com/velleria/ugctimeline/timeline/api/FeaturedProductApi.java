/*
 * Observable that fetches featured products with a blocking GET on the subscribing thread and
 * parses the body into FeaturedProductDto items. It sets each item's image name from the first
 * entry of its image array through RequestHelper.getImagePath, then emits the list once without
 * calling onComplete. A null parse result is reported as an error with the message Empty. The
 * inner catch sends errors from reading or parsing the body to onError, and the outer catch takes
 * the IOException from executing the call.
 */
package com.velleria.ugctimeline.timeline.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeaturedProductApi extends Observable<List<FeaturedProductDto>> {
    @Override
    protected void subscribeActual(@NonNull Observer<? super List<FeaturedProductDto>> observer) {
        observer.onSubscribe(Disposable.empty());

        Type t = new TypeToken<List<FeaturedProductDto>>() {}.getType();
        Request.Builder req = RequestHelper.getRequest("products/featured");
        req.method("GET", null);

        Request request = req.build();
        OkHttpClient client = ApiManager.getInstance().getHttpClient();

        try(final Response callResponse = client.newCall(request).execute()){
            try{
                String responseBody = callResponse.body().string();

                List<FeaturedProductDto> featuredProductDtos = new Gson().fromJson(responseBody, t);
                // Gson returns null for an empty body, which takes the Empty branch below.
                if(featuredProductDtos != null) {
                    // the first image of each product is used as its display image
                    for(FeaturedProductDto x : featuredProductDtos){
                        // A product whose array is null or empty keeps whatever imageName its JSON
                        // gave it.
                        if(x.getImageArray() != null && ! x.getImageArray().isEmpty()){
                            x.setImageName(RequestHelper.getImagePath(x.getImageArray().get(0)));
                        }
                    }
                    observer.onNext(featuredProductDtos);
                }
                else {observer.onError(new Throwable("Empty"));}

            } catch (Exception e){
                observer.onError(e);
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }
}
