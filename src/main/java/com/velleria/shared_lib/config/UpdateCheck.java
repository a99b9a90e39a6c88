package com.velleria.shared_lib.config;

/**
 * Marker for activities, checked by the app's lifecycle callbacks. A page that checks for a newer app version when created.
 */
public interface UpdateCheck {
}
