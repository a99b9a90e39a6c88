/*
 * Exercises the post detail screen against the server store. Each test signs in a user with a
 * name, reaches UgcDetailActivity from a timeline card or through DeepLinkHandler, and waits until
 * the title matches the stored post before acting. Taps on like, follow, comment, comment like,
 * the share actions, report and image save are checked in two ways. The test polls the store for
 * the row each should add or remove, and reads the screen's texts, toasts, clipboard and dialogs.
 * meId is shared by the helpers and the assertions, so signInWithName must run before any row
 * check that uses it.
 */
package com.velleria.ugctimeline.ugcdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;
import com.velleria.pj_webview.PreviewImageInterface;
import com.velleria.previewimage.UserImageDialog;
import com.velleria.previewimage.UserImageFragment;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.testutil.AppTest;
import com.velleria.ugctimeline.timeline.ui.views.UgcItemView;
import com.velleria.ugctimeline.ugcdetail.ui.UgcDetailActivity;
import com.velleria.ugctimeline.ugcdetail.viewmodel.UgcDetailViewModel;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The post detail, its comments, the share sheet and the full-screen images. */
public class UgcDetailTest extends AppTest {

    /**
     * Set by signInWithName for each test; static so the lambdas and static helpers can read it.
     */
    private static long meId;

    private static void signInWithName() {
        JsonObject me = signIn("13800000606", true);
        me.addProperty("name", "刘洋"); // as onboarding leaves it; the detail's comment preview shows it
        meId = me.get("id").getAsLong();
    }

    /** Opens the post through its link (DeepLinkHandler.openUgcDetail, as search and my scores do), once it has loaded. */
    private static UgcDetailActivity open(long ugcId) {
        signInWithName();
        DeepLinkHandler.openUgcDetail(String.valueOf(ugcId), app());
        UgcDetailActivity a = (UgcDetailActivity) followStarted();
        JsonObject post = server().store.table("ugc").get(ugcId);
        // Waiting on the title makes sure the post has loaded before the test taps anything on it.
        waitUntil("the post", () -> text(a, R.id.ugcTitle).equals(post.get("title").getAsString()));
        return a;
    }

    private static String text(android.app.Activity a, int id) {
        TextView view = a.findViewById(id);
        // A view that is not there yet reads as an empty string, so waitUntil can poll before the
        // layout holds it.
        return view == null ? "" : view.getText().toString();
    }

    private static boolean row(String table, String k1, long v1, String k2, long v2) {
        // True when the table has a row whose two numeric columns match; used both to wait for a
        // row to appear and to wait for it to go.
        return server().store.table(table).first(r -> r.get(k1).getAsLong() == v1 && r.get(k2).getAsLong() == v2) != null;
    }

