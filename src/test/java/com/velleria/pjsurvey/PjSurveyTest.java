/*
 * Reaches the notice tab's web page as a signed-in user and drives the survey screens through the
 * Java objects their pages register under the name PjSurvey. Results are read through
 * Robolectric's shadows: loaded URLs, the last evaluated script, dialog fragments and started
 * intents. The notice controller opens pre and post surveys; the survey controller answers bridge
 * calls by evaluating a named callback in the page, and its delivery call opens a form filled
 * through input alerts and pickers. Submitting stores the details on the server, and a new phone
 * number must be verified by an SMS code and signs the user out.
 */
package com.velleria.pjsurvey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.IOSDialog;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjNumberInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjnotice.PjNoticeWebController;
import com.velleria.pjsurvey.ui.PjSurveyWebController;
import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** Pre and post surveys opened by the notice page, their own page's bridge calls; the prize delivery form. */
public class PjSurveyTest extends AppTest {

    /** From the start as a signed-in user to the notice tab, whose page opens surveys. */
    private static PjNoticeWebController notices(String phone) {
        signIn(phone, true);
        // Starting the main activity leads on to the home screen, which is the activity followed
        // next.
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        ((TabLayout) home.findViewById(R.id.pjtabLayout)).getTabAt(3).select();
        // Tab 3 is the notice tab; its web container is polled for, with 100 ms let run on each
        // poll, since it appears after the tab's content loads.
        waitUntil("the notice page", () -> {
            advance(100);
            return home.findViewById(R.id.webView) instanceof PjWebContainer;
        });
        // The controller is taken from the notice page's registered JavaScript interfaces, so the
        // tests call it as the page would.
        return (PjNoticeWebController) shadowOf(page(home)).getJavascriptInterface("PjSurvey");
    }

    private static AppCompatActivity open(Runnable tap) {
        // Empties the queue of started intents, so the screen followed afterwards is the one the
        // tap opens.
        while (nextStarted() != null) {
            // the start's own routes
        }
        tap.run();
        return (AppCompatActivity) followStarted();
    }

    private static WebView page(AppCompatActivity survey) {
        return ((PjWebContainer) survey.findViewById(R.id.webView)).getmWebView();
    }

    private static PjSurveyWebController loaded(AppCompatActivity survey, String query) {
        // The last loaded URL must equal the server's survey path with exactly this query,
        // parameter order included.
        waitUntil("the survey page", () -> (server().baseUrl() + "web/survey?" + query).equals(shadowOf(page(survey)).getLastLoadedUrl()));
        return (PjSurveyWebController) shadowOf(page(survey)).getJavascriptInterface("PjSurvey");
    }

    private static String evaluated(AppCompatActivity survey) {
        // Idles first so a callback posted to the main looper has been evaluated; only the latest
        // script is returned.
        idle();
        return shadowOf(page(survey)).getLastEvaluatedJavascript();
    }

