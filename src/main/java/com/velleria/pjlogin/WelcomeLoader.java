package com.velleria.pjlogin;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLConnection;

/**
 * WebViewClient of the welcome page: answers https://appassets.androidplatform.net/assets/... from
 * the app's own assets, so the page is loaded from the APK under an https origin. Other requests go
 * on to the network as usual.
 */
public class WelcomeLoader extends WebViewClient {
    private static final String ASSETS_HOST = "appassets.androidplatform.net";
    private static final String ASSETS_PATH = "/assets/";

    /**
     * Held weakly so the client does not keep a closed screen alive. Once the screen is gone,
     * requests go to the network.
     */
    private final WeakReference<Activity> mActivity;

    public WelcomeLoader(Activity activity) {
        this.mActivity = new WeakReference<>(activity);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Uri url = request.getUrl();
        Activity activity = mActivity.get();
        String path = url.getPath();
        if (activity == null || !ASSETS_HOST.equals(url.getHost()) || path == null || !path.startsWith(ASSETS_PATH)) {
            return super.shouldInterceptRequest(view, request);
        }
        // E.g. the path /assets/www/index.html opens the asset www/index.html.
        String assetPath = path.substring(ASSETS_PATH.length());
        try {
            // The type comes from the file extension. An unknown extension gives null.
            String mimeType = URLConnection.guessContentTypeFromName(assetPath);
            return new WebResourceResponse(mimeType, "UTF-8", activity.getAssets().open(assetPath));
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset is answered with 404 instead of falling through to the network.
            return new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found", null, null);
        }
    }
}
