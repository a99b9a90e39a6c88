/*
 * Bridges the page's getImages call to a PjWelcomeJs listener and passes the JavaScript callback
 * name through; with a null listener the call does nothing.
 */
package com.velleria.pjlogin;

import android.webkit.JavascriptInterface;

public final class PjWelcomeWebActions {
    public PjWelcomeJs pjWelcomeJs = null;
    public PjWelcomeWebActions (PjWelcomeJs pjWelcomeJs) {
        this.pjWelcomeJs = pjWelcomeJs;
    }
    @JavascriptInterface
    public void getImages(String callback) {
        if(pjWelcomeJs != null) {
            pjWelcomeJs.getImages(callback);
        }
    }
    public interface PjWelcomeJs {
        void getImages(String callback);
    }
}