    private static DialogFragment shown(AppCompatActivity screen, String tag) {
        // Fragment transactions are posted, so the manager is read after idling; null when no
        // fragment has the tag.
        idle();
        return (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Answers the input alert that is showing. */
    private static void enter(AppCompatActivity screen, String text) {
        // The input alert is tagged with its class name, and the number variant is found under the
        // same tag.
        View alert = shown(screen, PjInputAlert.class.getName()).getView();
        ((EditText) alert.findViewById(R.id.pjalert_input)).setText(text);
        alert.findViewById(R.id.pjalert_submit).performClick();
        idle();
    }

    @Test
    public void surveysOpenWithTheirUrlAndDoWhatThePageAsks() {
        PjNoticeWebController notices = notices("13900009001");
        AppCompatActivity post = open(() -> notices.openPostSurvey("3"));
        // In the seeded data badge 3 belongs to campaign 2, so the post survey URL carries both
        // ids.
        PjSurveyWebController postPage = loaded(post, "campaignId=2&badgeId=3&from=post-survey");
        postPage.onSurveyLoad("{\"question\":{\"category\":\"POST_SURVEY\"},\"completion\":66.7}");
        idle();
        assertEquals(post.getString(R.string.type_post_survey), ((TextView) post.findViewById(R.id.barTitle)).getText().toString());
        // A completion of 66.7 shows as 66, so the fraction is dropped, not rounded.
        assertEquals("已完成 66%", ((TextView) post.findViewById(R.id.surveyProgress)).getText().toString());
        postPage.finishSurvey();
        idle();
        assertTrue(post.isFinishing());

        AppCompatActivity pre = open(() -> notices.openPreSurvey("1"));
        PjSurveyWebController bridge = loaded(pre, "campaignId=1&badgeId=null&from=pre-survey");
        bridge.getUserSession("onSession");
        // The session is passed as a single-quoted JSON string to the named callback, with the
        // token from RequestHelper and the signed-in user's id.
        assertEquals("onSession('{\"authToken\":\"" + RequestHelper.getAuthToken() + "\",\"userId\":9001}')", evaluated(pre));
        page(pre).loadUrl("https://example.com/survey");
        bridge.getUserSession("steal");
        // After the page moves to another origin, the latest script still starts with onSession,
        // so nothing was evaluated for the call naming a different callback.
        assertTrue(evaluated(pre).startsWith("onSession("));
        // Reload loads the survey URL again, replacing the other page as the last loaded URL.
        bridge.surveyReload();
        idle();
        // The pre survey has no badge, and the null is written into the query as text.
        assertEquals(server().baseUrl() + "web/survey?campaignId=1&badgeId=null&from=pre-survey", shadowOf(page(pre)).getLastLoadedUrl());

        bridge.openInputDialog("", "你平时的护肤步骤有哪些？", "onAnswer");
        enter(pre, "早晚\"清洁\"");
        // The answer is passed as a JSON string literal, so its inner double quotes are escaped
        // with backslashes.
        assertEquals("onAnswer(\"早晚\\\"清洁\\\"\")", evaluated(pre));
        bridge.openInputNumberDialog("", "你每月在护肤上花费多少元？", "onAnswer");
        // Both alerts share one tag, so instanceof tells the number variant apart.
        assertTrue(shown(pre, PjInputAlert.class.getName()) instanceof PjNumberInputAlert);
        enter(pre, "300");
        assertEquals("onAnswer(\"300\")", evaluated(pre));

        bridge.showToast("感谢参与");
        TextView toast = shown(pre, PjPopupAlert.class.getName()).getView().findViewById(R.id.pjalert_message);
        assertEquals("感谢参与", toast.getText().toString());
        bridge.showConfirmDialog("{\"title\":\"问卷已完成\",\"acceptText\":\"去填写\",\"acceptCallback\":\"PjSurvey.openDeliveryInfo\","
                + "\"rejectText\":\"稍后\",\"rejectCallback\":\"PjSurvey.finishSurvey\"}");
        idle();
        // The accept callback is evaluated, with () appended, when the positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_positive).performClick();
        assertEquals("PjSurvey.openDeliveryInfo()", evaluated(pre));
        // openDeliveryInfo is then called directly, as the page would after that script.
        bridge.openDeliveryInfo();
        idle();
        Intent delivery = nextStarted();
        // The delivery screen is reached by an implicit action with the campaign id in the data
        // URI's query, and the survey screen finishes.
        assertEquals("pjapp.action.show.SURVEY_DELIVERY", delivery.getAction());
        assertEquals("1", delivery.getData().getQueryParameter("campaignId"));
        assertTrue(pre.isFinishing());
    }

    /** A post survey for a badge of no campaign shows the error and loads no page. */
    @Test
    public void postSurveyOfABadgeWithoutCampaignShowsTheError() {
        PjNoticeWebController notices = notices("13900009031");
        AppCompatActivity survey = open(() -> notices.openPostSurvey("999"));
        waitUntil("the error", () -> shown(survey, PjPopupAlert.class.getName()) != null);
        TextView message = shown(survey, PjPopupAlert.class.getName()).getView().findViewById(R.id.pjalert_message);
        // The popup's message must be the unknown_error string.
        assertEquals(survey.getString(R.string.unknown_error), message.getText().toString());
        assertNull(shadowOf(page(survey)).getLastLoadedUrl());
    }

    private static void pick(AppCompatActivity form, int row, String name) {
        // Province, city and area rows all open a picker tagged ProvincePickAlert; the radio whose
        // text equals name is clicked, then confirm.
        form.findViewById(row).performClick();
        View alert = shown(form, "ProvincePickAlert").getView();
        RadioGroup group = alert.findViewById(R.id.radioParent);
        // Every radio with that text is clicked; if none matches, confirm is still pressed with
        // nothing chosen.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (name.equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
                group.getChildAt(i).performClick();
            }
        }
        alert.findViewById(R.id.confirm_btn).performClick();
        idle();
    }

    /** Fills the form but the address, which the submit button waits for. */
    private static View fill(AppCompatActivity form, String phone) {
        // Each text row opens an input alert that enter answers; a null phone skips the row, so
        // the signed-in number is kept.
        form.findViewById(R.id.name).performClick();
        enter(form, "李华");
        if (phone != null) {
            form.findViewById(R.id.phone).performClick();
            enter(form, phone);
        }
        pick(form, R.id.province, "浙江省");
        pick(form, R.id.city, "杭州市");
        pick(form, R.id.area, "西湖区");
        View submit = form.findViewById(R.id.submitForm);
        // Submit stays disabled until the address is entered, which is checked just before that
        // last field.
        assertFalse(submit.isEnabled());
        form.findViewById(R.id.address).performClick();
        enter(form, "文三路 100 号");
        return submit;
    }

