/*
 * Walks the settings screen and its pages from the app's start, checking each change against the
 * server's store. settings() builds the main activity, follows it into home, selects the profile
 * tab and taps its settings button. It leaves homeController and home in static fields that later
 * steps of the same test reuse. page() and pageController() open a row's page and wait until it
 * has loaded the account. type(), click() and popup() drive the inputs and read popup text, and
 * enterCode() requests an SMS code and types the one the server recorded. Tests that end in
 * sign-out expect the welcome action and a cleared local user id.
 */
package com.velleria.pj_settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_settings.ui.view.PjDeleteAccountWarning;
import com.velleria.pj_settings.ui.view.PjSettingsItemView;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pj_settings.ui.view.SettingsTextLayout;
import com.velleria.pj_webview.PjWebContainer;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.PasswordLoginDto;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Settings, reached from the profile tab, and each of its pages against the stand-in server. */
public class SettingsTest extends AppTest {

    /**
     * Overwritten by each settings() call and read later in the same test to pause and resume home
     * once a page has closed.
     */
    private static ActivityController<? extends Activity> homeController;
    private static HomeActivity home;

    /** From the start: home, the profile tab, its settings button. */
    private static Activity settings() {
        // setup() takes the start activity through its lifecycle; the home it routes to is then
        // taken from the started intents.
        Robolectric.buildActivity(PjMainActivity.class).setup();
        homeController = followStartedController();
        home = (HomeActivity) homeController.get();
        ((TabLayout) home.findViewById(R.id.pjtabLayout)).getTabAt(4).select();
        waitUntil("the profile header", () -> {
            // Advancing the clock on each check lets delayed work in the tab run.
            advance(100);
            return home.findViewById(R.id.profileSettings) != null;
        });
        // Drains the intents queued during start-up so that the followStarted() after the click
        // yields the settings activity and not an earlier route.
        while (nextStarted() != null) {
            // earlier routes of the start
        }
        home.findViewById(R.id.profileSettings).performClick();
        return followStarted();
    }

    /** A settings row's page, once it shows the account (the pages load it first). */
    private static Activity page(Activity settings, int row, int accountField) {
        return pageController(settings, row, accountField).get();
    }

    /** As page, keeping the controller that recreates it. */
    private static ActivityController<? extends Activity> pageController(Activity settings, int row, int accountField) {
        // Each row starts its own activity, whose controller is kept so tests can recreate the
        // page.
        settings.findViewById(row).performClick();
        ActivityController<? extends Activity> page = followStartedController();
        // The pages load the account before they are used, so the wait lasts until the given field
        // has text.
        waitUntil("the account", () -> !((SettingsTextLayout) page.get().findViewById(accountField)).getInputText().isEmpty());
        return page;
    }

