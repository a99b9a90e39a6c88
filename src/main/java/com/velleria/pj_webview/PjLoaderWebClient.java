/*
 * Controls page loading for a WebView hosted by an activity. Navigation to URLs containing the web
 * service base or the second allowed domain stays inside the WebView. Any other URL goes to an
 * external viewer, and the host activity is then finished. onPageStarted shows a loading
 * placeholder and onPageFinished hides it 700 ms later; both the activity and the placeholder are
 * held weakly and checked or guarded before use.
 */
package com.velleria.pj_webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.shared_lib.config.GeneralConfig;

import java.lang.ref.WeakReference;

public class PjLoaderWebClient extends WebViewClient {
    public WeakReference<AppCompatActivity> contextWeak;
    private WeakReference<ViewGroup> mProgressIndicator;

    public PjLoaderWebClient(AppCompatActivity context) {
        contextWeak = new WeakReference<>(context);
        // The activity must already have its content view set, because this lookup runs now; if it
        // finds nothing, the show and hide steps skip the placeholder.
        mProgressIndicator = new WeakReference<>((ViewGroup) context.findViewById(R.id.shimmerView));
    }

    public PjLoaderWebClient(AppCompatActivity context,ViewGroup view) {
        contextWeak = new WeakReference<>(context);
        mProgressIndicator = new WeakReference<>(view);
    }

    // URLs of the own web service and aliyuncs.com stay in the WebView; any other URL is opened externally.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // This is a plain substring test on the whole URL, so a URL that contains an allowed
        // string anywhere, even in its query, stays in the WebView; a null URL returns false and
        // the WebView handles it.
        if (url != null && !url.contains(GeneralConfig.WEB_SERVICE_BASE)&& !url.contains("aliyuncs.com")) {
            try {
                // If no app handles the intent, or the activity has been collected, the exception
                // is caught before finish runs, so the activity stays open.
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                contextWeak.get().startActivity(launchIntent);
                contextWeak.get().finish();
            }catch (Exception e){
                e.printStackTrace();
            }

            // Returning true stops the WebView from loading the URL itself, even when the external
            // launch failed.
            return true;
        }
        return false;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mProgressIndicator.get()!=null){
            // The delay keeps the placeholder up briefly after loading ends; the weak reference is
            // read again when the Runnable runs, and a null there is caught.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mProgressIndicator.get().setVisibility(View.GONE);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            },700);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mProgressIndicator.get()!=null){
            mProgressIndicator.get().setVisibility(View.VISIBLE);
        }
    }
}
