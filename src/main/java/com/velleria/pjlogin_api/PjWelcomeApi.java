/*
 * Fetches the login-screen banner list as a cold Observable that runs one GET when subscribed and
 * emits the response as a JsonArray, or emits an error.
 */
package com.velleria.pjlogin_api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import okhttp3.Request;

public final class PjWelcomeApi {

    public static Observable<JsonArray> loadImages() {
        return new Observable<JsonArray>() {
            @Override
            protected void subscribeActual(Observer<? super JsonArray> observer) {
                observer.onSubscribe(Disposable.empty());
                Request.Builder request = RequestHelper.getRequest("banner?type=APP_LOGIN");
                request.method("GET", null);
                try {
                    JsonElement response = RequestWrapper.<JsonElement>executeRequest(request.build(), JsonElement.class);
                    // getAsJsonArray throws when the top-level JSON is not an array, for example
                    // an object. The catch routes that to onError, so a shape mismatch never emits
                    // a value.
                    observer.onNext(response.getAsJsonArray());
                    observer.onComplete();
                } catch (Exception e) {
                    observer.onError(e);
                    e.printStackTrace();
                }
            }
        };
    }

}
