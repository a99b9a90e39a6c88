package com.velleria.shared_lib.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs a request synchronously (so never on the main thread) and parses the JSON answer with Gson
 * into the given type. A String type gets the body as it is, unless the body is a JSON string.
 * An answer outside 2xx throws an IOException whose message is the server's error text: the
 * "message" (or "error") of a JSON error body, else the body, else the HTTP status line. An answer
 * that doesn't parse into the type throws an IOException too.
 */
public final class RequestWrapper {

    private static final Gson gson = new Gson();

    private RequestWrapper() {
    }

    public static <T> T executeRequest(Request request, Class<T> type) throws IOException {
        return execute(ApiManager.getInstance().getHttpClient(), request, type);
    }

    public static <T> T executeRequest(Request request, Type type) throws IOException {
        return execute(ApiManager.getInstance().getHttpClient(), request, type);
    }

    public static <T> T executeRequest(OkHttpClient client, Request request, Class<T> type) throws IOException {
        return execute(client, request, type);
    }

    public static <T> T executeUploadRequest(Request request, Class<T> type) throws IOException {
        return execute(ApiManager.getInstance().getUploadHttpClient(), request, type);
    }

    @SuppressWarnings("unchecked")
    private static <T> T execute(OkHttpClient client, Request request, Type type) throws IOException {
        String body;
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            body = responseBody == null ? "" : responseBody.string();
            if (!response.isSuccessful()) {
                throw new IOException(errorText(body, response.code() + " " + response.message()));
            }
        }
        if (type == String.class && !body.trim().startsWith("\"")) {
            return (T) body;
        }
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new IOException("Unexpected answer from " + request.url().encodedPath() + ": " + e.getMessage(), e);
        }
    }

    private static String errorText(String body, String statusLine) {
        if (body.trim().isEmpty()) {
            return statusLine;
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject()) {
                JsonObject error = json.getAsJsonObject();
                for (String key : new String[]{"message", "error"}) {
                    if (error.has(key) && error.get(key).isJsonPrimitive()) {
                        return error.get(key).getAsString();
                    }
                }
            }
        } catch (RuntimeException notJson) {
            // a plain text answer is the message itself
        }
        return body;
    }
}
