/*
 * Checks the signed-in home shell and the guest home: the tabs and the post menu's routes, gated
 * tabs for guests, badge counts from the server, and the counts the workers keep in PjJobsStorage.
 * It also covers logout through PJLogoutReceiver, a single root fragment after recreation, and
 * where a notification tap lands when signed out. The home and tabs helpers are package-visible
 * for other tests; home signs in, runs the start activity and returns the home it started. Routes
 * are checked through the actions of intents read with nextStarted, so intents queued earlier have
 * to be drained first.
 */
package com.velleria.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.local_storage.PjJobsStorage;
import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.IOSDialog;
import com.velleria.testutil.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home shell, its counts, logout. */
public class HomeActivityTest extends AppTest {

    /** From the start as a signed-in user to the home screen. */
    static HomeActivity home(String phone) {
        signIn(phone, true);
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        // Idling lets the work the start posted run before callers inspect the home.
        idle();
        return home;
    }

    static TabLayout tabs(android.app.Activity activity) {
        return activity.findViewById(R.id.pjtabLayout);
    }

    @Test
    public void homeShowsFiveTabsAndThePostMenuRoutes() {
        HomeActivity home = home("13800000101");
        TabLayout tabs = tabs(home);
        assertEquals(5, tabs.getTabCount());
        assertEquals(home.getString(R.string.tab3), tabs.getTabAt(3).getText());
        while (nextStarted() != null) {
            // the start's own routes
        }

        // Selecting tab 1 starts the campaign screen instead of switching to it, so the selected
        // tab stays at 0.
        tabs.getTabAt(1).select();
        idle();
        assertEquals("pjapp.action.show.BOX_CAMPAIGN", nextStarted().getAction());
        assertEquals(0, tabs.getSelectedTabPosition());

        home.findViewById(R.id.postUgcView).performClick();
        assertEquals("pjapp.action.show.POST_UGC", nextStarted().getAction());
        home.findViewById(R.id.postProductReview).performClick();
        assertEquals("pjapp.action.show.PRODUCTS_CATEGORY", nextStarted().getAction());
        home.findViewById(R.id.myDraftView).performClick();
        Intent drafts = nextStarted();
        assertEquals("pjapp.action.show.MY_POSTS", drafts.getAction());
        // The drafts route carries tab=drafts as a query parameter of its data URI.
        assertEquals("drafts", drafts.getData().getQueryParameter("tab"));
    }

    @Test
    public void guestIsStoppedAtGatedTabsWithTheLoginPrompt() {
        // The session is cleared and guest mode set before the guest home is built.
        signIn("13800000102", true);
        SessionStorage.clearStorage();
        SessionStorage.setGuestMode(app());
        PjGuestHomeActivity guest = Robolectric.buildActivity(PjGuestHomeActivity.class).setup().get();
        idle();

        tabs(guest).getTabAt(4).select();
        idle();
        // A gated tab shows the login prompt dialog and leaves tab 0 selected.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IOSDialog);
        assertEquals(0, tabs(guest).getSelectedTabPosition());

        guest.findViewById(R.id.postUgcView).performClick();
        // For a guest, the post button starts nothing.
        assertNull(nextStarted());
    }

    @Test
    public void countsComeFromTheServerAndTheWorkersStoreThem() {
        JsonObject user = signIn("13800000103", true);
        long id = user.get("id").getAsLong();
        // One task of each kind for this user, so tab 4's badge must count 3.
        for (String kind : new String[]{"CHALLENGE", "QTC", "POST_SURVEY"}) {
            JsonObject task = new JsonObject();
            task.addProperty("userId", id);
            task.addProperty("kind", kind);
            server().store.table("tasks").insert(task);
        }
        // Every notice in the store is expected in the count.
        int notices = server().store.table("notices").all().size();

        HomeActivity home = home("13800000103");
        TabLayout tabs = tabs(home);
        // Badges are polled until both are visible, since the counts arrive after the home is
        // shown.
        waitUntil("the tab badges", () -> tabs.getTabAt(3).getBadge().isVisible() && tabs.getTabAt(4).getBadge().isVisible());
        assertEquals(notices, tabs.getTabAt(3).getBadge().getNumber());
        assertEquals(3, tabs.getTabAt(4).getBadge().getNumber());

        waitUntil("the workers' counts", () -> !PjJobsStorage.getNoticeCount(app()).isEmpty()
                && !PjJobsStorage.getPendingChallengeTaskData(app()).isEmpty());
        assertEquals(String.valueOf(notices), PjJobsStorage.getNoticeCount(app()));
        // Only the QTC count is checked, as the text pendingQTC equal to 1 inside the stored JSON.
        assertTrue(PjJobsStorage.getPendingChallengeTaskData(app()).contains("\"pendingQTC\":1"));
    }

    @Test
    public void logoutClearsTheSignInAndShowsTheWelcomePage() {
        long userId = signIn("13800000104", true).get("id").getAsLong();
        com.google.gson.JsonObject device = new com.google.gson.JsonObject();
        device.addProperty("token", "logout-device");
        device.addProperty("userId", userId);
        // A device row for the user lets the test see logout unregister it: the wait ends once no
        // device row has this user id.
        server().store.table("devices").insert(device);
        app().sendBroadcast(new Intent(app(), PJLogoutReceiver.class));
        idle();
        // An empty token shows that the sign-in was cleared.
        assertTrue(android.text.TextUtils.isEmpty(SessionStorage.getToken()));
        assertEquals("pjapp.action.show.WELCOME", nextStarted().getAction());
        waitUntil("the device to be unregistered", () -> server().store.table("devices")
                .where(d -> d.get("userId").getAsLong() == userId).isEmpty());
    }

    private static long rootFragments(android.app.Activity activity) {
        // Counts NativeRootFragment instances in the activity's fragment manager; a duplicate left
        // after recreate would make this 2.
        return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NativeRootFragment).count();
    }

    /** Home, signed in or as a guest, keeps a single root fragment when it is recreated. */
    @Test
    public void recreatedHomeHasOneRootFragment() {
        signIn("13800000105", true);
        Robolectric.buildActivity(PjMainActivity.class).setup();
        // The controller of the activity the start launched is needed to call recreate on it.
        ActivityController<? extends android.app.Activity> home = followStartedController();
        home.recreate();
        idle();
        assertEquals(1, rootFragments(home.get()));

        SessionStorage.clearStorage();
        SessionStorage.setGuestMode(app());
        ActivityController<PjGuestHomeActivity> guest = Robolectric.buildActivity(PjGuestHomeActivity.class).setup();
        guest.recreate();
        idle();
        assertEquals(1, rootFragments(guest.get()));
    }

    /** A notification tapped while signed out ends on the welcome page, not in home. */
    @Test
    public void notificationTappedWhileSignedOutShowsTheWelcomePage() {
        // Privacy is agreed so the consent dialog does not stop the start; no user is signed in.
        PjPersistentStorage.setAgreePrivacy(app());
        Robolectric.buildActivity(PjMainActivity.class,
                new Intent(app(), PjMainActivity.class).putExtra("notificationClicked", true)).setup();
        followStarted();
        Intent next = nextStarted();
        // A null next intent becomes a null action, so the assertion fails with the expected value
        // shown rather than with a NullPointerException.
        assertEquals("pjapp.action.show.WELCOME", next == null ? null : next.getAction());
    }
}
