package com.velleria.myprofile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velleria.myprofile.ui.views.ProfileBadgeView;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

/** The profile tab shows the user with the figures the server computes, its tiles route to their screens, an expiring badge leaves the list. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a phone
public class MyProfileTest extends AppTest {

    /** A seeded badge the user follows, put in a campaign of its own whose challenges end at the China time given. */
    private static void badge(long userId, long id, LocalDateTime due) {
        insert("campaigns", "{challengeDueDate:'" + due + "',postSurveyDueDate:'" + due.plusDays(30) + "',badges:[{badgeId:" + id + ",goalScore:100,postSurveyQuestionsCount:0}]}");
        insert("user_badges", "{userId:" + userId + ",badgeId:" + id + "}");
    }

    private static void insert(String table, String row) {
        server().store.table(table).insert(JsonParser.parseString(row).getAsJsonObject());
    }

    @Test
    public void profileTabShowsTheUsersFiguresAndItsTilesRoute() {
        JsonObject user = signIn("13800000401", true);
        long id = user.get("id").getAsLong();
        user.addProperty("nickname", "小林");
        // Approved on the server: a challenge answer of 50 points (badge 2's goal) and a social account of 300
        // followers; one of the two profile survey questions answered.
        insert("badge_answers", "{userId:" + id + ",badgeId:2,challengeId:7,answer:'面霜',approvedStatus:'APPROVED',point:50}");
        insert("social_impacts", "{userId:" + id + ",snsServiceId:1,followerCount:300,approvalStatus:'APPROVED'}");
        insert("survey_answers", "{userId:" + id + ",category:'PROFILE_SURVEY',answers:[{questionId:8,answer:'30'}]}");
        View home = profileTab().getRootView();
        RecyclerView grid = home.findViewById(R.id.profileGrid);
        waitUntil("the header and tiles", () -> {
            advance(100);
            TextView score = home.findViewById(R.id.profileScore);
            return "小林".contentEquals(((TextView) home.findViewById(R.id.nickname)).getText())
                    && "50".contentEquals(score.getText()) && !subTitle(grid, 0).isEmpty();
        });
        // The follower count is a request of its own beside the account and the score, and may land after them.
        waitUntil("the follower count", () -> {
            advance(100);
            return "0".contentEquals(((TextView) home.findViewById(R.id.followerCount)).getText());
        });
        assertEquals("影响力 300", subTitle(grid, 0));
        assertEquals("完成度 50%", subTitle(grid, 1));
        assertEquals("已获得 1 枚徽章", subTitle(grid, 2));
        for (int i = 4; i < 8; i++) { // subtitles of one line and height: the second row keeps the first's columns, in order
            assertEquals(grid.findViewHolderForAdapterPosition(i - 4).itemView.getLeft(), grid.findViewHolderForAdapterPosition(i).itemView.getLeft());
        }

        String[] actions = {"SOCIAL_IMPACT", "SURVEY", "MY_BADGES", "BOX_CAMPAIGN", "MY_POSTS", "LIKED_UGC", "PUBLIC_PROFILE", "PJSUPPORT"};
        for (int i = 0; i < actions.length; i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent started = nextStarted();
            assertEquals("pjapp.action.show." + actions[i], started.getAction());
        }
    }

    private static String subTitle(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.subTitle)).getText().toString();
    }

    @Test
    public void anExpiringBadgeLeavesTheListAndTheOthersStay() {
        JsonObject user = signIn("13800000402", true);
        LocalDateTime chinaNow = LocalDateTime.now(ZoneOffset.ofHours(8)).withNano(0);
        badge(user.get("id").getAsLong(), 6, chinaNow.plusSeconds(30));
        badge(user.get("id").getAsLong(), 7, chinaNow.plusDays(10));
        RecyclerView list = profileTab();
        waitUntil("two badge cards", () -> {
            advance(100);
            return list.getAdapter().getItemCount() == 3 + 2;
        });

        list.scrollToPosition(4);
        advance(500);
        advance(31000);
        // The tab fetches its badges twice (as it is made and as it resumes): the second answer, landing while the
        // clock runs, lists the card again with its countdown started anew from the wall clock.
        waitUntil("the expired badge to leave", () -> {
            advance(500);
            return list.getAdapter().getItemCount() == 3 + 1;
        });
        ProfileBadgeView left = (ProfileBadgeView) list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(server().store.table("interest_badges").get(7).get("name").getAsString(), left.badgeTitle.getText().toString());
    }
}
