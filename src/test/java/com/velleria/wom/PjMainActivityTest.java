/*
 * Drives PjMainActivity's first start. It covers the consent dialog found under the tag s,
 * agreeing or declining on both of its pages, and routing by sign-in state once consent is stored.
 * The last test points GeneralConfig.networkTestDomain at a local address on port 1 so that the
 * probe fails. It waits for the network error route, then restores the address and waits for the
 * error page to finish; the finally block restores it even when an assertion fails.
 */
package com.velleria.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.util.NetworkErrorPage;
import com.velleria.testutil.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start asks for consent once, then routes by sign-in state; the network error page. */
public class PjMainActivityTest extends AppTest {

    private static DialogFragment consentDialog(PjMainActivity main) {
        // Idling first lets the dialog's fragment transaction commit before it is looked up by
        // tag.
        idle();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("s");
    }

    @Test
    public void agreeingStoresConsentAndRoutesSignedOutUserToWelcome() {
        PjMainActivity main = Robolectric.buildActivity(PjMainActivity.class).setup().get();
        DialogFragment dialog = consentDialog(main);
        assertNotNull(dialog);
        // Nothing is started before the user answers.
        assertNull(nextStarted());

        dialog.getDialog().findViewById(R.id.agreeBtn).performClick();
        idle();

        assertTrue(PjPersistentStorage.isAgreePrivacyPolicy(app()));
        assertEquals("pjapp.action.show.WELCOME", nextStarted().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void decliningOnBothPagesFinishesWithoutConsent() {
        PjMainActivity main = Robolectric.buildActivity(PjMainActivity.class).setup().get();
        DialogFragment dialog = consentDialog(main);
        dialog.getDialog().findViewById(R.id.disagreeBtn).performClick();
        // The first decline only moves to the second page; the activity keeps running.
        assertFalse(main.isFinishing());
        // The second page's exit button is the last disagree button in the dialog.
        android.view.ViewGroup pages = (android.view.ViewGroup) dialog.getView();
        pages.getChildAt(1).findViewById(R.id.disagreeBtn).performClick();
        idle();

        assertTrue(main.isFinishing());
        assertFalse(PjPersistentStorage.isAgreePrivacyPolicy(app()));
        assertNull(nextStarted());
    }

    @Test
    public void secondStartSkipsConsentAndSignedInUserGoesHome() {
        // Signing in first makes the start skip the dialog and route straight to HOME.
        signIn("13800000001", true);
        PjMainActivity main = Robolectric.buildActivity(PjMainActivity.class).setup().get();

        assertNull(consentDialog(main));
        Intent home = nextStarted();
        assertEquals("pjapp.action.show.HOME", home.getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkErrorPageOpensWhenProbeFailsAndClosesWhenItSucceeds() {
        String probe = GeneralConfig.networkTestDomain;
        GeneralConfig.networkTestDomain = "http://127.0.0.1:1/ping";
        try {
            // A plain Activity is built; the test expects the failed probe to start the error page
            // from it.
            Robolectric.buildActivity(Activity.class).setup();
            Intent[] error = new Intent[1];
            // The assignment inside the lambda keeps the intent that ended the wait.
            waitUntil("the network error page", () -> (error[0] = nextStarted()) != null);
            assertEquals("pjapp.action.show.NETWORK_ERROR", error[0].getAction());

            Activity errorPage = launch(error[0]);
            assertTrue(errorPage instanceof NetworkErrorPage);
            // With the address restored, the next probe should succeed and finish the error page.
            GeneralConfig.networkTestDomain = probe;
            waitUntil("the error page to close", errorPage::isFinishing);
        } finally {
            GeneralConfig.networkTestDomain = probe;
        }
    }
}
