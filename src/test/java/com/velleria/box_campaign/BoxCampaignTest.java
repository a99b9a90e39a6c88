/*
 * Tests the box campaign screen, opened from profile tile 3, for one user with three campaigns and
 * one with none. The lists are looked up inside the wait because they may not exist yet. row reads
 * a bound holder, so each use follows a wait for that position.
 */
package com.velleria.box_campaign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.box_campaign.ui.BlankBoxFragment;
import com.velleria.box_campaign.ui.views.BoxCampaignItemView;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;

/** My box: the user's campaigns with countdowns, a campaign's badges; an empty box. */
public class BoxCampaignTest extends AppTest {

    /**
     * Tile index 3 is the box tile; it matches BOX_CAMPAIGN at the same index in MyProfileTest's
     * action list.
     */
    private static AppCompatActivity openBox() {
        return (AppCompatActivity) profileTile(3);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsCampaignsWithCountdownsAndACampaignsBadges() {
        signIn("13900009001", true);
        AppCompatActivity box = openBox();
        // A one-element array lets the lambda store the list it finds, since locals the lambda
        // captures must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the campaigns", () -> (list[0] = box.findViewById(R.id.campaignList)) != null
                && list[0].getAdapter().getItemCount() == 3 && list[0].findViewHolderForAdapterPosition(1) != null);

        // Row 0 is an open campaign with a days, hours, minutes and seconds countdown; row 1 is
        // past its time, so it shows the expired label and the feedback action.
        BoxCampaignItemView open = (BoxCampaignItemView) row(list[0], 0);
        BoxCampaignItemView surveying = (BoxCampaignItemView) row(list[0], 1);
        assertEquals(box.getString(R.string.box_unlock_badge), open.unlockStatus.getText().toString());
        assertTrue(open.campaignExpiration.getText().toString().matches("剩余时间: \\d+天 \\d+时 \\d+分 \\d+秒"));
        assertEquals(View.VISIBLE, surveying.expiredLabel.getVisibility());
        assertEquals(box.getString(R.string.box_feedback), surveying.unlockStatus.getText().toString());

        // The open campaign's button lists its three badges in the same activity: the first timed,
        // the second locked, the third unlocked.
        open.statusBtn.performClick();
        RecyclerView[] badges = new RecyclerView[1];
        waitUntil("the campaign's badges", () -> (badges[0] = box.findViewById(R.id.badgesList)) != null
                && badges[0].getAdapter().getItemCount() == 3 && badges[0].findViewHolderForAdapterPosition(2) != null);
        assertTrue(((TextView) row(badges[0], 0).findViewById(R.id.timerText)).getText().toString().startsWith("剩余时间: "));
        assertEquals(View.VISIBLE, row(badges[0], 1).findViewById(R.id.badgeLockWrapper).getVisibility());
        assertEquals(View.INVISIBLE, row(badges[0], 2).findViewById(R.id.badgeLockWrapper).getVisibility());

        // The unlocked badge's detail button starts the badge detail action for badge 2.
        row(badges[0], 2).findViewById(R.id.taskDetailBtn).performClick();
        Intent badge = nextStarted();
        assertEquals("pjapp.action.show.BADGE_DETAIL", badge.getAction());
        assertEquals("2", badge.getData().getQueryParameter("badgeId"));
    }

    @Test
    public void emptyBoxOffersTheProfileSurvey() {
        // This user has no campaigns, so boxFrame holds BlankBoxFragment instead of the list.
        signIn("13900010290", true);
        AppCompatActivity box = openBox();
        Fragment[] shown = new Fragment[1];
        waitUntil("the empty box", () -> (shown[0] = box.getSupportFragmentManager().findFragmentById(R.id.boxFrame)) != null && shown[0].getView() != null);
        assertTrue(shown[0] instanceof BlankBoxFragment);

        // The survey button starts the survey and also finishes the box activity.
        box.findViewById(R.id.goSurvey).performClick();
        assertEquals("pjapp.action.show.SURVEY", nextStarted().getAction());
        assertTrue(box.isFinishing());
    }
}
