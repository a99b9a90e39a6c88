/*
 * Drives the challenge detail screen through deep links and checks what each kind of challenge
 * leaves in the server's store or on the reopened screen. open() launches a fresh detail activity
 * for a challenge id and hands back its single input view. enter() types into the input alert that
 * view raises, and answer() reads back the stored answer row for a user and challenge. pick() adds
 * images through a grid's add cell. Link and text answers are first refused in a dialog and then
 * stored. Pictures are checked as uploaded files, while post and product rating challenges hand
 * off to other screens and are checked by the detail screen's state afterwards.
 */
package com.velleria.badge_challenge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Challenge detail: link and answer entries, pictures, and the review and post forms. */
public class ChallengeDetailTest extends AppTest {

    /**
     * Each call builds a new activity from the deep-link intent, so a second open() of the same id
     * shows state freshly loaded from the server.
     */
    private static View open(String challengeId) {
        Activity detail = launch(DeepLinkHandler.buildIntent("chal_detail/pjapp.action.show.CHAL_DETAIL", Map.of("challengeId", challengeId), app()));
        ViewGroup actions = detail.findViewById(R.id.actionsLayout);
        // The input view is added only once the challenge has loaded, so reading child 0 any
        // earlier would find nothing.
        waitUntil("the challenge's input", () -> actions.getChildCount() == 1);
        return actions.getChildAt(0);
    }

    /**
     * Tapping the fake input raises a PjInputAlert, found by its class-name tag; the idle() after
     * each click lets the alert appear and then lets the submission's main-thread work run.
     */
    private static void enter(View input, String text) {
        input.findViewById(R.id.fakeInputText).performClick();
        idle();
        AppCompatActivity detail = (AppCompatActivity) input.getContext();
        PjInputAlert alert = (PjInputAlert) detail.getSupportFragmentManager().findFragmentByTag(PjInputAlert.class.getName());
        ((EditText) alert.getView().findViewById(R.id.pjalert_input)).setText(text);
        alert.getView().findViewById(R.id.pjalert_submit).performClick();
        idle();
    }

    /**
     * Returns the first badge_answers row matching both ids, or null when there is none; the tests
     * use null to show that nothing was stored.
     */
    private static JsonObject answer(long userId, long challengeId) {
        return server().store.table("badge_answers").first(a -> a.get("userId").getAsLong() == userId && a.get("challengeId").getAsLong() == challengeId);
    }

    /**
     * The refusals from enter() show in the latest dialog, so its message view is how a rejection
     * is read.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_message)).getText().toString();
    }

    /** Taps the add cell and picks images with the given bytes through the system picker. */
    static void pick(Activity activity, RecyclerView grid, byte[]... images) {
        // Read permission is granted before the tap so the app's permission check passes and the
        // picker can open.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The add cell is the last adapter position, after any pictures already picked.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        answerImagePicker(activity, images);
    }

    @Test
    public void linkAndAnswerAreCheckedThenStored() {
        long me = signIn("13900010281", true).get("id").getAsLong();
        View link = open("2");
        enter(link, "example.com/review");
        // A link without a scheme is refused with the wrong-link message, and the next entry is
        // the same link with https.
        assertEquals(app().getString(R.string.error_wrong_link), dialogMessage());
        enter(link, "https://example.com/review");
        // The server makes the answer row first and puts the link on it just after.
        waitUntil("the link to be stored", () -> answer(me, 2) != null && answer(me, 2).has("link"));
        assertEquals("https://example.com/review", answer(me, 2).get("link").getAsString());

        View answer = open("1");
        // An empty answer brings the unknown-error dialog and creates no row, as the null lookup
        // next confirms.
        enter(answer, "");
        assertEquals(app().getString(R.string.unknown_error), dialogMessage());
        assertNull(answer(me, 1));
        enter(answer, "洗脸后马上保湿");
        // The server makes the answer row first and marks it pending just after.
        waitUntil("the answer to be stored", () -> answer(me, 1) != null && answer(me, 1).has("approvedStatus"));
        assertEquals("PENDING", answer(me, 1).get("approvedStatus").getAsString());

        // Once the answer is pending, a reopened screen shows the pending label and a disabled
        // input, so no second answer can be entered.
        View again = open("1");
        assertEquals(app().getString(R.string.sns_approval_pending), ((TextView) again.findViewById(R.id.approvalStatus)).getText().toString());
        assertFalse(again.findViewById(R.id.fakeInputText).isEnabled());
    }

