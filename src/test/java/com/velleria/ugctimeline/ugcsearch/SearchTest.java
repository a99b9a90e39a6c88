/*
 * Robolectric tests for the search hub, its result pages and the profile's follower and following
 * lists, run against the fake server's in-memory tables. Each test signs in, seeds or copies rows
 * in those tables, and opens an activity by a click or a deep link. It then follows the started
 * intents to the next activity. Rows are located by polling a list's attached children until one
 * shows the expected text, so every assertion runs only after the asynchronous load has drawn that
 * row.
 */
package com.velleria.ugctimeline.ugcsearch;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.paging.CombinedLoadStates;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.reactivex.rxjava3.subscribers.TestSubscriber;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx3.RxConvertKt;

/** The search hub's counts and suggestions, the result pages, followers and following. */
public class SearchTest extends AppTest {

    /**
     * Starts the launcher activity and takes the first started activity as the home screen. It
     * then drains every remaining started intent, so a later nextStarted call returns only what
     * the test itself triggers and not a leftover from the launch.
     */
    private static HomeActivity home() {
        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        while (nextStarted() != null) {
            // other routes of the start
        }
        return home;
    }

    /** The search hub opened from the timeline's search bar, with the term typed. */
    private static Activity hub(String term) {
        // Tapping the timeline's search bar starts the hub. The term is typed only after the hub
        // activity has been followed.
        home().findViewById(R.id.serarchBar).performClick();
        Activity search = followStarted();
        ((TextView) search.findViewById(R.id.search_src_text)).setText(term);
        return search;
    }

    /** The row of the list whose view with the id shows the text, or null. */
    private static View row(RecyclerView list, int id, String text) {
        // Only attached children are scanned, so a row scrolled out of view is not found. The
        // first match wins. contentEquals compares the characters of any CharSequence, so styled
        // text still matches.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static View waitForRow(Activity a, int listId, int id, String text) {
        RecyclerView list = a.findViewById(listId);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand back the row it found without a second scan.
        View[] found = new View[1];
        waitUntil(text, () -> (found[0] = row(list, id, text)) != null);
        return found[0];
    }

    private static void follow(long follower, long following) {
        // The follower follows the following user; the row goes straight into the store, bypassing
        // any app request.
        JsonObject row = new JsonObject();
        row.addProperty("followerId", follower);
        row.addProperty("followingId", following);
        server().store.table("follows").insert(row);
    }

    @Test
    public void typingShowsCountsAndSuggestionsAndASecondTapOpensTheSuggestion() {
        signIn("13800000801", true);
        Activity search = hub("防晒");
        View posts = waitForRow(search, R.id.searchResults, R.id.categoryName, "宝帖");
        // The posts category counts exactly one match for 防晒.
        assertEquals("1", ((TextView) posts.findViewById(R.id.categoryCount)).getText().toString());
        waitForRow(search, R.id.searchResults, R.id.categoryName, "产品");
        waitForRow(search, R.id.searchResults, R.id.searchTerm, "清爽防晒乳");

        // A first tap on a suggestion only copies it into the query field.
        waitForRow(search, R.id.searchResults, R.id.searchTerm, "夏日防晒小测评").performClick();
        assertEquals("夏日防晒小测评", ((TextView) search.findViewById(R.id.search_src_text)).getText().toString());
        // The row is looked up again rather than reused, since the list may have rebound after the
        // text changed; this second tap opens the post detail with id 9201.
        waitForRow(search, R.id.searchResults, R.id.searchTerm, "夏日防晒小测评").performClick();
        Intent opened = nextStarted();
        assertEquals("pjapp.action.show.UGC_DETAIL", opened.getAction());
        assertEquals("9201", opened.getData().getQueryParameter("id"));
    }

