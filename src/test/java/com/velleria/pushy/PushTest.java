/*
 * Robolectric tests that fake the device maker, open a core page, and check four things: the
 * vendor provider chosen, the token row the stub server stores with the vendor's prefix, the
 * launcher badge reset to zero, and the notification an incoming vendor message posts. Each test
 * starts through openCorePageOn. It clears the manager's static instance, empties the devices
 * table, signs in and opens the page, so the maker set there is the one the provider follows.
 * Launcher stands in for a launcher's badge content provider and keeps the extras of every call.
 * Tests read the badge counts the app sent from those extras.
 */
package com.velleria.pushy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.example.pushy_provider.PjNotificationProvider;
import com.google.gson.JsonObject;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.velleria.oppopush.service.OppoPushMessageService;
import com.velleria.pushy.huawei.HuaweiNotificationProvider;
import com.velleria.stubserver.Store;
import com.velleria.pushy.oppo.OppoNotificationProvider;
import com.velleria.pushy.vivo.VivoNotificationProvider;
import com.velleria.pushy.xiaomi.PjXiaomiNotifcationProvider;
import com.velleria.shared_lib.config.PjCorePage;
import com.velleria.shared_lib.config.RequireNotifcation;
import com.velleria.testutil.AppTest;
import com.velleria.vipush.VivoPushReceiverImpl;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * On each vendor's device GlobalApp's core page registers that vendor's token with the server
 * and clears the launcher badge through the vendor's mechanism; a data message through the vendor's
 * entry point posts a notification whose tap opens home on the notice tab.
 */
public class PushTest extends AppTest {

    /** A page GlobalApp treats like home: core page, asks for notifications. */
    public static class CorePage extends Activity implements PjCorePage, RequireNotifcation {
    }

    /** A launcher's badge provider: records each call. */
    public static class Launcher extends ContentProvider {
        /**
         * Extras of each call() in arrival order. The field is static because Robolectric
         * constructs the provider itself, so tests reach it through the class.
         */
        static final List<Bundle> calls = new ArrayList<>();

