package com.velleria.shared_lib.api;

import com.velleria.local_storage.SessionStorage;

import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Builds the requests to the app's server: base URL + path, with the stored token as a Bearer
 * Authorization header once the user is signed in.
 */
public final class RequestHelper {

    public static final MediaType JSONContentType = MediaType.get("application/json; charset=utf-8");

    /** Uploaded and stored images are served under this path of the server. */
    private static final String FILES_PATH = "files/";

    private RequestHelper() {
    }

    public static Request.Builder getRequest(String path) {
        return getRequest(ApiSettings.BASE_URL, path);
    }

    public static Request.Builder getRequest(String baseUrl, String path) {
        Request.Builder builder = new Request.Builder().url(baseUrl + path);
        String token = getAuthToken();
        if (token != null && !token.isEmpty()) {
            builder.header("Authorization", "Bearer " + token);
        }
        return builder;
    }

    /** Requests for the WeChat share data of a post; served by the same server. */
    public static Request.Builder getWechatRequest(String path) {
        return getRequest(path);
    }

    public static String getAuthToken() {
        return SessionStorage.getToken();
    }

    public static String getImagePath(String name) {
        return getImagePath(name, true);
    }

    /**
     * The URL of a stored image: a bare name or a "files/..." path becomes a URL on the server.
     * Full URLs and local files (absolute paths, file: or content: URIs) are returned as they are,
     * so the result can be passed in again. The server keeps one size of each image, so both
     * values of original give the same URL.
     */
    public static String getImagePath(String name, boolean original) {
        if (name == null || name.isEmpty() || name.startsWith("/") || name.contains(":")) {
            return name;
        }
        return name.startsWith(FILES_PATH) ? ApiSettings.BASE_URL + name : ApiSettings.BASE_URL + FILES_PATH + name;
    }
}
