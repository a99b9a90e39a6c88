/*
 * Tests the post form end to end against the in-process server: each test signs in a user, opens
 * screens through deep-link calls or taps, then reads the server store's tables or the text on
 * screen. Helpers find views by text across the activity's window, fill the form's two inputs, tap
 * the image grid's last cell and answer the picker, and walk the back-button draft alert. Screens
 * the app opens are followed with followStarted; the controller is kept where a test must stop or
 * restart a screen behind another. Server answers arrive on background threads, so most checks
 * poll with waitUntil instead of asserting once.
 */
package com.velleria.ugctimeline.postugc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velleria.pjalert.IOSBottomDialog;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.ugctimeline.postugc.ui.PjSaveDraftAlert;
import com.velleria.ugctimeline.postugc.ui.PostUgcFragment;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.adapter.PagedUgcAdapter;
import com.velleria.wom.PjMainActivity;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Posting a UGC, drafts and my posts, my scores, liked posts. */
public class PostUgcTest extends AppTest {

    private static boolean shows(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches only this activity's decor view, so text shown in a dialog's own window is not
        // found here.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static Activity openForm() {
        DeepLinkHandler.showPostUdc(null, app());
        return followStarted();
    }

    /** Taps the grid's "add" cell and picks images with the given bytes through the system picker. */
    private static void pick(Activity form, byte[]... images) {
        // The permission is granted first so the tap below does not stop at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView grid = form.findViewById(R.id.postImageCollection);
        // The "add" cell is taken as the last adapter position; with no images picked the count is
        // 1 and the cell is position 0.
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        idle();
        // answerImagePicker reads the request the tap started, so it has to run after the tap and
        // idle().
        answerImagePicker(form, images);
    }

    private static void fill(Activity form, String title, String content) {
        ((EditText) form.findViewById(R.id.titleInput)).setText(title);
        ((EditText) form.findViewById(R.id.contentInput)).setText(content);
    }

    /** From the start as a signed-in user to the home screen. */
    private static Activity home() {
        Robolectric.buildActivity(PjMainActivity.class).setup();
        Activity home = followStarted();
        // Drains the intents the start queued besides home, so later followStarted calls see only
        // the screens the test opens.
        while (nextStarted() != null) {
            // the start's own routes
        }
        return home;
    }

    /** Scrolls the home timeline until the post with the title is on screen. */
    private static boolean inTimeline(Activity home, String title) {
        RecyclerView timeline = home.findViewById(R.id.ugcTimeline);
        int before = 0;
        // Positions in the ConcatAdapter are the item counts of the parts before plus the index
        // inside the paged part; e.g. a part of 1 item ahead and the post at index 2 gives
        // position 3.
        for (RecyclerView.Adapter<?> part : ((ConcatAdapter) timeline.getAdapter()).getAdapters()) {
            if (part instanceof PagedUgcAdapter) {
                // snapshot() holds only the pages loaded so far.
                List<UgcSampleDto> items = ((PagedUgcAdapter) part).snapshot().getItems();
                for (int i = 0; i < items.size(); i++) {
                    if (title.equals(items.get(i).getTitle())) {
                        timeline.scrollToPosition(before + i);
                        advance(100);
                        return shows(home, title);
                    }
                }
            }
            before += part.getItemCount();
        }
        // When the title is not among them, scrolling to the end can make the paged part load
        // more, so a later poll of waitUntil may find it.
        timeline.scrollToPosition(timeline.getAdapter().getItemCount() - 1);
        advance(100);
        return false;
    }

