package com.velleria.shared_lib.config;

/**
 * Marker for activities, checked by the app's lifecycle callbacks. The launcher page; the network check is not run on it.
 */
public interface PjStartupPage {
}
