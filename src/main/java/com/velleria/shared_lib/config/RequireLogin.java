package com.velleria.shared_lib.config;

/**
 * Marker for activities that need a signed-in user; the app's lifecycle callbacks validate the
 * stored token when such a page is created.
 */
public interface RequireLogin {
    /**
     * The route to come back to after signing in.
     */
    String returnPath();
}
