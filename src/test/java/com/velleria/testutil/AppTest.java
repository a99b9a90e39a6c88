package com.velleria.testutil;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.stubserver.StubServer;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stand-in server runs in-process on a free port (the app's API base
 * setting points at it), and activities are started and followed the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * One server for the whole JVM, so tests share its store. That is why tests clear rows or key
     * them by user.
     */
    private static StubServer server;

    protected static synchronized StubServer server() {
        if (server == null) {
            try {
                // Port 0 takes any free port.
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // Set once, before app code reads wom.api.base.
            System.setProperty("wom.api.base", server.baseUrl());
        }
        return server;
    }

    @BeforeClass
    public static void startServer() {
        // Runs before the test class's application is created, so the API base is set by the time
        // the app reads it.
        server();
    }

    /** What the system starts with the app's process, before any activity: the manifest's startup provider (WorkManager). */
    @Before
    public void startProviders() {
        // Robolectric does not start manifest providers by itself. Without this, WorkManager stays
        // uninitialised and app code using it fails.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velleria.wom.androidx-startup");
    }

    /**
     * Lets the server calls a test started land in that test, not in the next one (the main looper
     * and the process-wide session storage outlive a test).
     */
    @After
    public void settle() {
        // 300 ms of idling every 20 ms lets answers already in flight reach the main looper before
        // the next test.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what is due on the main looper. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. past a delayed post. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (server calls run on background threads). */
    protected static void waitUntil(String what, BooleanSupplier done) {
        // Fifteen seconds before giving up.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before the check lets queued work that completes the condition run first. The
            // condition is checked once more before the timeout is tested.
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Gives background threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity intent the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, and starts it as the system would. */
    protected static Activity followStarted() {
        return followStartedController().get();
    }

    /** As followStarted, keeping the controller that moves the activity on (paused and stopped behind another, resumed). */
    protected static ActivityController<? extends Activity> followStartedController() {
        // One-element array, because the lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        waitUntil("an activity to be started", () -> (next[0] = nextStarted()) != null);
        return controller(next[0]);
    }

    /**
     * Runs the action, then lets the answers it started land for up to two seconds; returns the RxJava
     * errors that escaped meanwhile (an app ends on them, while Robolectric only prints them).
     */
    protected static List<Throwable> escapedRxErrors(Runnable action) throws InterruptedException {
        List<Throwable> errors = new ArrayList<>();
        // Errors are collected instead of ending the process. The reset in finally keeps the
        // handler from reaching later code.
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            action.run();
            // Up to 100 rounds of 20 ms, about two seconds, stopping at the first error.
            for (int i = 0; i < 100 && errors.isEmpty(); i++) {
                idle();
                Thread.sleep(20);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        return errors;
    }

    /** Resolves the intent (by component, or by action and data through the manifest) and starts it. */
    protected static Activity launch(Intent intent) {
        return controller(intent).get();
    }

    private static ActivityController<? extends Activity> controller(Intent intent) {
        ComponentName component = intent.getComponent();
        String name;
        if (component != null) {
            name = component.getClassName();
        } else {
            // Only default-category activities resolve, as for startActivity.
            ResolveInfo info = app().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            assertNotNull("no activity for " + intent, info);
            name = info.activityInfo.name;
        }
        try {
            // asSubclass throws ClassCastException if the resolved class is not an Activity.
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the system image picker the activity has just opened with images of these bytes. */
    protected static void answerImagePicker(Activity activity, byte[]... images) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ClipData clip = null;
        for (int i = 0; i < images.length; i++) {
            // Each image gets its own index in the uri, so each stream stays distinct.
            Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + i);
            shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(images[i]));
            // The first uri creates the clip and later ones are added to it. With no images, the
            // result carries no clip data.
            if (clip == null) {
                clip = ClipData.newRawUri("", uri);
            } else {
                clip.addItem(new ClipData.Item(uri));
            }
        }
        Intent data = new Intent();
        data.setClipData(clip);
        // The result is answered on the request's own intent, so the activity matches it to its
        // request.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        idle();
    }

    /** A signed-in user (consent given) with the phone, created on the server when new. */
    protected static JsonObject signIn(String phone, boolean completeProfile) {
        JsonObject user = server().store.userByPhone(phone);
        // An existing user is reused, so repeated sign-ins share the server's rows for that phone.
        if (user == null) {
            user = server().store.createUser(phone);
        }
        user.addProperty("completeProfile", completeProfile ? 1 : 0);
        // A fresh token on every call.
        String token = server().store.issueToken(user.get("id").getAsLong());
        PjUser pjUser = new PjUser(user.get("id").getAsString(), phone, token, completeProfile ? 1 : 0);
        pjUser.setLoginMode("sms");
        SessionStorage.savePjUser(pjUser);
        // Consent is recorded so the start does not stop at the privacy prompt.
        PjPersistentStorage.setAgreePrivacy(app());
        return user;
    }

    /** From the start as the signed-in user to home's profile tab, past the start's own routes; returns its list. */
    protected static RecyclerView profileTab() {
        Robolectric.buildActivity(PjMainActivity.class).setup();
        // The start hands on to home. The unnumbered next line selects tab 4, the profile tab.
        Activity home = followStarted();
        ((TabLayout) home.findViewById(R.id.pjtabLayout)).getTabAt(4).select();
        waitUntil("the profile tiles", () -> {
            // Each round runs the clock 100 ms, so delayed posts that fill the grid come due.
            advance(100);
            RecyclerView grid = home.findViewById(R.id.profileGrid);
            // A holder at position 7 means the eighth tile is bound.
            return grid != null && grid.findViewHolderForAdapterPosition(7) != null;
        });
        // Drains the activities the start queued, so a following followStarted sees only the one
        // the tile opens.
        while (nextStarted() != null) {
            // the start's own routes
        }
        return home.findViewById(R.id.profileList);
    }

    /** Taps the profile tab's tile at this position and starts the screen it opens. */
    protected static Activity profileTile(int position) {
        // The grid is reached through the root view, since the tab returns its list rather than
        // the grid.
        RecyclerView grid = profileTab().getRootView().findViewById(R.id.profileGrid);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return followStarted();
    }
}
