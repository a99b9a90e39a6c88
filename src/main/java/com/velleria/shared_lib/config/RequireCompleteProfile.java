package com.velleria.shared_lib.config;

/**
 * Marker for activities, checked by the app's lifecycle callbacks. A page for users whose profile is complete; others are sent to onboarding.
 */
public interface RequireCompleteProfile {
}
