/*
 * Walks onboarding from the interest step to the editor follows, for a user signed in without a
 * complete profile whose profile fields are set beforehand. tap idles first so the list has bound
 * its rows, then clicks one view inside a row. Two interests are refused with a popup and nothing
 * starts; a third lets the flow go on. The server then holds the interests, the follows and the
 * complete flag, and a fresh start of the main activity opens home.
 */
package com.velleria.pjboarding_interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

/** At least three interests, then the top editors to follow; the profile is then complete and the next start opens home. */
public class BoardingInterestTest extends AppTest {

    private static void tap(Activity step, int list, int row, int view) {
        idle();
        RecyclerView rows = step.findViewById(list);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(view).performClick();
    }

    @Test
    public void threeInterestsAndFollowedEditorsCompleteTheProfile() {
        JsonObject user = signIn("13700000008", false);
        for (String[] field : new String[][]{{"profileImage", "files/a.png"}, {"name", "李四"}, {"nickname", "四"},
                {"gender", "M"}, {"dob", "1990-01-01"}, {"province", "上海市"}, {"city", "上海市"}, {"districtId", "310101"}}) {
            user.addProperty(field[0], field[1]);
        }
        Activity step = launch(DeepLinkHandler.buildIntent("boarding_interest/pjapp.action.show.BOARDING_INTEREST",
                Collections.singletonMap("step", "1"), app()));
        // Seven interests are listed; rows 0, 2 and 5 are picked, and the server stores them as
        // interests 1, 3 and 6.
        waitUntil("the interests", () -> ((RecyclerView) step.findViewById(R.id.badgesList)).getAdapter().getItemCount() == 7);
        tap(step, R.id.badgesList, 0, R.id.badgeImage);
        tap(step, R.id.badgesList, 2, R.id.badgeImage);
        step.findViewById(R.id.nextStep).performClick();
        idle();
        // The refusal is a PjPopupAlert added under its class name, and its text is read from the
        // KEY_MESSAGE argument.
        PjPopupAlert refused = (PjPopupAlert) ((androidx.appcompat.app.AppCompatActivity) step).getSupportFragmentManager()
                .findFragmentByTag(PjPopupAlert.class.getName());
        assertEquals(step.getString(R.string.select_3interests), refused.getArguments().getString("KEY_MESSAGE"));
        assertNull(nextStarted());
        tap(step, R.id.badgesList, 5, R.id.badgeImage);
        step.findViewById(R.id.nextStep).performClick();

        Activity follow = followStarted();
        waitUntil("the editors", () -> ((RecyclerView) follow.findViewById(R.id.peopleList)).getAdapter().getItemCount() == 3);
        // Only row 1 is tapped here, yet two follows are expected for the user afterwards.
        tap(follow, R.id.peopleList, 1, R.id.editorContainer);
        follow.findViewById(R.id.nextStep).performClick();
        Intent[] next = new Intent[1];
        waitUntil("the social impact page", () -> (next[0] = nextStarted()) != null);

        assertEquals("pjapp.action.show.SOCIAL_IMPACT", next[0].getAction());
        assertEquals("[1,3,6]", user.get("interests").toString());
        assertEquals(2, server().store.table("follows").where(f -> f.get("followerId").equals(user.get("id"))).size());
        assertEquals(1, user.get("completeProfile").getAsInt());
        assertTrue(SessionStorage.isProfileComplete());
        // PjMainActivity is the app's start; now that the profile is complete, it goes on to
        // HomeActivity, which stays open.
        Robolectric.buildActivity(PjMainActivity.class).setup();
        Activity home = followStarted();
        assertTrue(home instanceof HomeActivity && !home.isFinishing());
    }
}