    @Test
    public void postWithTwoImagesShowsInTheTimelineAndMyPosts() {
        signIn("13900007001", true);
        home().findViewById(R.id.postUgcView).performClick();
        Activity form = followStarted();
        fill(form, "周末露营清单", "帐篷、睡袋和防潮垫都带齐了。");
        pick(form, new byte[]{1, 2}, new byte[]{3, 4});
        form.findViewById(R.id.submitUgcBtn).performClick();
        // The form finishes once the post is sent, so isFinishing is what the wait polls.
        waitUntil("the post to be sent", form::isFinishing);

        JsonObject post = server().store.table("ugc").first(u -> "周末露营清单".equals(u.get("title").getAsString()));
        assertEquals(2, post.getAsJsonArray("imageArray").size());
        String second = post.getAsJsonArray("imageArray").get(1).getAsString();
        // Image paths are stored as "files/" plus a name; stripping the prefix gives the key the
        // store's file lookup takes, and the second entry must hold the second picked bytes.
        assertArrayEquals(new byte[]{3, 4}, server().store.file(second.substring("files/".length())));

        // A fresh home is built so its timeline loads after the post exists.
        Activity home = home();
        waitUntil("the timeline to show it", () -> inTimeline(home, "周末露营清单"));
        DeepLinkHandler.openMyPosts(null, app());
        Activity myPosts = followStarted();
        waitUntil("my posts to list it", () -> shows(myPosts, "周末露营清单"));
    }

    @Test
    public void unsentFormIsKeptAsDraftReopenedSavedAgainAndDeleted() {
        signIn("13900007004", true);
        Activity form = openForm();
        fill(form, "未完成的草稿", "明天再写完");
        saveDraft(form);

        DeepLinkHandler.openMyPosts("drafts", app());
        // The controller is kept so the drafts screen can be moved behind the reopened form and
        // brought back as the system would.
        ActivityController<? extends Activity> draftsPage = followStartedController();
        Activity drafts = draftsPage.get();
        waitUntil("the drafts to list it", () -> shows(drafts, "未完成的草稿"));
        draftItem(drafts, "未完成的草稿").findViewById(R.id.openUgcBtn).performClick();
        // Pausing and stopping the drafts screen mirrors it going behind the form;
        // restart().resume() below brings it to the front again so its list can show the change.
        draftsPage.pause().stop();
        Activity reopened = followStarted();
        waitUntil("the draft in the form", () -> "未完成的草稿".equals(((EditText) reopened.findViewById(R.id.titleInput)).getText().toString()));
        assertEquals("明天再写完", ((EditText) reopened.findViewById(R.id.contentInput)).getText().toString());

        // Saved again under another title: back on the drafts tab, the list shows the draft as saved.
        ((EditText) reopened.findViewById(R.id.titleInput)).setText("改好的草稿");
        saveDraft(reopened);
        draftsPage.restart().resume();
        // Both conditions must hold: the new title appears and the old one is gone, so the draft
        // was replaced, not added.
        waitUntil("the drafts to list it as saved", () -> shows(drafts, "改好的草稿") && !shows(drafts, "未完成的草稿"));

        draftItem(drafts, "改好的草稿").findViewById(R.id.deleteDraftBtn).performClick();
        idle();
        ((DialogFragment) ((FragmentActivity) drafts).getSupportFragmentManager().findFragmentByTag(IOSBottomDialog.class.getName()))
                .getDialog().findViewById(R.id.pjalert_confirm).performClick();
        waitUntil("the draft to leave the list", () -> !shows(drafts, "改好的草稿"));
    }

    /** Leaves the form with the back button and keeps it as a draft. */
    private static void saveDraft(Activity form) {
        // Back on the form opens the save-draft alert instead of leaving; the alert sits in the
        // child fragment manager of the postUgcFragment fragment, tagged with its class name.
        form.onBackPressed();
        idle();
        Fragment alert = ((FragmentActivity) form).getSupportFragmentManager().findFragmentById(R.id.postUgcFragment)
                .getChildFragmentManager().findFragmentByTag(PjSaveDraftAlert.class.getName());
        ((DialogFragment) alert).getDialog().findViewById(R.id.saveDraftBtn).performClick();
        waitUntil("the draft to be saved", form::isFinishing);
    }

