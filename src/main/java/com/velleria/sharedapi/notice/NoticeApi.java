/*
 * Wraps the new-message-count request in a Callable, so nothing is sent until call() runs, and the
 * request then runs on the calling thread.
 */
package com.velleria.sharedapi.notice;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.shared_lib.api.RequestWrapper;

import java.io.IOException;
import java.util.concurrent.Callable;

import okhttp3.Request;

public final class NoticeApi {

    public static Callable<Integer> fetchNewMessageCount(String userId) throws IOException {
        return new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                String url = "users/{userId}/message-count?status=new".replace("{userId}", userId);

                Request request = RequestHelper.getRequest(url)
                        .method("GET", null)
                        .build();

                TypeToken type = new TypeToken<JsonElement>() {
                };

                JsonElement jsonElement = RequestWrapper.executeRequest(request, type.getType());

                // Expects a JSON object with a numeric count member; a response that is not an
                // object makes getAsJsonObject throw, and that exception leaves call().
                return jsonElement.getAsJsonObject().get("count").getAsInt();
            }
        };
    }

}
