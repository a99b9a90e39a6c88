/*
 * Accessibility service that reacts to nothing: it ignores every event and interruption and only
 * writes a debug log line once the system connects it.
 */
package com.velleria.vipush;

import android.accessibilityservice.AccessibilityService;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class PjAccessibilityService extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {


    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d("PjAccessibilityService", "onServiceConnected");
    }
}
