/*
 * Drives the app from sign-in to the home timeline and opens the author of the first post card
 * found. It checks the profile's nickname, age, city, fan count and post list against the rows the
 * server's store holds for that author. It then follows the author, goes back and reopens the same
 * author, and expects one more fan before unfollowing. openAuthor fills the shared one-slot card
 * array only while it is null, so the test clears it before reopening.
 */
package com.velleria.pjpublic_profile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.velleria.testutil.AppTest;
import com.velleria.ugctimeline.timeline.ui.views.UgcItemView;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.Period;

/** A post's author opened from the timeline shows their data and posts; following them is stored and counted. */
public class PublicProfileTest extends AppTest {

    private static String text(Activity a, int id) {
        // The cast is unchecked, so the id must name a TextView in that activity's layout.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean follows(long me, long author) {
        // True once the store holds a follows row from me to author; it is polled because follow
        // and unfollow reach the server asynchronously.
        return server().store.table("follows").first(f -> f.get("followerId").getAsLong() == me && f.get("followingId").getAsLong() == author) != null;
    }

    /** Taps the author's name on the first post card of the timeline and waits for their profile. */
    private static Activity openAuthor(RecyclerView timeline, UgcItemView[] card) {
        // Each poll scrolls to position 3 so rows up to there are laid out, lets 100 ms run, then
        // keeps the first child that is a post card; card[0] stays set across polls once found.
        waitUntil("a post card", () -> {
            timeline.scrollToPosition(3);
            advance(100);
            for (int i = 0; i < timeline.getChildCount() && card[0] == null; i++) {
                if (timeline.getChildAt(i) instanceof UgcItemView) {
                    card[0] = (UgcItemView) timeline.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        card[0].nickName.performClick();
        Activity profile = followStarted();
        // Both fields must be filled before they are read, since the profile's data arrives after
        // the activity starts.
        waitUntil("the profile", () -> !text(profile, R.id.fansValue).isEmpty() && !text(profile, R.id.nickname).isEmpty());
        return profile;
    }

    @Test
    public void anAuthorsProfileShowsTheirDataAndPostsAndFollowingIsStoredAndCounted() {
        // The signed-in user's id is kept to match follows rows later.
        long me = signIn("13800001101", true).get("id").getAsLong();
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        RecyclerView timeline = home.findViewById(R.id.ugcTimeline);
        UgcItemView[] card = new UgcItemView[1];
        Activity profile = openAuthor(timeline, card);
        // The card's nickname tag holds the author's id as text; it keys the server's user row and
        // every expected count below.
        long author = Long.parseLong(card[0].nickName.getTag().toString());
        JsonObject user = server().store.users().get(author);
        // The expected age is in whole years from the stored birth date to today: a birth date 30
        // years and 2 months back gives 30.
        int age = Period.between(LocalDate.parse(user.get("dob").getAsString()), LocalDate.now()).getYears();
        assertEquals(user.get("nickname").getAsString(), text(profile, R.id.nickname));
        assertEquals(profile.getString(R.string.user_age, String.valueOf(age)), text(profile, R.id.userAge));
        assertEquals(user.get("city").getAsString(), text(profile, R.id.userCity));
        // Fans are counted before following, so the later check can require exactly fans + 1.
        int fans = server().store.table("follows").where(f -> f.get("followingId").getAsLong() == author).size();
        assertEquals(String.valueOf(fans), text(profile, R.id.fansValue));
        int posts = server().store.table("ugc").where(u -> u.get("userId").getAsLong() == author).size();
        RecyclerView list = profile.findViewById(R.id.ugcListView);
        // The post list fills asynchronously, so the adapter is polled until its count equals the
        // author's stored posts.
        waitUntil("the author's posts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == posts);

        profile.findViewById(R.id.followButton).performClick();
        // Lets 500 ms run so the click's request is sent before the store is polled.
        advance(500);
        waitUntil("the follow", () -> follows(me, author));
        assertEquals(profile.getString(R.string.already_follow), text(profile, R.id.followBtnText));

        profile.findViewById(R.id.navBack).performClick();
        // openAuthor only fills an empty slot, so clearing it makes the reopen look the card up
        // afresh.
        card[0] = null;
        Activity again = openAuthor(timeline, card);
        // The reopened profile reads fresh data, so its fan count must include the follow just
        // stored.
        waitUntil("the new follower count", () -> text(again, R.id.fansValue).equals(String.valueOf(fans + 1)));
        // The profile's follow state is posted to the page just after its nickname, in a main-looper task of its own.
        waitUntil("the follow state", () -> again.getString(R.string.already_follow).equals(text(again, R.id.followBtnText)));
        // Tapping the button on an author already followed unfollows: the row must be gone and the
        // button must read the follow label again.
        again.findViewById(R.id.followButton).performClick();
        advance(500);
        waitUntil("the unfollow", () -> !follows(me, author));
        assertEquals(again.getString(R.string.follow_btn), text(again, R.id.followBtnText));
    }
}
