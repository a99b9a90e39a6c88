/*
 * Opens the terms page through DeepLinkHandler.openWebView and checks the client's link routing.
 * An address under the server's base URL loads in place, so shouldOverrideUrlLoading returns
 * false. Another host is handed to an ACTION_VIEW intent, and the web activity finishes.
 */
package com.velleria.pj_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;

/** The in-app web view shows the given page, keeps own links and sends outside links out. */
public class PjWebViewTest extends AppTest {

    @Test
    public void opensThePageAndSendsOutsideLinksOut() {
        String terms = server().baseUrl() + "web/terms";
        DeepLinkHandler.openWebView(terms, app());
        Activity web = followStarted();
        // The WebView sits inside PjWebContainer and is reached through getmWebView.
        WebView view = ((PjWebContainer) web.findViewById(R.id.webView)).getmWebView();
        assertEquals(terms, shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(view, server().baseUrl() + "web/privacy"));
        // A true result means the WebView does not load this address itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/brand"));
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.com/brand", out.getDataString());
        assertTrue(web.isFinishing());
    }
}