        public Launcher() {
            // Emptied when setupContentProvider constructs the provider, so calls from an earlier
            // test do not linger in the shared static list and a test's first badge call is at
            // index 0.
            calls.clear();
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only the extras are kept; method and arg are ignored, so tests find the count by
            // key, e.g. badgenumber for Huawei or app_badge_count for OPPO.
            calls.add(extras);
            return null;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * The user signed in by the latest openCorePageOn; device() matches token rows against its id.
     */
    private JsonObject user;

    /** A signed-in user with no device tokens opens a core page on a device of the maker. */
    private void openCorePageOn(String maker) {
        // The maker must be set before the page opens, since the tests expect the provider to
        // follow it.
        ShadowBuild.setManufacturer(maker);
        // Clears the manager's static instance so one built under an earlier test's maker is not
        // reused.
        ReflectionHelpers.setStaticField(PjNotificationManager.class, "instance", null);
        Store.Table devices = server().store.table("devices");
        // Every existing device row is removed by id, so device() can only find a token registered
        // in this test.
        devices.all().forEach(d -> devices.remove(d.get("id").getAsLong()));
        user = signIn("13800000012", true);
        // setup() drives the page through creation and resume, where registration and the badge
        // reset are expected to begin.
        Robolectric.buildActivity(CorePage.class).setup();
    }

    private JsonObject registeredDevice() {
        // Registration finishes asynchronously, so this polls until a row carrying the user's id
        // exists.
        waitUntil("a device token", () -> device() != null);
        return device();
    }

    /** The user's device; the server stores a new token's row first and names its user just after. */
    private JsonObject device() {
        // Returns null when no row matches, which the Huawei and dummy tests use to show no token
        // is stored.
        return server().store.table("devices").first(d -> d.has("userId") && d.get("userId").getAsLong() == user.get("id").getAsLong());
    }

    private PjNotificationProvider provider() {
        return PjNotificationManager.getInstance(app()).getNotificationProvider();
    }

    private static Notification notification(int id) {
        // Reads the notification posted with that id from Robolectric's shadow of the system
        // NotificationManager; null if none is posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification; the launcher page routes a notification tap on. */
    private static void assertOpensNotice(Notification notification) {
        // The intent the notification's PendingIntent would send when tapped.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // A set component means the tap targets a page rather than resolving by data; that page is
        // launched and the intent it starts next is checked instead.
        if (tap.getComponent() != null) {
            launch(tap);
            tap = nextStarted();
        }
        // Either way the final intent must carry nav=notice in its data URI and resolve to
        // HomeActivity.
        assertEquals("notice", tap.getData().getQueryParameter("nav"));
        assertEquals("com.velleria.wom.HomeActivity",
                app().getPackageManager().resolveActivity(tap, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    @Test
    public void vivo() {
        openCorePageOn("vivo");
        JsonObject device = registeredDevice();
        assertTrue(provider() instanceof VivoNotificationProvider);
        assertEquals("vivo_", device.get("prefix").getAsString());
        // The first broadcast after the page opens is the badge reset, carrying count 0.
        Intent badge = shadowOf(app()).getBroadcastIntents().get(0);
        assertEquals("launcher.action.CHANGE_APPLICATION_NOTIFICATION_NUM", badge.getAction());
        assertEquals(0, badge.getIntExtra("notificationNum", -1));

        // A vivo data message arrives as a broadcast to the app's own package; an empty JSON
        // object is enough to post a notification.
        app().sendBroadcast(new Intent(OpenClientPushMessageReceiver.ACTION).setPackage(app().getPackageName())
                .putExtra(OpenClientPushMessageReceiver.EXTRA_MESSAGE, "{}"));
        // Lets the receiver and any queued work run before the notification is read.
        idle();
        assertOpensNotice(notification(1));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        // After one notification the latest broadcast raises the badge from 0 to 1.
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("notificationNum", -1));
    }

    @Test
    public void huawei() throws Exception {
        // Registered under Huawei's launcher authority before the page opens, so the reset at
        // start reaches Launcher.
        Robolectric.setupContentProvider(Launcher.class, "com.huawei.android.launcher.settings");
        openCorePageOn("HUAWEI");
        JsonObject device = registeredDevice();
        assertTrue(provider() instanceof HuaweiNotificationProvider);
        assertTrue(device.get("token").getAsString().length() > 0);
        assertEquals("huawei_", device.get("prefix").getAsString());
        assertEquals(0, Launcher.calls.get(0).getInt("badgenumber", -1));

        // The msg extra becomes the notification text checked below.
        app().sendBroadcast(new Intent("com.huawei.codelabpush.action").setPackage(app().getPackageName())
                .putExtra("msg", "新的通知"));
        idle();
        Notification notification = notification(1);
        assertEquals("pj_486", notification.getChannelId());
        assertEquals("新的通知", notification.extras.getString(Notification.EXTRA_TEXT));
        assertOpensNotice(notification);

        // call() runs the returned task at once; afterwards the user's device row must be gone.
        provider().unregisterPushy(app()).call();
        assertNull(device());
    }

    @Test
    public void xiaomi() {
        openCorePageOn("Xiaomi");
        JsonObject device = registeredDevice();
        assertTrue(provider() instanceof PjXiaomiNotifcationProvider);
        assertEquals("xiaomi_", device.get("prefix").getAsString());
        // MIUI shows the badge on a notification.
        PjNotificationManager.getInstance(app()).setupBadgeCounter(app(), 2);
        // Notification id 0 carries the badge count; setting the count to 0 removes it.
        assertNotNull(notification(0));
        PjNotificationManager.getInstance(app()).setupBadgeCounter(app(), 0);
        assertNull(notification(0));
    }

    @Test
    public void oppo() {
        // OPPO badge counts go through the provider at this authority.
        Robolectric.setupContentProvider(Launcher.class, "com.android.badge");
        openCorePageOn("OPPO");
        JsonObject device = registeredDevice();
        assertTrue(provider() instanceof OppoNotificationProvider);
        assertEquals("oppo_", device.get("prefix").getAsString());
        assertEquals(0, Launcher.calls.get(0).getInt("app_badge_count", -1));

        Intent message = new Intent(DataMessageCallbackService.ACTION)
                .putExtra(DataMessageCallbackService.EXTRA_TITLE, "标题").putExtra(DataMessageCallbackService.EXTRA_CONTENT, "内容");
        // The message service is started directly with the intent; startCommand(0, 1) passes flags
        // 0 and start id 1.
        Robolectric.buildService(OppoPushMessageService.class, message).create().startCommand(0, 1);
        Notification notification = notification(1);
        assertEquals("pj_486", notification.getChannelId());
        assertEquals("内容", notification.extras.getString(Notification.EXTRA_TEXT));
        assertOpensNotice(notification);
        // The last badge call after the notification sets the count to 1.
        assertEquals(1, Launcher.calls.get(Launcher.calls.size() - 1).getInt("app_badge_count", -1));
    }

    @Test
    public void otherMakersGetTheDummyProviderAndRegisterNothing() throws Exception {
        openCorePageOn("Google");
        assertTrue(provider() instanceof DummyNotificationProvider);
        // Registering through the dummy provider completes but stores no token row.
        provider().registerPushy(app()).call();
        assertNull(device());
    }
}
