/*
 * Hosts a WebView inflated from a layout inside a layout container, and wires it to a
 * PjLoaderWebClient and the shared web settings before loading a page. Every constructor inflates
 * the layout, so mWebView is set from construction. A loadUrl overload must be called to install
 * the client: the activity variant also exposes an image-preview bridge to page scripts, while the
 * fragment variant finds its loading placeholder inside this container.
 */
package com.velleria.pj_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

public class PjWebContainer extends LinearLayoutCompat{

    private WebView mWebView;

    public PjWebContainer(Context context) {
        super(context);
        setupWebView();
    }

    public PjWebContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWebView();
    }

    public PjWebContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupWebView();
    }

    public void setupWebView(){
        setBackgroundColor(getResources().getColor(R.color.white));
        // Passing this as the parent with attachToRoot false applies the root's XML layout params;
        // the explicit addView then attaches the view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pj_webview_layout,this,false);
        addView(view);
        mWebView = view.findViewById(R.id.webView);

    }

    public void loadUrl(String url, AppCompatActivity appCompatActivity){

        //Activity
        PjLoaderWebClient pjLoaderWebClient = new PjLoaderWebClient(appCompatActivity);
        PjWebviewConfig.setupWebView(mWebView,pjLoaderWebClient);
        // Page scripts reach the bridge as PjPreviewImage, for example
        // PjPreviewImage.showPreview(src). It is added before loadUrl so the page being loaded can
        // see it, and only this overload adds it.
        mWebView.addJavascriptInterface(new PreviewImageInterface(appCompatActivity), "PjPreviewImage");
        mWebView.loadUrl(url);
    }

    public void loadUrl(String url, Fragment fragment, AppCompatActivity compat){

        //Fragment
        ViewGroup progressIndicator = this.findViewById(R.id.shimmerView);
        PjLoaderWebClient pjLoaderWebClient = new PjLoaderWebClient(compat,progressIndicator);
        PjWebviewConfig.setupWebView(mWebView,pjLoaderWebClient);
        mWebView.loadUrl(url);
    }

    //Getter
    public WebView getmWebView() {
        return mWebView;
    }
}
