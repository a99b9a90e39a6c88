/*
 * Opens my badges from profile tile 2 and checks the two obtained badges: the first one's name,
 * and the second one's score, which is the badge_gained_score format filled with 30 and 30, its
 * reached goal.
 */
package com.velleria.mybadges;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;

/** My badges: the badges whose goal the user reached, with their points. */
public class MyBadgesTest extends AppTest {

    @Test
    public void listsObtainedBadges() {
        signIn("13900009001", true);
        Activity mine = profileTile(2);
        RecyclerView list = mine.findViewById(R.id.badgesList);
        // Both the count and a bound second holder are awaited before any row is read.
        waitUntil("the obtained badges", () -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.badgeName);
        TextView score = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.badgeScoreStatus);
        assertEquals("护肤", name.getText().toString());
        assertEquals(mine.getString(R.string.badge_gained_score, "30", "30"), score.getText().toString());
    }
}
