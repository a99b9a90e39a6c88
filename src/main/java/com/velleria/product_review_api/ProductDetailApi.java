/*
 * Exposes product detail reads and the product like toggles as cold RxJava Observables. The HTTP
 * work runs inside subscribeActual, so it happens again on each subscription and blocks whichever
 * thread subscribes. Each Observable emits a single ProductDetailDto followed by onComplete, or
 * ends with onError. The fetch goes through RequestWrapper. The two like calls run on the shared
 * OkHttp client from ApiManager and parse the body with Gson themselves.
 */
package com.velleria.product_review_api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velleria.product_review_api.dto.ProductDetailDto;
import com.velleria.shared_lib.api.ApiManager;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProductDetailApi {

    public static Observable<ProductDetailDto> fetchProduct(String productId) {
        return new Observable<ProductDetailDto>() {
            @Override
            protected void subscribeActual(Observer<? super ProductDetailDto> observer) {
                // The Observer protocol requires onSubscribe before any other signal.
                // Disposable.empty() does nothing when disposed, so cancelling the subscription
                // does not stop the blocking request below.
                observer.onSubscribe(Disposable.empty());
                String resource = "products/singleWithPartners?id={id}";
                // A productId of "57" gives the path products/singleWithPartners?id=57.
                resource = resource.replace("{id}", productId);
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                try {
                    ProductDetailDto response = RequestWrapper.executeRequest(request, ProductDetailDto.class);
                    observer.onNext(response);
                    observer.onComplete();

                } catch (IOException e) {
                    // Only IOException is routed to onError here; other exceptions from the
                    // request are not caught in this method.
                    e.printStackTrace();
                    observer.onError(e);
                }
            }
        };
    }

    public static Observable<ProductDetailDto> likeProduct(String productId) {
        return new Observable<ProductDetailDto>() {
            @Override
            protected void subscribeActual(Observer<? super ProductDetailDto> observer) {
                observer.onSubscribe(Disposable.empty());
                String resource = "products/{productId}/like";
                resource = resource.replace("{productId}", productId);
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                // Liking is sent as a GET on the product's like path, and the response body is
                // read back as the product's detail.
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                Type tokenType = new TypeToken<ProductDetailDto>(){}.getType();

                // try-with-resources closes the Response on every path. The status code is not
                // examined, so whatever body comes back is handed to Gson.
                try (Response response = client.newCall(request).execute())  {
                    String str = response.body().string();
                    ProductDetailDto data = new Gson().fromJson(str, tokenType);
                    // Gson returns null for an empty body, and RxJava does not allow null in
                    // onNext, so that case ends the stream with an error instead.
                    if (data != null){
                        observer.onNext(data);
                        observer.onComplete();
                    }else {
                        observer.onError(new Throwable("product detail is null"));
                    }

                }catch (Exception ex){
                    ex.printStackTrace();
                    // Any failure, including a body that Gson cannot parse or a missing response
                    // body, ends the stream with that exception.
                    observer.onError(ex);
                }
            }
        };
    }

    /**
     * Mirrors likeProduct except for the remove-like path, with the same null check, status
     * handling and error routing.
     */
    public static Observable<ProductDetailDto> removeLike(String productId) {
        return new Observable<ProductDetailDto>() {
            @Override
            protected void subscribeActual(Observer<? super ProductDetailDto> observer) {
                observer.onSubscribe(Disposable.empty());
                String resource = "products/{productId}/remove-like";
                resource = resource.replace("{productId}", productId);
                Request.Builder requestBuild = RequestHelper.getRequest(resource);
                requestBuild.method("GET", null);
                Request request = requestBuild.build();
                OkHttpClient client = ApiManager.getInstance().getHttpClient();
                Type tokenType = new TypeToken<ProductDetailDto>(){}.getType();

                try (Response response = client.newCall(request).execute())  {
                    String str = response.body().string();
                    ProductDetailDto data = new Gson().fromJson(str, tokenType);
                    if (data != null){
                        observer.onNext(data);
                        observer.onComplete();
                    }else {
                        observer.onError(new Throwable("product detail is null"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                    observer.onError(ex);
                }
            }
        };
    }
}
