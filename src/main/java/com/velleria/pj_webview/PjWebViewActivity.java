/*
 * Shows one web page in its own activity, taking the address from the launching intent's data URI.
 * If the URI carries a url query parameter, its Base64-decoded value is loaded; otherwise the
 * whole URI string is loaded. The toolbar back button and up navigation both go through
 * onBackPressed.
 */
package com.velleria.pj_webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.velleria.pjnavbar.PjGeneralNavbar;
import com.velleria.shared_lib.util.PjStringUtils;

public class PjWebViewActivity extends AppCompatActivity{
    private PjWebContainer mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pj_webview_activity);

        PjGeneralNavbar navbar = findViewById(R.id.pjToolbar);
        navbar.navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        // The intent must carry a data URI, because the next line calls a method on it.
        Uri data = intent.getData();
        String url = data.getQueryParameter("url");
        if (url != null) {
            url = PjStringUtils.fromBase64(url);
        }else {
            url = data.toString();
        }

        mWebview = findViewById(R.id.webView);
        // The activity overload installs the preview bridge and makes the client look up the
        // placeholder in this activity's content.
        mWebview.loadUrl(url,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