    private static JsonObject stored(long campaignId, long userId) {
        JsonObject[] row = new JsonObject[1];
        // Submission reaches the server asynchronously, so campaign_member_details is polled for
        // this campaign and user.
        waitUntil("the delivery details", () -> (row[0] = server().store.table("campaign_member_details").first(d ->
                d.get("campaignId").getAsLong() == campaignId && d.get("userId").getAsLong() == userId)) != null);
        return row[0];
    }

    private static void congratsOk() {
        // The thanks dialog must be an IOSDialog and be showing before its positive button is
        // clicked.
        waitUntil("the thanks", () -> ShadowDialog.getLatestDialog() instanceof IOSDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_positive).performClick();
        idle();
    }

    @Test
    public void deliveryFromABadgesSurveyIsStoredForItsCampaign() {
        PjNoticeWebController notices = notices("13900013001");
        long userId = SessionStorage.getLocalUserId();
        AppCompatActivity survey = open(() -> notices.openPostSurvey("3"));
        // The loaded survey's openDeliveryInfo is passed as the tap through a method reference.
        AppCompatActivity form = open(loaded(survey, "campaignId=2&badgeId=3&from=post-survey")::openDeliveryInfo);
        ViewGroup name = form.findViewById(R.id.name);
        assertEquals(name.getWidth(), name.getChildAt(0).getWidth()); // each row fills the form's width

        View submit = fill(form, null);
        assertTrue(submit.isEnabled());
        submit.performClick();
        JsonObject row = stored(2, userId);
        // The phone is the signed-in number, since fill left it unchanged, and the area is stored
        // as the numeric district id it maps to.
        assertEquals("李华|13900013001|浙江省|杭州市|330106|文三路 100 号", String.join("|", row.get("name").getAsString(),
                row.get("phoneNumber").getAsString(), row.get("province").getAsString(), row.get("city").getAsString(),
                row.get("districtId").getAsString(), row.get("address").getAsString()));
        // The server joins the user to the campaign just after it stores the details.
        waitUntil("the campaign membership", () -> String.valueOf(server().store.table("campaigns").get(2).get("campaignMemberIds")).contains(String.valueOf(userId)));
        congratsOk();
        assertTrue(form.isFinishing());
        // With the phone unchanged, the local session keeps the same user id.
        assertEquals(Long.valueOf(userId), SessionStorage.getLocalUserId());
    }

    /** The province picker, restored after the delivery form is recreated, has no list left: it is closed and the form stays up. */
    @Test
    public void provincePickerIsClosedWhenTheDeliveryFormIsRecreated() {
        PjNoticeWebController notices = notices("13900013003");
        AppCompatActivity survey = open(() -> notices.openPostSurvey("3"));
        loaded(survey, "campaignId=2&badgeId=3&from=post-survey").openDeliveryInfo();
        // The controller, not just the activity, is taken so the form can be recreated.
        ActivityController<? extends Activity> form = followStartedController();
        form.get().findViewById(R.id.province).performClick();
        assertNotNull(shown((AppCompatActivity) form.get(), "ProvincePickAlert"));
        // recreate destroys and restores the activity; the restored picker has no list, so it must
        // be closed and the form must not finish.
        form.recreate();
        idle();
        assertFalse(form.get().isFinishing());
        assertNull(shown((AppCompatActivity) form.get(), "ProvincePickAlert"));
    }

    @Test
    public void aNewPhoneIsVerifiedChangedAndSignsOut() {
        PjNoticeWebController notices = notices("13900013002");
        JsonObject user = server().store.userByPhone("13900013002");
        AppCompatActivity survey = open(() -> notices.openPreSurvey("1"));
        AppCompatActivity form = open(loaded(survey, "campaignId=1&badgeId=null&from=pre-survey")::openDeliveryInfo);
        View submit = fill(form, "13900013099");
        // A number other than the user's shows the code field and keeps submit disabled until a
        // code is entered.
        assertEquals(View.VISIBLE, form.findViewById(R.id.verificationInput).getVisibility());
        assertFalse(submit.isEnabled());

        form.findViewById(R.id.sendCodeBtn).performClick();
        // The code is read from the server's record of the last SMS sent to the new number.
        waitUntil("the code", () -> server().store.lastSmsCode("13900013099") != null);
        form.findViewById(R.id.codeInput).performClick();
        enter(form, server().store.lastSmsCode("13900013099"));
        assertTrue(submit.isEnabled());
        submit.performClick();
        assertEquals("13900013099", stored(1, user.get("id").getAsLong()).get("phoneNumber").getAsString());
        // The user's stored phone changes too, and after the thanks the local user id is cleared.
        assertEquals("13900013099", user.get("phone").getAsString());
        congratsOk();
        assertNull(SessionStorage.getLocalUserId());
    }
}
