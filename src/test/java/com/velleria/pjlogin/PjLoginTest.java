/*
 * Exercises the welcome page and each sign-in path from the app's start: guest, SMS code,
 * password, the password page's hand-off to account creation, WeChat and Weibo, plus two lifecycle
 * cases. welcomePage stores privacy consent and sets up PjMainActivity, which starts the welcome
 * page. The helpers type and click, then idle so the resulting work and popups run. waitForPopup
 * dismisses the popup it matches, so a later popup with the same text can be awaited.
 * signInWithSms sends a code, reads it back from the server's store, submits it and checks the hop
 * home.
 */
package com.velleria.pjlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin.views.LoginInputLayout;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** The welcome page and every sign-in path, from the start, against the stand-in server. */
public class PjLoginTest extends AppTest {

    /** The start with consent given and nobody signed in: the welcome page. */
    private static PjWelcomePage welcome() {
        return (PjWelcomePage) welcomePage().get();
    }

    /**
     * Consent is stored before PjMainActivity is set up. The controller is returned so that tests
     * can pause, stop or recreate the welcome page.
     */
    private static ActivityController<? extends Activity> welcomePage() {
        PjPersistentStorage.setAgreePrivacy(app());
        Robolectric.buildActivity(PjMainActivity.class).setup();
        return followStartedController();
    }

    /** What WeChat hands back to WXEntryActivity after the user allows sign-in. */
    private static void wechatAnswers(String code) {
        // Only the code is set on the response handed to onResp; the same code always stands for
        // the same WeChat account.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        nextStarted(); // WeChat is absent here, so the entry has no SDK handle and also opens the app's package
        entry.onResp(resp);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((LoginInputLayout) activity.findViewById(id)).textInput.setText(text);
        idle();
    }