    @Test
    public void categoryRowsOpenResultPagesListingTheMatches() {
        signIn("13800000802", true).addProperty("nickname", "防晒达人");
        Activity search = hub("防晒");
        // The three arrays run in parallel by index. For i = 1, the test taps 产品, waits in
        // R.id.list for a product_name of 清爽防晒乳, and expects exactly one item.
        String[][] pages = {{"宝帖", "夏日防晒小测评"}, {"产品", "清爽防晒乳"}, {"用户", "防晒达人"}};
        int[] ids = {R.id.ugcText, R.id.product_name, R.id.nickname};
        int[] lists = {R.id.ugcListView, R.id.list, R.id.list};
        for (int i = 0; i < pages.length; i++) {
            waitForRow(search, R.id.searchResults, R.id.categoryName, pages[i][0]).performClick();
            Activity results = followStarted();
            waitForRow(results, lists[i], ids[i], pages[i][1]);
            assertEquals(1, ((RecyclerView) results.findViewById(lists[i])).getAdapter().getItemCount());
        }

        // A term with no matching post, opened by deep link, yields an empty post list.
        DeepLinkHandler.showUgcSearch(app(), "ugc", "无此宝帖");
        Activity none = followStarted();
        PagingDataAdapter<?, ?> adapter = (PagingDataAdapter<?, ?>) ((RecyclerView) none.findViewById(R.id.ugcListView)).getAdapter();
        // (a load state listener added now would miss the state already presented)
        TestSubscriber<CombinedLoadStates> end = RxConvertKt.asFlowable(adapter.getLoadStateFlow(), EmptyCoroutineContext.INSTANCE)
                .filter(states -> states.getAppend().getEndOfPaginationReached()).test();
        // An item count of zero proves emptiness only once paging has reported the end; checked
        // earlier, it could just mean the load is still pending.
        waitUntil("the end of the results", () -> end.values().size() > 0);
        assertEquals(0, adapter.getItemCount());
    }

    /** A term with '#' and '&' is searched as typed: the hub counts its matches and the post and user results list them. */
    @Test
    public void termWithHashAndAmpersandIsSearchedAsTyped() {
        signIn("13800000805", true).addProperty("nickname", "#油皮&干皮");
        // The copy loses its id so the insert stores it as a new post. Its content is emptied so
        // that only the title carries the term.
        JsonObject post = server().store.table("ugc").get(9201).deepCopy();
        post.remove("id");
        post.addProperty("title", "#油皮&干皮 都能用");
        post.addProperty("content", "");
        server().store.table("ugc").insert(post);
        Activity search = hub("#油皮&干皮");
        View users = waitForRow(search, R.id.searchResults, R.id.categoryName, "用户");
        assertEquals("1", ((TextView) users.findViewById(R.id.categoryCount)).getText().toString());
        users.performClick();
        waitForRow(followStarted(), R.id.list, R.id.nickname, "#油皮&干皮");
        waitForRow(search, R.id.searchResults, R.id.categoryName, "宝帖").performClick();
        waitForRow(followStarted(), R.id.ugcListView, R.id.ugcText, "#油皮&干皮 都能用");
    }

    /** A product without a price is listed in the product results with an empty price. */
    @Test
    public void productWithoutPriceIsListed() {
        signIn("13800000804", true);
        // The copy of product 8 has its id, price and English name removed, leaving a product with
        // no price.
        JsonObject product = server().store.table("products").get(8).deepCopy();
        product.remove("id");
        product.remove("price");
        product.remove("nameEn");
        product.addProperty("name", "无价喷雾");
        server().store.table("products").insert(product);
        DeepLinkHandler.showUgcSearch(app(), "product", "无价");
        Activity results = followStarted();
        View row = waitForRow(results, R.id.list, R.id.product_name, "无价喷雾");
        // The expected price is the template with its {price} placeholder replaced by nothing.
        assertEquals(results.getString(R.string.product_price).replace("{price}", ""), ((TextView) row.findViewById(R.id.item_price)).getText().toString());
    }

    @Test
    public void profileHeaderOpensFollowersAndFollowing() {
        long me = signIn("13800000803", true).get("id").getAsLong();
        // User 9001 follows the signed-in user, who in turn follows 9002, so each list holds one
        // row.
        follow(9001, me);
        follow(me, 9002);
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.pjtabLayout)).getTabAt(4).select();
        waitUntil("the profile header", () -> {
            // The clock is advanced on each poll so the profile tab can load and draw its header.
            advance(100);
            return home.findViewById(R.id.followerInfoBtn) != null;
        });
        home.findViewById(R.id.followerInfoBtn).performClick();
        Activity followers = followStarted();
        waitForRow(followers, R.id.list, R.id.nickname, "小美编辑").performClick();
        // Tapping a follower opens that user's profile, identified by the userId query parameter.
        assertEquals("9001", nextStarted().getData().getQueryParameter("userId"));
        assertEquals(1, ((RecyclerView) followers.findViewById(R.id.list)).getAdapter().getItemCount());

        home.findViewById(R.id.followingInfoBtn).performClick();
        Activity following = followStarted();
        View row = waitForRow(following, R.id.list, R.id.nickname, "数码阿强");
        // The expected follower count comes from the store rather than a fixed number. If three
        // rows have followingId 9002, the text must equal follower_data formatted with "3".
        long count = server().store.table("follows").where(f -> f.get("followingId").getAsLong() == 9002).size();
        assertEquals(following.getString(R.string.follower_data, String.valueOf(count)), ((TextView) row.findViewById(R.id.followerCount)).getText().toString());
        assertEquals(1, ((RecyclerView) following.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