    private static View draftItem(Activity drafts, String title) {
        RecyclerView list = drafts.findViewById(R.id.ugcDraftList);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view showing the title and climbs to its list row; callers wait for
        // shows first, since get(0) throws when nothing matched.
        return list.findContainingItemView(found.get(0));
    }

    @Test
    public void postWithoutImagesOrTextIsRefused() {
        signIn("13900007002", true);
        // The post count is read before acting, so the final check holds whatever posts earlier
        // tests left in the store.
        int posts = server().store.table("ugc").all().size();
        Activity form = openForm();
        fill(form, "只有标题", "");
        pick(form, new byte[]{5});
        // The first submit has a title and one image but no content; the second has nothing. Both
        // must be refused, giving two toasts with the incomplete message.
        form.findViewById(R.id.submitUgcBtn).performClick();
        fill(form, "", "");
        form.findViewById(R.id.submitUgcBtn).performClick();
        idle();

        assertEquals(form.getString(R.string.post_ugc_incomplete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());
        assertEquals(posts, server().store.table("ugc").all().size());
    }

    /** A recreated form keeps one post form, not a second one on top. */
    @Test
    public void recreatedFormHoldsOnePostForm() {
        signIn("13900007031", true);
        DeepLinkHandler.showPostUdc(null, app());
        ActivityController<? extends Activity> form = followStartedController();
        // recreate rebuilds the activity from saved state, under which the fragment manager
        // restores the fragments it held; one PostUgcFragment must remain.
        form.recreate();
        idle();
        long forms = ((FragmentActivity) form.get()).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PostUgcFragment).count();
        assertEquals(1, forms);
    }

    @Test
    public void myScoresListScoredPostsAndReviews() {
        long me = signIn("13900007003", true).get("id").getAsLong();
        // Rows go straight into the store as lenient JSON, unquoted keys and single quotes, which
        // JsonParser accepts; insert returns the new id, used below to link the review to its
        // product.
        server().store.table("ugc").insert(JsonParser.parseString("{userId:" + me + ",title:'晒单得积分',imageArray:[],likeCount:3}").getAsJsonObject());
        long product = server().store.table("products").insert(JsonParser.parseString("{name:'积分测评好物'}").getAsJsonObject());
        server().store.table("reviews").insert(JsonParser.parseString("{userId:" + me + ",productId:" + product + ",likes:2,imageArray:[]}").getAsJsonObject());
        DeepLinkHandler.showUgcReviewScore(app());
        Activity scores = followStarted();
        waitUntil("the scored post", () -> shows(scores, "晒单得积分"));

        ((ViewPager2) scores.findViewById(R.id.myScoresPager)).setCurrentItem(1, false);
        waitUntil("the scored review", () -> shows(scores, "积分测评好物"));
    }

    @Test
    public void likedPostsListWhatTheUserLiked() {
        long me = signIn("13900007005", true).get("id").getAsLong();
        // Both posts belong to another user id; only the first gets a ugc_likes row for this user,
        // so the list must show it and not the other.
        long liked = server().store.table("ugc").insert(JsonParser.parseString("{userId:9001,title:'被点赞的宝帖',imageArray:[],likeCount:1}").getAsJsonObject());
        server().store.table("ugc").insert(JsonParser.parseString("{userId:9001,title:'没点赞的宝帖',imageArray:[],likeCount:0}").getAsJsonObject());
        server().store.table("ugc_likes").insert(JsonParser.parseString("{ugcId:" + liked + ",userId:" + me + "}").getAsJsonObject());
        DeepLinkHandler.openActivity("liked_ugc/pjapp.action.show.LIKED_UGC", null, app());
        Activity likedPosts = followStarted();
        waitUntil("the liked post", () -> shows(likedPosts, "被点赞的宝帖"));
        assertFalse(shows(likedPosts, "没点赞的宝帖"));
    }
}