    /**
     * Every fragment is scanned on each poll because several popups may be stacked; dismissing the
     * match keeps it from satisfying a later wait for the same text.
     */
    private static void waitForPopup(AppCompatActivity activity, String text) {
        waitUntil("a popup saying " + text, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A popup whose view is not created yet is skipped and checked again on the next
                // poll.
                if (f instanceof PjPopupAlert && f.getView() != null && text.equals(
                        ((TextView) f.getView().findViewById(com.velleria.wom.R.id.pjalert_message)).getText().toString())) {
                    ((PjPopupAlert) f).dismiss();
                    return true;
                }
            }
            return false;
        });
    }

    /** Sends a code to the phone, enters what the server sent and submits: the app goes home. */
    private static Intent signInWithSms(AppCompatActivity login, String phone) {
        type(login, R.id.phone, phone);
        click(login, R.id.sendVerificationBtn);
        waitForPopup(login, login.getString(R.string.code_sent_succesfull));
        // The code typed is the last one the server's store holds for this phone.
        type(login, R.id.codeInput, server().store.lastSmsCode(phone));
        click(login, R.id.submitForm);
        Intent[] home = new Intent[1];
        waitUntil("home", () -> (home[0] = nextStarted()) != null);
        assertEquals("pjapp.action.show.HOME", home[0].getAction());
        // Home is started with clearHistory set to 1, and the login page finishes.
        assertEquals("1", home[0].getData().getQueryParameter("clearHistory"));
        assertTrue(login.isFinishing());
        return home[0];
    }

    @Test
    public void welcomePageShowsLoginBannersAndGuestEntersGuestHome() throws Exception {
        PjWelcomePage welcome = welcome();
        WebView webView = welcome.findViewById(R.id.welomeView);
        ShadowWebView web = shadowOf(webView);
        Uri page = Uri.parse(web.getLastLoadedUrl());
        // The page's HTML is fetched through the client's shouldInterceptRequest, with a minimal
        // GET request for the loaded address, so the served content can be read.
        InputStream html = web.getWebViewClient().shouldInterceptRequest(webView, new WebResourceRequest() {
            public Uri getUrl() { return page; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        }).getData();
        // The HTML must contain the call that asks the bridge for the banners, naming showImages
        // as the callback.
        assertTrue(new String(html.readAllBytes(), StandardCharsets.UTF_8).contains("PjWelcome.getImages('showImages')"));

        // What the page's script does: ask the bridge for the banners, then get called back.
        ((PjWelcomeWebActions) web.getJavascriptInterface("PjWelcome")).getImages("showImages");
        // The bridge answers later by evaluating the callback with a JSON array, and one of its
        // entries carries APP_LOGIN.
        waitUntil("the banners", () -> web.getLastEvaluatedJavascript() != null);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("showImages('[{"));
        assertTrue(web.getLastEvaluatedJavascript().contains("APP_LOGIN"));
        // Once the clock has advanced 1700, dummyPage is hidden with GONE.
        advance(1700);
        assertEquals(View.GONE, welcome.findViewById(R.id.dummyPage).getVisibility());

        // The agreement's links read on the page's red, as on the login pages' white.
        TextView agreement = (TextView) ((ViewGroup) welcome.findViewById(R.id.agreeCheckInfo)).getChildAt(0);
        // The first clickable span paints its state into a fresh TextPaint, which yields the link
        // colour.
        TextPaint link = new TextPaint();
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].updateDrawState(link);
        // The red is the background of the content view's first child; the link must reach a
        // contrast ratio of at least 4.5 against both red and white.
        int red = ((ColorDrawable) ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0).getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(link.getColor(), red) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(link.getColor(), Color.WHITE) >= 4.5);

        // A guest tap stores "guest" as the authority, opens PjGuestHomeActivity and finishes the
        // welcome page.
        click(welcome, R.id.guestLoginBtn);
        assertEquals("guest", app().getSharedPreferences(SessionStorage.PJ_AUTH_STORAGE, 0).getString("authority", ""));
        assertTrue(followStarted() instanceof com.velleria.wom.PjGuestHomeActivity);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void smsLoginRefusesEmptyPhoneAndWrongCodeThenSignsUpNewAccount() {
        PjWelcomePage welcome = welcome();
        click(welcome, R.id.phoneLoginBtn);
        PJLoginActivity login = (PJLoginActivity) followStarted();
        ((AppCompatCheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);

        // Sending a code with an empty phone field is refused with the enter_valid_phone popup.
        click(login, R.id.sendVerificationBtn);
        waitForPopup(login, login.getString(R.string.enter_valid_phone));

        String phone = "13900000003";
        type(login, R.id.phone, phone);
        click(login, R.id.sendVerificationBtn);
        waitForPopup(login, login.getString(R.string.code_sent_succesfull));
        String code = server().store.lastSmsCode(phone);
        // The wrong code is any six digits other than the real one; the real code is compared
        // first, so the two never match.
        type(login, R.id.codeInput, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.submitForm);
        waitForPopup(login, "验证码错误");

        type(login, R.id.codeInput, code);
        click(login, R.id.submitForm);
        Intent[] home = new Intent[1];
        waitUntil("home", () -> (home[0] = nextStarted()) != null);
        assertEquals("pjapp.action.show.HOME", home[0].getAction());
        // The right code creates the account on the server and saves the phone as the remembered
        // login.
        assertNotNull(server().store.userByPhone(phone));
        assertEquals(phone, PjPersistentStorage.getSavedLogin(app()));
        // A new account has no profile yet: home sends it to onboarding.
        launch(home[0]);
        assertEquals("pjapp.action.show.BOARDING", nextStarted().getAction());
    }

    @Test
    public void passwordLoginChecksTheStoredPassword() {
        // The account gets a password and a complete profile, so a right password leads home
        // rather than to onboarding.
        JsonObject user = server().store.createUser("13900000004");
        user.addProperty("password", "secret1");
        user.addProperty("completeProfile", 1);
        PjWelcomePage welcome = welcome();
        click(welcome, R.id.phoneLoginBtn);
        click(followStarted(), R.id.loginPwdBtn);
        PJLoginActivity login = (PJLoginActivity) followStarted();
        ((AppCompatCheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);

        type(login, R.id.phone, "13900000004");
        type(login, R.id.passwordInput, "secret2");
        click(login, R.id.submitForm);
        // A wrong password shows the wrong_login popup, and the user stays on the page.
        waitForPopup(login, login.getString(R.string.wrong_login));

        type(login, R.id.passwordInput, "secret1");
        click(login, R.id.submitForm);
        Intent[] home = new Intent[1];
        waitUntil("home", () -> (home[0] = nextStarted()) != null);
        assertEquals("pjapp.action.show.HOME", home[0].getAction());
        // After sign-in, the account's id is stored as the local user.
        assertEquals(user.get("id").getAsString(), SessionStorage.getLocalUserSt());
    }

    @Test
    public void phoneWithoutAccountOnPasswordPageIsTakenToCreateAccount() {
        PjWelcomePage welcome = welcome();
        click(welcome, R.id.phoneLoginBtn);
        click(followStarted(), R.id.loginPwdBtn);
        PJLoginActivity login = (PJLoginActivity) followStarted();
        LoginInputLayout phone = login.findViewById(R.id.phone);
        // Focus goes to the phone field, the number is typed, then focus moves to the password
        // field. Leaving the phone field with a number that has no account is what starts the
        // create-account page.
        phone.textInput.requestFocus();
        type(login, R.id.phone, "13900000005");
        ((LoginInputLayout) login.findViewById(R.id.passwordInput)).textInput.requestFocus();

        Intent[] next = new Intent[1];
        waitUntil("the create-account page", () -> (next[0] = nextStarted()) != null);
        // The create-account page is the same PJLoginActivity in loginMode createAccount, and its
        // title is the signup string.
        assertEquals("createAccount", next[0].getData().getQueryParameter("loginMode"));
        PJLoginActivity signUp = (PJLoginActivity) launch(next[0]);
        assertEquals(signUp.getString(R.string.signup), ((TextView) signUp.findViewById(R.id.toolbarTitle)).getText().toString());
        ((AppCompatCheckBox) signUp.findViewById(R.id.agreeCheck)).setChecked(true);
        signInWithSms(signUp, "13900000005");
        assertNotNull(server().store.userByPhone("13900000005"));
    }

    @Test
    public void wechatSignInNeedsAgreementReportsMissingAppThenBindsAPhone() {
        ActivityController<? extends Activity> page = welcomePage();
        PjWelcomePage welcome = (PjWelcomePage) page.get();
        // A tap before agreeing only shows the privacy dialog; agreeing there ticks the agree box,
        // and the second tap tries WeChat.
        click(welcome, R.id.wechatLoginBtn);
        DialogFragment privacy = (DialogFragment) welcome.getSupportFragmentManager().findFragmentByTag("PjLoginPrivacyDialog");
        privacy.getDialog().findViewById(com.velleria.wom.R.id.agreeBtn).performClick();
        idle();
        assertTrue(((AppCompatCheckBox) welcome.findViewById(R.id.agreeCheck)).isChecked());
        click(welcome, R.id.wechatLoginBtn);
        // With no WeChat app present, the attempt ends in this popup.
        waitForPopup(welcome, "微信 is not installed");

        // The sign-in page is stopped while WeChat is in front; WeChat hands back a code of a WeChat id with no account.
        page.pause().stop();
        // Code c5 belongs to no account yet, so the login page opens in wechat mode to bind a
        // phone.
        wechatAnswers("c5");
        PJLoginActivity bind = (PJLoginActivity) followStarted();
        assertEquals("wechat", bind.getIntent().getData().getQueryParameter("loginMode"));
        signInWithSms(bind, "13900000006");
        // The bound account stores the WeChat id the server derived from the code: wx- followed by
        // the code.
        assertEquals("wx-c5", server().store.userByPhone("13900000006").get("wechatSocialUniqueId").getAsString());

        // The same WeChat account again: now it signs in directly.
        wechatAnswers("c5");
        Intent[] home = new Intent[1];
        waitUntil("home", () -> (home[0] = nextStarted()) != null);
        assertEquals("pjapp.action.show.HOME", home[0].getAction());
        // The direct sign-in also finishes the welcome page, which the controller has held since
        // the start.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void weiboSignInFailsWithoutTheSdkThenBindsAPhone() {
        PjWelcomePage welcome = welcome();
        ((AppCompatCheckBox) welcome.findViewById(R.id.agreeCheck)).setChecked(true);
        click(welcome, R.id.weiboLoginBtn);
        // The Weibo SDK's native part does not load here, so WeiboManager has no API to authorize with.
        waitForPopup(welcome, welcome.getString(R.string.unknown_error));

        // What a Weibo authorization stores, and where the app goes when the uid has no account.
        SessionStorage.saveWeiboAuth("wb-7");
        // In weibo mode the page binds a phone to the stored uid, so the new account carries wb-7
        // as its Weibo id.
        PJLoginActivity bind = (PJLoginActivity) launch(DeepLinkHandler.buildIntent(
                "login/pjapp.action.show.LOGIN", Map.of("loginMode", "weibo"), welcome));
        signInWithSms(bind, "13900000007");
        assertEquals("wb-7", server().store.userByPhone("13900000007").get("weiboSocialUniqueId").getAsString());
    }

    /** Back pressed while a password sign-in is in flight: its answer, arriving after the page is gone, keeps the app up. */
    @Test
    public void leavingThePasswordPageWhileSigningInKeepsTheAppUp() throws InterruptedException {
        JsonObject user = server().store.createUser("13900000014");
        user.addProperty("password", "secret1");
        user.addProperty("completeProfile", 1);
        click(welcome(), R.id.phoneLoginBtn);
        click(followStarted(), R.id.loginPwdBtn);
        // The password page's controller is kept so the page can be destroyed right after the
        // submit.
        ActivityController<? extends Activity> page = followStartedController();
        PJLoginActivity login = (PJLoginActivity) page.get();
        ((AppCompatCheckBox) login.findViewById(R.id.agreeCheck)).setChecked(true);
        type(login, R.id.phone, "13900000014");
        type(login, R.id.passwordInput, "secret1");
        // escapedRxErrors must return an empty list for a submit followed at once by pause, stop
        // and destroy.
        assertEquals(List.of(), escapedRxErrors(() -> {
            login.findViewById(R.id.submitForm).performClick();
            page.pause().stop().destroy();
        }));
    }

    /** The welcome page's agreement dialog, restored after the page is recreated, has no listener left: it is closed. */
    @Test
    public void agreementDialogIsClosedWhenTheWelcomePageIsRecreated() {
        ActivityController<? extends Activity> page = welcomePage();
        // Tapping WeChat before agreeing adds the privacy dialog under its tag.
        click(page.get(), R.id.wechatLoginBtn);
        assertNotNull(((AppCompatActivity) page.get()).getSupportFragmentManager().findFragmentByTag("PjLoginPrivacyDialog"));
        // After recreate, the restored fragment manager must no longer hold the dialog.
        page.recreate();
        idle();
        assertNull(((AppCompatActivity) page.get()).getSupportFragmentManager().findFragmentByTag("PjLoginPrivacyDialog"));
    }
}
