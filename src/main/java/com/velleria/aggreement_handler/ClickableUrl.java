/*
 * A URL span whose click passes its URL, with the clicked view's context, to
 * DeepLinkHandler.openWebView in place of the default URLSpan click behaviour.
 */
package com.velleria.aggreement_handler;

import android.content.Context;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;

import com.velleria.shared_lib.config.DeepLinkHandler;

public class ClickableUrl extends URLSpan {
    public ClickableUrl(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        Context ctx = widget.getContext();

        DeepLinkHandler.openWebView(
                Uri.parse(getURL()).toString(),
                ctx
        );
    }
}
