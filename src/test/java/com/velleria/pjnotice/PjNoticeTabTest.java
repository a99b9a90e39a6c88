/*
 * Drives the app from its start activity to home, selects the tab at index 3, and waits until the
 * web container replaces the view under R.id.webView. It then checks the loaded URL and calls the
 * page's JavaScript bridge, registered under "PjSurvey", directly from the test. It checks what
 * each call hands back: evaluated JavaScript for the session request and for a tap on the dialog's
 * accept button, and a started intent for the pre-survey. Every bridge call is followed by idle(),
 * so work posted to the main looper runs before the shadow's last script or the started intents
 * are read.
 */
package com.velleria.pjnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.shared_lib.api.ApiSettings;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The notice tab loads its page and answers the page's bridge calls. */
public class PjNoticeTabTest extends AppTest {

    @Test
    public void noticeTabLoadsItsPageAndTheBridgeAnswers() {
        // signIn returns the server's user record; its id is matched inside the session JSON
        // further down.
        JsonObject user = signIn("13800000301", true);
        Robolectric.buildActivity(PjMainActivity.class).setup();
        // PjMainActivity starts home itself; followStarted waits for that intent and builds the
        // activity it names.
        HomeActivity home = (HomeActivity) followStarted();
        TabLayout tabs = home.findViewById(R.id.pjtabLayout);
        tabs.getTabAt(3).select();
        // Each poll also moves the looper clock on by 100 ms, so posts delayed on the main looper
        // run, not only those already due.
        waitUntil("the notice page", () -> {
            advance(100);
            return home.findViewById(R.id.webView) instanceof PjWebContainer;
        });
        WebView web = ((PjWebContainer) home.findViewById(R.id.webView)).getmWebView();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(ApiSettings.NOTICE_PAGE, shadow.getLastLoadedUrl());
        // The bridge is fetched under the name the page calls it by; the cast fails if an object
        // of another class is registered there.
        PjNoticeWebController bridge = (PjNoticeWebController) shadow.getJavascriptInterface("PjSurvey");

        // "onSession" names the page's callback; the expected script wraps the session JSON in
        // single quotes, as onSession('{...}').
        bridge.getUserSession("onSession");
        idle();
        String session = shadow.getLastEvaluatedJavascript();
        assertTrue(session, session.startsWith("onSession('{") && session.contains(SessionStorage.getToken())
                && session.contains("\"userId\":" + user.get("id").getAsLong()));

        // The acceptCallback name "readAll" is expected back as "readAll()", the name followed by
        // empty parentheses, once the positive button is tapped.
        bridge.showConfirmDialog("{\"message\":\"?\",\"acceptText\":\"ok\",\"acceptCallback\":\"readAll\",\"rejectText\":\"no\",\"rejectCallback\":\"load\"}");
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_positive).performClick();
        idle();
        assertEquals("readAll()", shadow.getLastEvaluatedJavascript());

        bridge.openPreSurvey("7");
        idle();
        // The start's own routes may be queued ahead of the survey intent, so intents are drained
        // until one carries the survey action.
        Intent survey = nextStarted();
        while (survey != null && !"pjapp.action.show.SURVEY".equals(survey.getAction())) {
            survey = nextStarted();
        }
        // campaignId carries the string given to openPreSurvey, and "from" marks the pre-survey
        // entry point.
        assertEquals("7", survey.getData().getQueryParameter("campaignId"));
        assertEquals("pre-survey", survey.getData().getQueryParameter("from"));
    }
}
