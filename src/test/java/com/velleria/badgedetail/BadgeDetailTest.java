/*
 * Opens the badge detail screen, either from the profile tab's badge card or by deep link, and
 * checks its rows against the server's seeded data. shown waits until the list holds the expected
 * row count. row scrolls to a position and reads one view of that row, so it must come after
 * shown. The main test then follows the intents the rows start: challenge detail, the terms web
 * view, and the rejected answer's action page, whose picture tap ends in the viewer's save.
 */
package com.velleria.badgedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.myprofile.ui.views.ProfileBadgeView;
import com.velleria.pj_webview.PreviewImageInterface;
import com.velleria.previewimage.UserImageDialog;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;

import java.util.Map;

/** Badge detail (from its card on the profile tab): its challenges with the user's states, its terms; the action detail of a rejected answer; saving its picture from the full-screen viewer. */
public class BadgeDetailTest extends AppTest {

    /**
     * The count alone can be reached before any holder is laid out, so the first row's holder is
     * awaited too; otherwise row would read a null holder.
     */
    private static Activity shown(Activity detail, int rows) {
        RecyclerView list = detail.findViewById(R.id.badgeDetailList);
        waitUntil("the badge's challenges", () -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(0) != null);
        return detail;
    }

    /**
     * Scrolling and then idling lets the list bind the row before its holder is looked up; a
     * position with no bound holder throws.
     */
    static View row(Activity detail, int position, int id) {
        RecyclerView list = detail.findViewById(R.id.badgeDetailList);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsChallengesWithStatesAndOpensThem() {
        signIn("13900009001", true);
        RecyclerView profile = profileTab();
        // The badge card sits at adapter position 3; each poll advances 100 and scrolls there,
        // because the card only has a holder once it is laid out in view.
        waitUntil("the badge card", () -> {
            advance(100);
            profile.scrollToPosition(3);
            return profile.findViewHolderForAdapterPosition(3) != null;
        });
        // The card shows what the detail shows: the approved answers' score, every challenge (four, then "see more").
        ProfileBadgeView card = (ProfileBadgeView) profile.findViewHolderForAdapterPosition(3).itemView;
        // The score line is the badge_gained_score format filled with "40" and "100", the same
        // figures the detail header shows.
        assertEquals(app().getString(R.string.badge_gained_score, "40", "100"), card.badgeScoreStatus.getText().toString());
        assertEquals(4 + 1, ((ViewGroup) card.findViewById(R.id.challengesList)).getChildCount());
        card.rootView.performClick();
        Activity detail = shown(followStarted(), 7);  // header, 5 challenges, footer

        // Row 0 is the header; rows 1 to 3 hold an accepted, a pending and a rejected challenge,
        // the rejected one with its reason button visible.
        assertEquals(detail.getString(R.string.badge_gained_score, "40", "100"), ((TextView) row(detail, 0, R.id.badgeScoreStatus)).getText().toString());
        assertEquals(detail.getString(R.string.challenge_accepted), ((TextView) row(detail, 1, R.id.approveStatus)).getText().toString());
        assertEquals(detail.getString(R.string.challenge_pending), ((TextView) row(detail, 2, R.id.approveStatus)).getText().toString());
        assertEquals(View.VISIBLE, row(detail, 3, R.id.checkReasonBtn).getVisibility());
        assertEquals(detail.getString(R.string.challenge_rules), ((TextView) row(detail, 5, R.id.approveStatus)).getText().toString());

        // A challenge row starts the challenge detail action with that challenge's id as the
        // challengeId parameter, here 1.
        row(detail, 1, R.id.clickableWrapper).performClick();
        Intent challenge = nextStarted();
        assertEquals("pjapp.action.show.CHAL_DETAIL", challenge.getAction());
        assertEquals("1", challenge.getData().getQueryParameter("challengeId"));

        // The footer at position 6 opens the web view; its address travels Base64-encoded in the
        // url parameter, so it is decoded before comparing.
        row(detail, 6, R.id.checkTermsBtn).performClick();
        Intent terms = nextStarted();
        assertEquals("pjapp.action.show.WEB_VIEW", terms.getAction());
        assertEquals(server().baseUrl() + "web/badge/1", PjStringUtils.fromBase64(terms.getData().getQueryParameter("url")));

        // The action page is launched for real so that its web view loads challenge 3's action
        // page with the signed-in user's id as userId.
        row(detail, 3, R.id.checkReasonBtn).performClick();
        Activity action = launch(nextStarted());
        waitUntil("the action's title", () -> "晒出你的护肤台".equals(((TextView) action.findViewById(R.id.barTitle)).getText().toString()));
        WebView page = action.findViewById(R.id.webView);
        assertEquals(server().baseUrl() + "web/challenge/3/action?userId=9001", shadowOf(page).getLastLoadedUrl());

        // A tap on the submitted picture: the page hands its address to the preview bridge; the viewer saves it.
        String picture = server().store.table("badge_answers").first(a -> a.get("challengeId").getAsInt() == 3)
                .getAsJsonArray("images").get(0).getAsJsonObject().get("path").getAsString();
        ((PreviewImageInterface) shadowOf(page).getJavascriptInterface("PjPreviewImage")).showPreview(server().baseUrl() + picture);
        // Idling lets showPreview add its dialog before the dialog is looked up by its tag.
        idle();
        UserImageDialog viewer = (UserImageDialog) ((AppCompatActivity) action).getSupportFragmentManager().findFragmentByTag("PreviewImageInterface");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        viewer.getView().findViewById(R.id.saveBtn).performClick();
        waitUntil("the saved popup", () -> viewer.getView().findViewById(R.id.alerDialog).getVisibility() == View.VISIBLE);
        // The save is read back from the shadow content resolver: its first insert names the image
        // after the picture path's last segment.
        ContentValues saved = shadowOf(app().getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(Uri.parse(picture).getLastPathSegment(), saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /**
     * Badge 2 has four rows. Its challenge at row 1 is a visit-link one, and tapping it starts
     * nothing, so nextStarted gives null.
     */
    @Test
    public void visitLinkChallengeOpensNothing() {
        signIn("13900009001", true);
        Activity detail = shown(launch(DeepLinkHandler.buildIntent("badge_detail/pjapp.action.show.BADGE_DETAIL", Map.of("badgeId", "2"), app())), 4);
        row(detail, 1, R.id.clickableWrapper).performClick();
        assertNull(nextStarted());
    }
}
