package com.velleria.shared_lib.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Holds the OkHttp clients of the app: one for API calls, one with longer timeouts for uploads and
 * one for file downloads. They share one connection pool and dispatcher.
 */
public final class ApiManager {

    private static volatile ApiManager instance;

    private final OkHttpClient httpClient;
    private final OkHttpClient uploadHttpClient;
    private final OkHttpClient downloadHttp;

    private ApiManager() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        uploadHttpClient = httpClient.newBuilder()
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        downloadHttp = httpClient.newBuilder()
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public OkHttpClient getUploadHttpClient() {
        return uploadHttpClient;
    }

    public OkHttpClient getDownloadHttp() {
        return downloadHttp;
    }
}
