/*
 * Runs onboarding against the user row in the server's store. The main test starts from the main
 * activity with an account that is routed to the boarding steps, and walks photo, personal details
 * and place in order. shown() finds a committed fragment by type, loaded() waits until the plain
 * loader dialog is gone, and pickPlace() opens a place field's list alert and taps a row. The
 * remaining tests open a step directly by deep link. They check that a referral code is refused,
 * that a city absent from the bundled list is left blank, and that the photo step can be torn down
 * before its load finishes.
 */
package com.velleria.pjboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.velleria.pjalert.PJLocationPickAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjboarding.view.ProfileInputLayout;
import com.velleria.pjboarding.view.ProfileTextLayout;
import com.velleria.pjcomplete_profile.R;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.PjMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

/** From the start, a new account is sent to onboarding and saves its photo, name and place. */
public class BoardingTest extends AppTest {

    /**
     * Idles first so that a fragment shown by the last click is committed, then returns the first
     * of the type, or fails the test.
     */
    static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        idle();
        for (Fragment f : ((AppCompatActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The step number travels as a string deep-link parameter.
     */
    private static Intent boardingStep(String step) {
        return DeepLinkHandler.buildIntent("boarding/pjapp.action.show.BOARDING", Collections.singletonMap("step", step), app());
    }

    /**
     * A step fills itself from the account behind a loader (a plain Dialog) first; the user types and picks once it is
     * gone. A popup of the step before may still come up meanwhile.
     */
    private static Activity loaded(Activity step) {
        // Only dialogs of exactly the Dialog class count, so a popup left from the previous step,
        // being another class, does not hold up the wait.
        waitUntil("the account's answer", () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == Dialog.class && d.isShowing()));
        return step;
    }

    private static void pickPlace(Activity step, int field, int row) {
        step.findViewById(field).performClick();
        ListView list = shown(step, PJLocationPickAlert.class).getView().findViewById(R.id.pjalert_location_list);
        // The row serves as both position and id; no item view is passed.
        list.performItemClick(null, row, row);
        idle();
    }

    @Test
    public void newAccountSavesPhotoNameAndPlace() {
        JsonObject user = signIn("13700000007", false);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildActivity(PjMainActivity.class).setup();
        // The first activity started finishes at once, and the one after it is the photo step.
        assertTrue(followStarted().isFinishing());
        Activity step = followStarted();
        assertTrue(step instanceof PjBoardActivity);

        // 1: the system picker hands back a photo, which is uploaded
        step.findViewById(R.id.pickImgBtn).performClick();
        idle();
        nextStarted();
        answerImagePicker(step, new byte[]{1, 2, 3});
        // The upload is done once the user row has a non-empty profileImage.
        waitUntil("the photo upload", () -> user.has("profileImage") && !user.get("profileImage").getAsString().isEmpty());
        step.findViewById(R.id.nextStep).performClick();

        // 2: name, nickname, gender; without a birth date the step is refused
        step = loaded(followStarted());
        ((ProfileInputLayout) step.findViewById(R.id.nameInput)).textInput.setText("张小红");
        ((ProfileInputLayout) step.findViewById(R.id.nickname)).textInput.setText("小红");
        step.findViewById(R.id.pickFemale).performClick();
        step.findViewById(R.id.nextStep).performClick();
        idle();
        // Without a birth date the field's error sublabel shows and no next step is started.
        assertEquals(View.VISIBLE, step.findViewById(R.id.birthdateInput).findViewById(R.id.sublabelError).getVisibility());
        assertNull(nextStarted());
        step.findViewById(R.id.birthdateInput).performClick();
        PJDatePickerFragment date = shown(step, PJDatePickerFragment.class);
        ((DatePicker) date.getView().findViewById(R.id.datePicker)).updateDate(1996, 4, 20);
        date.getView().findViewById(R.id.pickBtn).performClick();
        step.findViewById(R.id.nextStep).performClick();

        // 3: province, city, district and a referral code
        step = loaded(followStarted());
        // Rows 0, 0 and 2 give the province, city and district id asserted at the end.
        pickPlace(step, R.id.province, 0);
        pickPlace(step, R.id.city, 0);
        pickPlace(step, R.id.area, 2);
        ((ProfileInputLayout) step.findViewById(R.id.refcodeInput)).textInput.setText("WOM9002");
        // Saving the place step sends the referral code too, and the end asserts the referrer id
        // 9002 stored for it.
        step.findViewById(R.id.nextStep).performClick();

        assertEquals("pjapp.action.show.BOARDING_INTEREST", followStarted().getIntent().getAction());
        assertEquals("张小红", user.get("name").getAsString());
        assertEquals("小红", user.get("nickname").getAsString());
        assertEquals("F", user.get("gender").getAsString());
        assertEquals("1996-05-20", user.get("dob").getAsString());
        assertEquals("北京市", user.get("province").getAsString());
        assertEquals(110105, user.get("districtId").getAsLong());
        assertEquals(9002, user.get("referrerId").getAsLong());
    }

    @Test
    public void unknownReferralCodeIsRefusedAndThePlaceNotSaved() {
        JsonObject user = signIn("13700000017", false);
        Activity step = loaded(launch(boardingStep("3")));
        pickPlace(step, R.id.province, 1);
        pickPlace(step, R.id.city, 0);
        pickPlace(step, R.id.area, 0);
        ((ProfileInputLayout) step.findViewById(R.id.refcodeInput)).textInput.setText("NOPE");
        step.findViewById(R.id.nextStep).performClick();

        // The refusal is the popup tagged with its class name, and its message is read from its
        // arguments.
        waitUntil("the refusal", () -> ((AppCompatActivity) step).getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()) != null);
        PjPopupAlert refusal = (PjPopupAlert) ((AppCompatActivity) step).getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName());
        assertEquals(step.getString(R.string.referal_code_invalid), refusal.getArguments().getString("KEY_MESSAGE"));
        // Because the code is refused, the province is not saved and no next step is started.
        assertFalse(user.has("province"));
        assertNull(nextStarted());
    }

    /** An account city missing from the bundled list leaves the place step up, with the province filled and the city blank. */
    @Test
    public void accountCityMissingFromTheListIsLeftBlank() {
        JsonObject user = signIn("13700000027", false);
        user.addProperty("province", "北京市");
        user.addProperty("city", "某某市");
        Activity step = launch(boardingStep("3"));
        ProfileTextLayout province = step.findViewById(R.id.province);
        // Waits on the province text itself instead of loaded(), then checks that the step stayed
        // up.
        waitUntil("the account's place", () -> !province.getInputText().isEmpty());
        assertFalse(step.isFinishing());
        assertEquals("北京市", province.getInputText());
        // The account's city is absent from the list, so the city field is left empty.
        assertEquals("", ((ProfileTextLayout) step.findViewById(R.id.city)).getInputText());
    }

    /** Leaving the photo step before the account's answer lands keeps the app up. */
    @Test
    public void leavingThePhotoStepBeforeTheAccountAnswerKeepsTheAppUp() throws InterruptedException {
        signIn("13700000037", false);
        // Not setup(): its visible() idles the main looper, where the stand-in server's quick answer would land first.
        ActivityController<PjBoardActivity> page = Robolectric.buildActivity(PjBoardActivity.class, boardingStep("1")).create().start().resume();
        // The teardown runs right after resume(), before the account's answer is handled, and no
        // error may escape it.
        assertEquals(List.of(), escapedRxErrors(() -> page.pause().stop().destroy()));
    }
}
