package com.velleria.myprofile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velleria.myprofile.ui.views.ProfileBadgeView;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** J31: the profile tab shows the user, its tiles route to their screens, an expiring badge leaves the list. */
public class MyProfileTest extends AppTest {

    private static void badge(long userId, long id, String name, LocalDateTime due) {
        JsonObject badge = new JsonObject();
        badge.addProperty("id", id);
        badge.addProperty("campaignId", 1);
        badge.addProperty("name", name);
        badge.addProperty("goalScore", 100);
        badge.addProperty("answerScore", 10);
        badge.addProperty("postSurveyQuestionsCount", 0);
        badge.addProperty("challengeDueDate", due.toString());
        badge.addProperty("postSurveyDueDate", due.plusDays(30).toString());
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.add("badge", badge);
        row.add("challenges", new JsonArray());
        server().store.table("user_badges").insert(row);
    }

    private static HomeActivity profileTab(RecyclerView[] list) {
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        ((TabLayout) home.findViewById(R.id.pjtabLayout)).getTabAt(4).select();
        waitUntil("the profile tab", () -> {
            advance(100);
            return (list[0] = home.findViewById(R.id.profileList)) != null;
        });
        return home;
    }

    @Test
    public void profileTabShowsTheUserAndItsTilesRoute() {
        JsonObject user = signIn("13800000401", true);
        user.addProperty("nickname", "小林");
        user.addProperty("score", "120");
        RecyclerView[] list = new RecyclerView[1];
        HomeActivity home = profileTab(list);
        waitUntil("the header", () -> {
            advance(100);
            TextView score = home.findViewById(R.id.profileScore);
            return "小林".contentEquals(((TextView) home.findViewById(R.id.nickname)).getText())
                    && "120".contentEquals(score.getText());
        });
        assertEquals("0", ((TextView) home.findViewById(R.id.followerCount)).getText().toString());

        String[] actions = {"SOCIAL_IMPACT", "SURVEY", "MY_BADGES", "BOX_CAMPAIGN", "MY_POSTS", "LIKED_UGC", "PUBLIC_PROFILE", "PJSUPPORT"};
        RecyclerView grid = home.findViewById(R.id.profileGrid);
        while (nextStarted() != null) {
            // earlier routes of the start
        }
        for (int i = 0; i < actions.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = nextStarted();
            assertEquals("pjapp.action.show." + actions[i], started.getAction());
        }
    }

    @Test
    public void anExpiringBadgeLeavesTheListAndTheOthersStay() {
        JsonObject user = signIn("13800000402", true);
        LocalDateTime chinaNow = LocalDateTime.now(ZoneOffset.ofHours(8)).withNano(0);
        badge(user.get("id").getAsLong(), 41, "即将到期", chinaNow.plusSeconds(30));
        badge(user.get("id").getAsLong(), 42, "长期徽章", chinaNow.plusDays(10));
        RecyclerView[] list = new RecyclerView[1];
        profileTab(list);
        waitUntil("two badge cards", () -> {
            advance(100);
            return list[0].getAdapter().getItemCount() == 3 + 2;
        });

        list[0].scrollToPosition(4);
        advance(500);
        advance(31000);
        advance(500);
        assertEquals(3 + 1, list[0].getAdapter().getItemCount());
        ProfileBadgeView left = (ProfileBadgeView) list[0].findViewHolderForAdapterPosition(3).itemView;
        assertEquals("长期徽章", left.badgeTitle.getText().toString());
    }
}
