package com.velleria.pushy_api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;
import com.velleria.sharedapi.session.UserSessionApi;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The signed-in user's push tokens on the backend. Both calls block, so callers run them off the
 * main thread.
 */
public class PushyApi {

    /** POST notifications/registerDevice {token, prefix}; the prefix names the vendor's push service. */
    static public Callable<String> registerPushyApi(final String token, final String prefix) {
        return new Callable<String>() {
            @Override
            public String call() throws Exception {
                JsonObject device = new JsonObject();
                device.addProperty("token", token);
                device.addProperty("prefix", prefix);

                Request.Builder requestBuilder = RequestHelper.getRequest("notifications/registerDevice");
                requestBuilder.post(RequestBody.create(device.toString(), RequestHelper.JSONContentType));

                JsonElement result = RequestWrapper.executeRequest(requestBuilder.build(), JsonElement.class);
                return result.toString();
            }
        };
    }

    /**
     * Removes the user's push tokens from the backend: the logout call. Its Observable skips
     * onSubscribe, so it is subscribed through a scheduler before blocking.
     */
    static public String unregisterPushy() {
        return UserSessionApi.unregisterDevice().subscribeOn(Schedulers.io()).blockingFirst();
    }
}
