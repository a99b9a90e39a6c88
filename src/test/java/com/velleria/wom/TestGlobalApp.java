package com.velleria.wom;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;
import com.velleria.local_storage.SessionStorage;

/**
 * GlobalApp as each test starts it (robolectric.properties): what a process sets up once, session
 * storage, Picasso's singleton and WorkManager with its startup initializer, is set up again for
 * each test's new application.
 */
public class TestGlobalApp extends GlobalApp {
    @Override
    public void onCreate() {
        try {
            // Nulls each static instance before super.onCreate, so GlobalApp builds them anew for
            // this test's application rather than reusing the last test's.
            for (java.lang.reflect.Field singleton : new java.lang.reflect.Field[]{
                    Picasso.class.getDeclaredField("singleton"), SessionStorage.class.getDeclaredField("instance"),
                    WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                    AppInitializer.class.getDeclaredField("sInstance")}) {
                singleton.setAccessible(true);
                singleton.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A field that no longer exists fails every test here.
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
