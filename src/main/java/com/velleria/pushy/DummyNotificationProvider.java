/*
 * Fallback provider with no push service behind it. Registration returns a new random UUID on
 * every call, and unregistration always returns "ok". Its prefix is "dummy_", and badge updates do
 * nothing.
 */
package com.velleria.pushy;

import android.content.Context;

import com.example.pushy_provider.PjNotificationProvider;

import java.util.UUID;
import java.util.concurrent.Callable;

public class DummyNotificationProvider extends PjNotificationProvider {
    @Override
    public Callable<String> registerPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call(){
                return UUID.randomUUID().toString();
            }
        };
    }

    @Override
    public Callable<String> unregisterPushy(final Context context) {
        return new Callable<String>() {
            @Override
            public String call(){
                return "ok";
            }
        };
    }

    @Override
    public String getPrefix() {
        return "dummy_";
    }

    @Override
    public void increaseBadgeCount(Context context, Integer badgeCount) {

    }
}