    @Test
    public void pictureChallengeUploadsPickedImages() {
        long me = signIn("13900010282", true).get("id").getAsLong();
        View pictures = open("3");
        RecyclerView grid = pictures.findViewById(R.id.postImageCollection);
        pick((Activity) pictures.getContext(), grid, new byte[]{1, 2}, new byte[]{3, 4, 5});
        // Two picked pictures plus the add cell make 3 items.
        assertEquals(3, grid.getAdapter().getItemCount());
        pictures.findViewById(R.id.submitBtn).performClick();
        // The server makes the answer row first and gives it its picture list just after.
        waitUntil("both pictures to be uploaded", () -> answer(me, 3) != null && answer(me, 3).has("images")
                && answer(me, 3).getAsJsonArray("images").size() == 2);

        JsonArray images = answer(me, 3).getAsJsonArray("images");
        // Stored paths start with "files/"; stripping that prefix gives the store's file key, and
        // the second file holding {3, 4, 5} shows the pictures keep the order they were picked in.
        String second = images.get(1).getAsJsonObject().get("path").getAsString();
        assertArrayEquals(new byte[]{3, 4, 5}, server().store.file(second.substring("files/".length())));
    }

    @Test
    public void postChallengeOpensThePostFormAndPostingThereCounts() {
        signIn("13900010283", true);
        View post = open("5");
        // On a post challenge, submit finishes the detail activity and starts the post form by its
        // action instead of sending anything itself.
        post.findViewById(R.id.submitBtn).performClick();
        assertTrue(((Activity) post.getContext()).isFinishing());
        Intent started = nextStarted();
        assertEquals("pjapp.action.show.POST_UGC", started.getAction());
        Activity form = launch(started);
        ((EditText) form.findViewById(R.id.titleInput)).setText("我的护肤步骤");
        ((EditText) form.findViewById(R.id.contentInput)).setText("洁面、爽肤水、精华、面霜。");
        pick(form, form.findViewById(R.id.postImageCollection), new byte[]{7});
        form.findViewById(R.id.submitUgcBtn).performClick();
        waitUntil("the post to be sent", form::isFinishing);

        // After the post is sent, the reopened challenge hides its submit button.
        assertEquals(View.GONE, open("5").findViewById(R.id.submitBtn).getVisibility());
    }

    @Test
    public void reviewChallengeOpensTheProductAndReviewingItCounts() {
        signIn("13900010284", true);
        View review = open("4");
        review.findViewById(R.id.reviewButton).performClick();
        assertTrue(((Activity) review.getContext()).isFinishing());
        Intent started = nextStarted();
        // The started intent carries the product id 1 and the challenge id 4 as query parameters,
        // linking the rating to this challenge.
        assertEquals("1", started.getData().getQueryParameter("id"));
        assertEquals("4", started.getData().getQueryParameter("challengeId"));
        Activity page = launch(started);
        View add = page.findViewById(R.id.addReviewButton);
        waitUntil("the add button", () -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        Activity post = followStarted();
        ((RatingBar) post.findViewById(R.id.ratingBar)).setRating(5f);
        post.findViewById(R.id.submitReviewBtn).performClick();
        // This idle lets the first submit bring up the fragment that holds the comment form used
        // below.
        idle();
        View form = ((FragmentActivity) post).getSupportFragmentManager().findFragmentById(R.id.productReviewFragment).getView();
        ((EditText) form.findViewById(R.id.commentInput)).setText("精华很清爽，吸收快，早晚各用一次，两周后皮肤明显更水润，上妆也服帖，敏感肌用着也没有不适，值得推荐。");
        form.findViewById(R.id.submitReviewBtn).performClick();
        waitUntil("the review to be sent", post::isFinishing);

        // After the rating is sent, the reopened challenge disables its button.
        assertFalse(open("4").findViewById(R.id.reviewButton).isEnabled());
    }
}
