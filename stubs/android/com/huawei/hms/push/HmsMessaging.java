/*
 * Stand-in for HmsMessaging of the Huawei HMS push SDK, which is not served here. No push service
 * is run: turning push on or off succeeds at once.
 */
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return new Task<>(null);
    }

    public Task<Void> turnOffPush() {
        return new Task<>(null);
    }
}
