package com.velleria.shared_lib.config;

/**
 * Marker for activities, checked by the app's lifecycle callbacks. A main page of the app: sets up the notification channel, the push receiver and the launcher badge.
 */
public interface PjCorePage {
}
