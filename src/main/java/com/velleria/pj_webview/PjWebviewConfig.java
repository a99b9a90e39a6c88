package com.velleria.pj_webview;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Settings shared by the app's web pages: script and DOM storage on (the pages talk to the app
 * through their JS bridges), pages fit to the screen, no zoom controls.
 */
public final class PjWebviewConfig {

    private PjWebviewConfig() {
    }

    /**
     * Call before the first load: only requests made after this use the given client and these
     * settings.
     */
    public static void setupWebView(WebView webView, WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
        // A default WebChromeClient is set so that page script dialogs such as alert() are shown.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With the wide viewport on, pages are laid out at their own viewport width and then
        // zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
    }
}