    private static View item(RecyclerView list, int position) {
        // Scrolling first makes the list bind the row; the holder stays null until it is laid out,
        // so the wait polls for it.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aPostOpenedFromTheTimelineShowsItAndLikeAndFollowChangeTheServer() {
        signInWithName();
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        RecyclerView timeline = home.findViewById(R.id.ugcTimeline);
        // A one-slot array lets the lambda below hand the card it found back to the test.
        UgcItemView[] card = new UgcItemView[1];
        waitUntil("a post card", () -> {
            timeline.scrollToPosition(3);
            advance(100);
            // The loop keeps the last card among the attached children, not the first.
            for (int i = 0; i < timeline.getChildCount(); i++) {
                if (timeline.getChildAt(i) instanceof UgcItemView) {
                    card[0] = (UgcItemView) timeline.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        card[0].ugcImage.performClick();
        UgcDetailActivity a = (UgcDetailActivity) followStarted();
        // first gives null if no stored title matches the card, and the next line would then fail.
        JsonObject post = server().store.table("ugc").first(u -> u.get("title").getAsString().contentEquals(card[0].ugcLabel.getText()));
        long id = post.get("id").getAsLong();
        long author = post.get("userId").getAsLong();
        waitUntil("the post", () -> text(a, R.id.ugcTitle).equals(post.get("title").getAsString()));
        assertEquals(post.get("content").getAsString(), text(a, R.id.ugcContentText));
        SliderLayout slider = a.findViewById(R.id.ugcDetailSlider);
        // The slider's current slide is expected to show a stored image whose URL ends in .png.
        assertTrue(slider.getCurrentSlider().getUrl().endsWith(".png"));
        RecyclerView list = a.findViewById(R.id.ugcDetailList);
        // Every stored post but this one is expected among the related items.
        int others = server().store.table("ugc").all().size() - 1;
        waitUntil("related posts", () -> list.getAdapter().getItemCount() == 3 + others); // slider, header, footer

        int likes = post.get("likeCount").getAsInt();
        // The first tap likes and the second unlikes; each is checked by polling the ugc_likes
        // table, not the screen.
        a.findViewById(R.id.likeInfoLayout).performClick();
        waitUntil("the like", () -> row("ugc_likes", "ugcId", id, "userId", meId));
        // The shown count is read only once the row exists, and must be one more than the count
        // read before the tap.
        assertEquals(String.valueOf(likes + 1), text(a, R.id.likesCountText));
        a.findViewById(R.id.likeInfoLayout).performClick();
        waitUntil("the unlike", () -> !row("ugc_likes", "ugcId", id, "userId", meId));

        a.findViewById(R.id.followButton).performClick();
        advance(500);
        waitUntil("the follow", () -> row("follows", "followerId", meId, "followingId", author));
        // The button label follows the follow state, switching between the already_follow and
        // follow_btn strings.
        assertEquals(a.getString(R.string.already_follow), text(a, R.id.followBtnText));
        a.findViewById(R.id.followButton).performClick();
        advance(500);
        waitUntil("the unfollow", () -> !row("follows", "followerId", meId, "followingId", author));
        assertEquals(a.getString(R.string.follow_btn), text(a, R.id.followBtnText));
    }

    @Test
    public void commentsListANewCommentIsStoredAndACommentLikeIsStored() {
        // The test relies on post 9201 having exactly 3 stored comments, and on row 2 being
        // comment 9502 after the new comment is added.
        UgcDetailActivity a = open(9201);
        a.findViewById(R.id.commentsinfoLayout).performClick();
        idle();
        RecyclerView list = a.findViewById(R.id.ugcCommentsDetailList);
        waitUntil("the comments", () -> list.getAdapter().getItemCount() == 3);
        View submit = a.findViewById(R.id.submitCommentBtn);
        EditText input = a.findViewById(R.id.commentInput);
        // Typing a character and clearing it fires the input's change events, so the disabled
        // state comes from the empty text rather than being left over from the start.
        input.setText("好");
        input.setText("");
        assertFalse(submit.isEnabled()); // an empty comment can't be sent
        input.setText("防晒记录很实用");
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Expects the new comment to be the first commentText view found in the activity.
        waitUntil("the new comment", () -> text(a, R.id.commentText).equals("防晒记录很实用"));
        assertEquals(4, list.getAdapter().getItemCount());
        // The stored comment is found by its text and must belong to the signed-in user.
        JsonObject stored = server().store.table("ugc_comments").first(c -> c.get("comment").getAsString().equals("防晒记录很实用"));
        assertEquals(meId, stored.get("userId").getAsLong());

        item(list, 2).findViewById(R.id.commentLikeWrapper).performClick();
        waitUntil("the comment like", () -> row("ugc_comment_likes", "commentId", 9502, "userId", meId));
    }

    @Test
    public void shareSheetOffersItsFiveActions() {
        UgcDetailActivity a = open(9203);
        // Scoped to the activity, this gives the same ViewModel the screen uses; the share link
        // must be loaded before the sheet can copy it.
        UgcDetailViewModel model = new ViewModelProvider(a).get(UgcDetailViewModel.class);
        waitUntil("the share link", () -> model.ugcUrlData.getValue() != null);
        RecyclerView[] actions = new RecyclerView[1];
        // Each run taps share again and takes the action list from the newest dialog, since a
        // tapped action may close the sheet.
        Runnable sheet = () -> {
            a.findViewById(R.id.shareBtn).performClick();
            idle();
            actions[0] = ShadowDialog.getLatestDialog().findViewById(R.id.actionsListLayout);
        };
        sheet.run();
        assertEquals(5, actions[0].getAdapter().getItemCount());

        // Action 3 copies the link: the clipboard must hold the show-post URL with the post id
        // 9203 appended.
        item(actions[0], 3).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(GeneralConfig.WebUgcUrlShowUgc + "9203", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        for (int app : new int[]{0, 1, 2}) { // WeChat contacts and moments, Weibo: the apps are absent
            // Clearing toasts first stops a toast left by the previous action from ending the
            // wait.
            ShadowToast.reset();
            sheet.run();
            item(actions[0], app).performClick();
            waitUntil("the share error", () -> a.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
        }

        sheet.run();
        // Action 4 opens the list of report reasons.
        item(actions[0], 4).performClick();
        idle();
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picking position 1 must store a report whose reasonId is entry 1 of report_reasons_ids,
        // not the position itself.
        reasons.getListView().performItemClick(null, 1, 1);
        // ugcId is compared as a string here.
        waitUntil("the report", () -> server().store.table("ugc_reports").first(r -> r.get("ugcId").getAsString().equals("9203")) != null);
        JsonObject report = server().store.table("ugc_reports").first(r -> r.get("ugcId").getAsString().equals("9203"));
        assertEquals(a.getResources().getIntArray(R.array.report_reasons_ids)[1], report.get("reasonId").getAsInt());
        waitUntil("the thanks", () -> a.getString(R.string.thanks_for_report).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tappingAnImageOpensTheViewerAndAViewedImageCanBeSaved() {
        UgcDetailActivity a = open(9204);
        a.findViewById(R.id.commentsinfoLayout).performClick();
        idle();
        RecyclerView images = a.findViewById(R.id.imageCollection);
        item(images, 0).performClick();
        idle();
        // Tapping an image puts the image viewer in the detail's fragment container.
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.ugcDetailFragment) instanceof UserImageFragment);

        // The save is tried with storage read permission already granted.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String url = server().store.table("ugc").get(9204).getAsJsonArray("imageArray").get(0).getAsString();
        // The preview is opened directly with the post's first stored image, and its dialog is
        // then found under the tag PreviewImageInterface.
        new PreviewImageInterface(a).showPreview(url);
        idle();
        UserImageDialog dialog = (UserImageDialog) a.getSupportFragmentManager().findFragmentByTag("PreviewImageInterface");
        dialog.getView().findViewById(R.id.saveBtn).performClick();
        // A successful save is seen as the alert view inside the dialog turning visible.
        waitUntil("the saved popup", () -> dialog.getView().findViewById(R.id.alerDialog).getVisibility() == View.VISIBLE);
    }
}
