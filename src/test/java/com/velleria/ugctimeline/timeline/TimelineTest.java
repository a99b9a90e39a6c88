/*
 * Drives the home timeline under Robolectric against the store behind server(). The first test
 * counts featured products and APP_HOME banners in the store, then starts PjMainActivity signed
 * in. It waits until the banner pager and the product list show exactly those counts, then scrolls
 * until a post card appears. It matches the card to its ugc row by title, taps like, and checks
 * both the card's count and the stored row. A second test feeds UgcDataSource an empty response to
 * check that the feed has no next page.
 */
package com.velleria.ugctimeline.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.paging.PagingSource;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velleria.testutil.AppTest;
import com.velleria.ugctimeline.R;
import com.velleria.ugctimeline.timeline.dto.UgcResponse;
import com.velleria.ugctimeline.timeline.ui.adapter.UgcDataSource;
import com.velleria.ugctimeline.timeline.ui.views.UgcItemView;
import com.velleria.wom.HomeActivity;
import com.velleria.wom.PjMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The timeline tab shows the server's banners, featured products and posts; a like from the grid. */
public class TimelineTest extends AppTest {

    /**
     * Returns the first attached child that is a post card, or null while only banners, products
     * or other rows are attached; cards scrolled out of the view are not children and are not
     * seen.
     */
    private static UgcItemView firstCard(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof UgcItemView) {
                return (UgcItemView) child;
            }
        }
        return null;
    }

    @Test
    public void timelineShowsServerContentAndALikeFromTheGridReachesTheServer() {
        JsonObject product = new JsonObject();
        product.addProperty("name", "测试精选");
        product.addProperty("featured", true);
        product.add("imageArray", new JsonArray());
        server().store.table("products").insert(product);
        // Counted after the insert, so the expected number includes the product just added; a row
        // without a featured key is not counted.
        long featured = server().store.table("products").where(p -> p.has("featured") && p.get("featured").getAsBoolean()).size();
        // Every banner row is read with bannerType as a string, and only the APP_HOME ones are
        // expected in the slider.
        long banners = server().store.table("banner").where(b -> "APP_HOME".equals(b.get("bannerType").getAsString())).size();
        JsonObject user = signIn("13800000201", true);

        Robolectric.buildActivity(PjMainActivity.class).setup();
        HomeActivity home = (HomeActivity) followStarted();
        RecyclerView timeline = home.findViewById(R.id.ugcTimeline);
        // The slider view holds its pager as its first child, and the pager adapter's count is the
        // number of banners shown.
        ViewPager slides = (ViewPager) ((ViewGroup) home.findViewById(R.id.ugcSliderView)).getChildAt(0);
        waitUntil("the banners", () -> slides.getAdapter().getCount() > 0);
        assertEquals(banners, slides.getAdapter().getCount());
        RecyclerView products = home.findViewById(R.id.itemList);
        waitUntil("the featured products", () -> products.getAdapter().getItemCount() > 0);
        assertEquals(featured, products.getAdapter().getItemCount());
        // Each try scrolls to position 3 to bring posts into view and advances 100 ms so rows can
        // bind before a card is looked for.
        waitUntil("the posts", () -> {
            timeline.scrollToPosition(3);
            advance(100);
            return firstCard(timeline) != null;
        });

        UgcItemView card = firstCard(timeline);
        // The card is tied to its row by title, so titles in the ugc table need to be unique;
        // get() fails the test if no title matches.
        JsonObject post = server().store.table("ugc").all().stream()
                .filter(u -> u.get("title").getAsString().contentEquals(card.ugcLabel.getText())).findFirst().get();
        int likes = post.get("likeCount").getAsInt();
        card.likeContainer.performClick();
        advance(1000);
        // The card is looked up again because the list may rebind after the like; the shown count
        // must be one more than the stored count read before the tap.
        assertEquals(String.valueOf(likes + 1), firstCard(timeline).likesCountText.getText().toString());
        waitUntil("the like on the server", () -> post.get("likeCount").getAsInt() == likes + 1);
        // The like row is matched by this user's id only.
        assertTrue(server().store.table("ugc_likes").first(l -> l.get("userId").getAsLong() == user.get("id").getAsLong()) != null);
    }

    @Test
    public void anEmptyPageEndsTheFeed() {
        // A response with no items must give a page whose next key is null, which tells Paging
        // there is nothing more to append.
        PagingSource.LoadResult.Page<Integer, ?> page = (PagingSource.LoadResult.Page<Integer, ?>) new UgcDataSource().toLoadResult(new UgcResponse());
        assertNull(page.getNextKey());
    }
}
