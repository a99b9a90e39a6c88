package com.velleria.shared_lib.config;

/**
 * Marker for activities, checked by the app's lifecycle callbacks. A page that asks for the notification permission and registers for push.
 */
public interface RequireNotifcation {
}