    private static void type(Activity a, int id, String text) {
        ((SettingsInputLayout) a.findViewById(id)).textInput.setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Waits for a popup, closes it and returns its text. */
    private static String popup(Activity a) {
        // A one-element array lets the lambda hand the message out of waitUntil.
        String[] text = new String[1];
        waitUntil("a popup", () -> {
            for (Fragment f : ((AppCompatActivity) a).getSupportFragmentManager().getFragments()) {
                // The view must exist for the message to be read; dismissing the popup means a
                // later popup() call finds a new one instead of this one.
                if (f instanceof PjPopupAlert && f.getView() != null) {
                    text[0] = ((TextView) f.getView().findViewById(R.id.pjalert_message)).getText().toString();
                    ((PjPopupAlert) f).dismiss();
                    return true;
                }
            }
            return false;
        });
        // Lets the dismissal finish before the test continues.
        idle();
        return text[0];
    }

    /** Sends the SMS code (the page's send button) and enters what the server sent to the phone. */
    private static void enterCode(Activity a, String phone) {
        click(a, R.id.sendCodeBtn);
        // The send has to succeed, confirmed by the code-sent popup, before the server has a code
        // to read for the phone.
        assertEquals(a.getString(R.string.code_sent_succesfull), popup(a));
        type(a, R.id.codeInput, server().store.lastSmsCode(phone));
    }

    private static void assertSignedOut() {
        Intent[] next = new Intent[1];
        // Polls the started intents until one arrives and then requires it to be the welcome page.
        waitUntil("the welcome page", () -> (next[0] = nextStarted()) != null);
        assertEquals("pjapp.action.show.WELCOME", next[0].getAction());
        assertNull(SessionStorage.getLocalUserId());
    }

    private static String signInWithPassword(String phone, String password) {
        PasswordLoginDto login = new PasswordLoginDto();
        login.setUsername(phone);
        login.setPassword(password);
        // blockingFirst() waits for the login reply; the returned id is compared with the user's
        // to show the password works.
        return UserSessionApi.loginWithWithPassword(login).blockingFirst().getId();
    }

    @Test
    public void settingsShowsTheVersionCheckResult() {
        signIn("13800001201", true);
        PjSettingsItemView update = settings().findViewById(R.id.updateCheckBtn);
        assertEquals("当前版本 " + GeneralConfig.appVersion, update.labelView.getText().toString());
        // The button text changes once the version check answers; with no newer version the button
        // is disabled.
        waitUntil("the version check", () -> update.button.getText().toString().equals(app().getString(R.string.already_latest_app)));
        assertFalse(update.button.isEnabled());
    }

    @Test
    public void versionCheckOffersANewerStoredVersionFromTheDownloadPage() {
        signIn("13800001209", true);
        // Row 1 of app_version is raised to 3.1.0 so the check offers an update; the finally block
        // puts the app's own version back whatever the outcome.
        JsonObject latest = server().store.table("app_version").get(1);
        latest.addProperty("version", "3.1.0");
        try {
            PjSettingsItemView update = settings().findViewById(R.id.updateCheckBtn);
            waitUntil("the update offer", () -> update.button.getText().toString().equals(app().getString(R.string.update_app_to, "3.1.0")));
            update.button.performClick();
            Intent download = nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            // The download opens as a view intent on the server's download path.
            assertEquals(server().baseUrl() + "app/download", download.getDataString());
        } finally {
            latest.addProperty("version", GeneralConfig.appVersion);
        }
    }

    @Test
    public void newAvatarAndNicknameAreStoredAndShownOnTheProfileTab() {
        JsonObject user = signIn("13800001202", true);
        user.addProperty("nickname", "旧名");
        Activity settings = settings();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(settings, R.id.btnChangeHead);
        answerImagePicker(settings, new byte[]{1, 2, 3});
        nextStarted();
        assertEquals(settings.getString(R.string.picture_upload_success), popup(settings));
        String image = user.get("profileImage").getAsString();
        // The upload is recorded as a path under "files/".
        assertTrue(image.startsWith("files/"));

        Activity name = page(settings, R.id.btnChangeNick, R.id.oldNickname);
        type(name, R.id.nickname, "新名字");
        click(name, R.id.nextStep);
        waitUntil("the page to close", name::isFinishing);
        assertEquals("新名字", user.get("nickname").getAsString());

        // Pausing and resuming home stands for coming back from settings, which gets the profile
        // tab to show fresh data.
        homeController.pause().resume(); // back from settings
        waitUntil("the profile tab to show both", () -> {
            advance(100);
            // The Glide target tag on the avatar view holds its request, whose text includes the
            // image path, so a match shows the new avatar was loaded.
            Object avatar = home.findViewById(R.id.profileImage).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            return "新名字".contentEquals(((TextView) home.findViewById(R.id.nickname)).getText())
                    && avatar != null && avatar.toString().contains(image);
        });
    }

    @Test
    public void phoneIsChangedWithTheSmsCodeAndTheUserSignedOut() {
        JsonObject user = signIn("13800001203", true);
        Activity change = page(settings(), R.id.btnChangePhone, R.id.oldPhone);
        type(change, R.id.phone, "13800001213");
        enterCode(change, "13800001213");
        click(change, R.id.nextStep);
        // A phone change ends the session, and the store then holds the new number.
        assertSignedOut();
        assertEquals("13800001213", user.get("phone").getAsString());
    }

    @Test
    public void aPhoneOfAnotherAccountGetsNoCode() {
        signIn("13800001208", true);
        // A second account already owns the target number, so the send is refused with
        // phone_taken, no code is recorded, and the button stays usable.
        server().store.createUser("13800001218");
        Activity change = page(settings(), R.id.btnChangePhone, R.id.oldPhone);
        type(change, R.id.phone, "13800001218");
        click(change, R.id.sendCodeBtn);
        assertEquals(change.getString(R.string.phone_taken), popup(change));
        assertNull(server().store.lastSmsCode("13800001218"));
        assertTrue(change.findViewById(R.id.sendCodeBtn).isEnabled());
    }

    @Test
    public void passwordChangeRefusesAWrongOldPasswordThenSignsInWithTheNewOne() {
        JsonObject user = signIn("13800001204", true);
        user.addProperty("password", "oldpass1");
        Activity settings = settings();
        click(settings, R.id.btnChangePasword);
        Activity change = followStarted();
        // The old-password field is a hidden password input.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                ((SettingsInputLayout) change.findViewById(R.id.oldPassword)).textInput.getInputType());
        type(change, R.id.oldPassword, "wrongpass");
        type(change, R.id.newPassword, "newpass2");
        type(change, R.id.repeatPassword, "newpass2");
        click(change, R.id.nextStep);
        // The refusal popup puts a fixed prefix before the mismatch text, and the stored password
        // is unchanged.
        assertEquals("错误: " + change.getString(R.string.input_old_pwd_notmatch), popup(change));
        assertEquals("oldpass1", user.get("password").getAsString());

        // Only the old password is retyped; the new and repeat fields keep what was typed before.
        type(change, R.id.oldPassword, "oldpass1");
        click(change, R.id.nextStep);
        assertEquals(change.getString(R.string.input_pwd_success), popup(change));
        assertTrue(change.isFinishing());
        assertEquals(user.get("id").getAsString(), signInWithPassword("13800001204", "newpass2"));
    }

    @Test
    public void passwordIsResetBySmsAndThenSignsIn() {
        JsonObject user = signIn("13800001205", true);
        // The reset page is ready once its phone field is filled.
        Activity reset = page(settings(), R.id.btnResetPassword, R.id.phone);
        type(reset, R.id.newPassword, "resetpass");
        type(reset, R.id.repeatPassword, "resetpass");
        enterCode(reset, "13800001205");
        click(reset, R.id.nextStep);
        waitUntil("the page to close", reset::isFinishing);
        assertEquals(user.get("id").getAsString(), signInWithPassword("13800001205", "resetpass"));
    }

    @Test
    public void accountDeletionShowsThePolicyRemovesTheAccountAndSignsOut() {
        JsonObject user = signIn("13800001206", true);
        Activity remove = page(settings(), R.id.btnDeleteAccount, R.id.phone);
        enterCode(remove, "13800001206");
        click(remove, R.id.nextStep);
        PjDeleteAccountWarning[] warning = new PjDeleteAccountWarning[1];
        // Both the tagged fragment and its view must exist, since the policy text is set as the
        // view is created.
        waitUntil("the policy", () -> (warning[0] = (PjDeleteAccountWarning) ((AppCompatActivity) remove)
                .getSupportFragmentManager().findFragmentByTag("PjDeleteAccountWarning")) != null && warning[0].getView() != null);
        TextView policy = warning[0].getView().findViewById(R.id.deletePolicy);
        // Only the policy's opening words are checked.
        assertTrue(policy.getText().toString().startsWith("注销账号后"));
        // Agreeing deletes the account: the session ends and the user row is gone from the store.
        warning[0].requireView().findViewById(R.id.agreeBtn).performClick();
        assertSignedOut();
        assertNull(server().store.users().get(user.get("id").getAsLong()));
    }

    /** The delete-account warning, restored after its page is recreated, has no listener left: it is closed. */
    @Test
    public void deleteAccountWarningIsClosedWhenItsPageIsRecreated() {
        signIn("13800001211", true);
        ActivityController<? extends Activity> remove = pageController(settings(), R.id.btnDeleteAccount, R.id.phone);
        enterCode(remove.get(), "13800001211");
        click(remove.get(), R.id.nextStep);
        waitUntil("the policy", () -> ((AppCompatActivity) remove.get()).getSupportFragmentManager().findFragmentByTag("PjDeleteAccountWarning") != null);
        // recreate() rebuilds the activity and restores the warning without its listeners; with no
        // agree listener it dismisses itself as its view is created.
        remove.recreate();
        // Lets the dismissal commit so the fragment is gone from the manager.
        idle();
        assertNull(((AppCompatActivity) remove.get()).getSupportFragmentManager().findFragmentByTag("PjDeleteAccountWarning"));
    }

    @Test
    public void termsPrivacyAndAboutOpenInTheWebView() {
        signIn("13800001207", true);
        Activity settings = settings();
        int[] rows = {R.id.btnTermsUse, R.id.btnPrivacy, R.id.btnAboutUs};
        // Rows and pages are paired by index: each row must load its page's URL in the web
        // container's WebView.
        String[] pages = {GeneralConfig.termsCondtionsPage, GeneralConfig.privacyPage, GeneralConfig.aboutUs};
        for (int i = 0; i < rows.length; i++) {
            click(settings, rows[i]);
            WebView view = ((PjWebContainer) followStarted().findViewById(R.id.webView)).getmWebView();
            assertEquals(pages[i], shadowOf(view).getLastLoadedUrl());
        }
    }

    /** Leaving the password page before the server refuses the old password keeps the app up, and the password as it was. */
    @Test
    public void leavingThePasswordPageBeforeTheWrongPasswordReplyKeepsTheAppUp() throws InterruptedException {
        JsonObject user = signIn("13800001210", true);
        user.addProperty("password", "oldpass1");
        click(settings(), R.id.btnChangePasword);
        ActivityController<? extends Activity> change = followStartedController();
        type(change.get(), R.id.oldPassword, "wrongpass");
        type(change.get(), R.id.newPassword, "newpass2");
        type(change.get(), R.id.repeatPassword, "newpass2");
        // The click and the teardown run in one block with no idle() between them, so the page is
        // destroyed before the old-password refusal is handled; an empty list means no error
        // escaped.
        assertEquals(List.of(), escapedRxErrors(() -> {
            change.get().findViewById(R.id.nextStep).performClick();
            change.pause().stop().destroy();
        }));
        // The refused change left the password as it was.
        assertEquals("oldpass1", user.get("password").getAsString());
    }
}
