/*
 * Drives the product review screens against the server's seeded data. It covers categories leading
 * to a product list sorted three ways and on to a product page, likes and a report on a review,
 * posting a review with a picked image and then editing and deleting it, and commenting in a
 * review's detail, plus the guest and missing-data cases. Screens open by deep link or by taps,
 * and each step waits either on rows stored in the server's tables or on views found by their
 * text. Results of screens started for a result are handed back by hand through the shadow
 * activity, after which a refreshed product page is followed. Shared helpers find rows, text
 * views, resumed fragments and action sheet entries, and tap the nearest clickable ancestor.
 */
package com.velleria.product_reviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velleria.product_reviews.ui.PostReviewFragment;
import com.velleria.product_reviews.ui.views.UserReviewItem;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.testutil.AppTest;
import com.velleria.wom.PjMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

public class ProductReviewsTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h1000dp")
    public void categoriesLeadToSortedProductListAndProductPage() {
        reviewer("13800009301", "小林");
        Robolectric.buildActivity(PjMainActivity.class).setup();
        Activity home = followStarted();
        idle();
        // Drains intents the start already issued, so the next followStarted sees the categories
        // screen.
        while (nextStarted() != null) {
            // the start's own routes
        }
        tap(home.findViewById(com.velleria.wom.R.id.postProductReview));
        Activity categories = followStarted();
        waitUntil("categories", () -> text(categories.findViewById(R.id.categoryList), "护肤") != null);
        tap(text(categories.findViewById(R.id.categoryList), "护肤"));
        FragmentActivity list = (FragmentActivity) followStarted();
        // The default order comes first; the same four products then reorder under the lowest
        // price tab and the highest rating tab.
        assertEquals("水润保湿精华液 温和氨基酸洁面乳 修护面霜 清爽防晒乳", names(list, 4));
        tap(text(list.findViewById(R.id.productTabLayout), "价格最低"));
        assertEquals("温和氨基酸洁面乳 清爽防晒乳 水润保湿精华液 修护面霜", names(list, 4));
        tap(text(list.findViewById(R.id.productTabLayout), "评分最高"));
        assertEquals("修护面霜 水润保湿精华液 温和氨基酸洁面乳 清爽防晒乳", names(list, 4));
        tap(text(list, "修护面霜"));
        Activity page = followStarted();
        // The header shows the product's average rating with one decimal and its number of
        // reviews.
        waitUntil("product page", () -> text(page.findViewById(R.id.listView), "5.0分 · 1条点评") != null);
        assertEquals("润颜", ((TextView) page.findViewById(R.id.brandname)).getText().toString());

        // Product 8 is copied without id and price and inserted as a new product, so a missing
        // price shows only the currency sign.
        JsonObject unpriced = server().store.table("products").get(8).deepCopy();
        unpriced.remove("id");
        unpriced.remove("price");
        unpriced.addProperty("name", "无价湿巾");
        server().store.table("products").insert(unpriced);
        // The categories screen is still alive behind the list, so another category can be tapped
        // on it.
        tap(text(categories.findViewById(R.id.categoryList), "纸尿裤"));
        FragmentActivity diapers = (FragmentActivity) followStarted();
        waitUntil("unpriced product", () -> text(diapers, "无价湿巾") != null);
        assertEquals("¥", ((TextView) rowOf(text(diapers, "无价湿巾")).findViewById(R.id.item_price)).getText().toString());
    }

    @Test
    public void productAndReviewLikesAndAReportAreStored() {
        long me = reviewer("13800009302", "小周");
        Activity page = openProduct(2);
        // The review row at position 1 is review 5 in the seeded data, as the checks on reviewId 5
        // below expect.
        View row = row(page, 1);
        tap(page.findViewById(R.id.likeProductBtn));
        // Likes reach the server asynchronously, so the product_likes row is polled for.
        waitUntil("product like", () -> server().store.table("product_likes").first(l -> l.get("productId").getAsLong() == 2 && l.get("userId").getAsLong() == me) != null);
        tap(row.findViewById(R.id.likeInfoLayout));
        waitUntil("review like", () -> server().store.table("review_likes").first(l -> l.get("reviewId").getAsLong() == 5 && l.get("userId").getAsLong() == me) != null);
        // The row counts the like once the server's answer lands, which may be just after the server stored it. The
        // reviews' next page, asked for as row() scrolled, may land after the row above was taken and scroll the list
        // back up, recycling that row: the count is read, and the report made, on the row as the list shows it now.
        waitUntil("the row's like count", () -> "1".equals(((TextView) row(page, 1).findViewById(R.id.likesCountText)).getText().toString()));
        tap(row(page, 1).findViewById(R.id.reportActionSheet));
        // The report entry leads to a second sheet of reasons, and the reason chosen here is
        // stored as reasonId 3.
        choose("举报");
        choose("人身攻击");
        waitUntil("report", () -> server().store.table("review_reports").first(r -> r.get("reviewId").getAsLong() == 5 && r.get("userId").getAsLong() == me) != null);
        assertEquals(3, server().store.table("review_reports").first(r -> r.get("userId").getAsLong() == me).get("reasonId").getAsInt());
    }

    @Test
    public void reviewIsPostedWithImageThenEditedAndDeleted() {
        long me = reviewer("13800009303", "小吴");
        Activity page = openProduct(8);
        View add = page.findViewById(R.id.addReviewButton);
        waitUntil("add button", () -> add.getVisibility() == View.VISIBLE);
        tap(add);
        FragmentActivity post = (FragmentActivity) followStarted();
        ((RatingBar) post.findViewById(R.id.ratingBar)).setRating(4f);
        tap(post.findViewById(R.id.submitReviewBtn));
        // The first submit tap leads to an ACTION_GET_CONTENT request, which is answered below as
        // the image picker.
        Intent picker = requested(post, Intent.ACTION_GET_CONTENT);
        // The product page's request that started the post screen is kept, so its result can be
        // returned later.
        Intent postRequest = requested(page, "PostReviewActivity");
        nextStarted();
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A31");
        // The shadow resolver serves three bytes for the picked URI, and the picker's result hands
        // that URI back.
        shadowOf(post.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        idle();
        View form = fragment(post, PostReviewFragment.class).getView();
        View submit = form.findViewById(R.id.submitReviewBtn);
        EditText input = form.findViewById(R.id.commentInput);
        input.setText("质地清爽，很好用");
        // The short comment keeps submit disabled and the longer one enables it, so the form
        // requires a minimum length.
        assertFalse(submit.isEnabled());
        input.setText("质地清爽，吸收很快，用了两周皮肤明显更水润了，早晚都在用，上妆也不会搓泥，敏感肌也没有不适，会回购的。");
        assertTrue(submit.isEnabled());
        tap(submit);
        waitUntil("review posted", post::isFinishing);
        JsonObject review = server().store.table("reviews").first(r -> r.get("productId").getAsLong() == 8 && r.get("userId").getAsLong() == me);
        // The stored review has the rating set earlier and exactly one image.
        assertEquals(4f, review.get("rating").getAsFloat(), 0);
        assertEquals(1, review.getAsJsonArray("imageArray").size());

        // Returning the post screen's result makes the product page start a reloaded page, which
        // is followed next.
        shadowOf(page).receiveResult(postRequest, shadowOf(post).getResultCode(), null);
        Activity reloaded = followStarted();
        waitUntil("edit button", () -> reloaded.findViewById(R.id.editReview).getVisibility() == View.VISIBLE);
        tap(reloaded.findViewById(R.id.editReview));
        FragmentActivity edit = (FragmentActivity) followStarted();
        assertEquals(4f, ((RatingBar) edit.findViewById(R.id.ratingBar)).getRating(), 0);
        // As on the post screen, the first submit tap moves on to the form fragment, and its own
        // submit sends the change.
        tap(edit.findViewById(R.id.submitReviewBtn));
        View editForm = fragment(edit, PostReviewFragment.class).getView();
        ((EditText) editForm.findViewById(R.id.commentInput)).setText("用了一个月再来追评：保湿效果稳定，早晚都用，上妆服帖不搓泥，敏感肌也没有泛红，已经回购第二瓶了。");
        tap(editForm.findViewById(R.id.submitReviewBtn));
        waitUntil("review edited", edit::isFinishing);
        assertTrue(review.get("content").getAsString().startsWith("用了一个月再来追评"));

        Activity again = returnResult(reloaded, edit);
        tap(row(again, 1).findViewById(R.id.reportActionSheet));
        choose("删除");
        // Deleting the user's own review shows the add button again, and the review's row must be
        // gone from the store.
        waitUntil("review deleted", () -> again.findViewById(R.id.addReviewButton).getVisibility() == View.VISIBLE);
        assertNull(server().store.table("reviews").get(review.get("id").getAsLong()));
    }

    @Test
    public void reviewDetailListsCommentsAndStoresAndDeletesOwnComment() {
        long me = reviewer("13800009304", "小郑");
        Activity page = openProduct(1);
        // Row 3 is review 1, shown with 2 comments in the seeded data.
        View row = row(page, 3);
        assertEquals("2", ((TextView) row.findViewById(R.id.commentsCountText)).getText().toString());
        tap(row.findViewById(R.id.commentsInfo));
        Activity detail = followStarted();
        View like = detail.findViewById(R.id.likeImageView);
        tap(like);
        waitUntil("review liked", () -> server().store.table("review_likes").first(l -> l.get("reviewId").getAsLong() == 1 && l.get("userId").getAsLong() == me) != null);
        // A second tap undoes the like, so the review_likes row must disappear.
        tap(like);
        waitUntil("like undone", () -> server().store.table("review_likes").first(l -> l.get("reviewId").getAsLong() == 1 && l.get("userId").getAsLong() == me) == null);
        RecyclerView comments = detail.findViewById(R.id.listView);
        waitUntil("comments", () -> text(comments, "同款，真的好用！") != null && text(comments, "请问是干皮适用吗？") != null);
        ((EditText) detail.findViewById(R.id.commentInput)).setText("谢谢分享，准备入手");
        tap(detail.findViewById(R.id.submitCommentBtn));
        waitUntil("comment shown", () -> text(comments, "谢谢分享，准备入手") != null);
        JsonObject mine = server().store.table("ugc_comments").first(c -> c.get("userId").getAsLong() == me);
        // The stored comment is tied to review 1 through productReviewId.
        assertEquals(1, mine.get("productReviewId").getAsLong());

        tap(rowOf(text(comments, "谢谢分享，准备入手")).findViewById(R.id.commentReportActionSheet));
        choose("删除");
        waitUntil("comment deleted", () -> text(comments, "谢谢分享，准备入手") == null);
        assertNull(server().store.table("ugc_comments").get(mine.get("id").getAsLong()));
        ((EditText) detail.findViewById(R.id.commentInput)).setText("还是想再问问，油皮能用吗？");
        tap(detail.findViewById(R.id.submitCommentBtn));
        waitUntil("second comment", () -> text(comments, "还是想再问问，油皮能用吗？") != null);

        // After one comment is deleted and another posted, review 1 has 3; the detail's result is
        // handed back by hand, and the row must show 3.
        detail.finish();
        shadowOf(page).receiveResult(requested(page, "ReviewDetailActivity"), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitUntil("row refreshed", () -> "3".contentEquals(((TextView) row(page, 3).findViewById(R.id.commentsCountText)).getText()));
    }

    /** A product stored without pictures can still be rated. */
    @Test
    public void productWithoutImagesOpensTheRatingPage() {
        reviewer("13800009306", "小冯");
        // A copy of product 8 with an empty image array is inserted as a new product.
        JsonObject product = server().store.table("products").get(8).deepCopy();
        product.remove("id");
        product.add("imageArray", new JsonArray());
        long id = server().store.table("products").insert(product);
        Activity page = openProduct(id);
        View add = page.findViewById(R.id.addReviewButton);
        waitUntil("add button", () -> add.getVisibility() == View.VISIBLE);
        tap(add);
        Activity post = followStarted();
        assertEquals("婴儿纸尿裤", ((TextView) post.findViewById(R.id.productName)).getText().toString());
    }

    /** One tap (down, then up) on the review author's name opens the profile once. */
    @Test
    public void oneTapOnTheReviewAuthorOpensTheProfileOnce() {
        reviewer("13800009307", "小陈");
        Activity page = openProduct(1);
        tap(row(page, 3).findViewById(R.id.commentsInfo));
        Activity detail = followStarted();
        RecyclerView list = detail.findViewById(R.id.listView);
        View[] name = new View[1];
        waitUntil("review header", () -> list.findViewHolderForAdapterPosition(0) != null
                && (name[0] = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.username)) != null);
        // A down and an up 50 ms apart make one tap; exactly one intent may start, the public
        // profile action.
        long t = SystemClock.uptimeMillis();
        name[0].dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        name[0].dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals("pjapp.action.show.PUBLIC_PROFILE", nextStarted().getAction());
        assertNull(nextStarted());
    }

    @Test
    public void guestReadsReviewsButIsAskedToSignInBeforeWriting() {
        // No sign-in happens here, so the page is read as a guest.
        Activity page = openProduct(3);
        assertEquals("阿杰", ((TextView) row(page, 1).findViewById(R.id.username)).getText().toString());
        View add = page.findViewById(R.id.addReviewButton);
        waitUntil("add button", () -> add.getVisibility() == View.VISIBLE);
        tap(add);
        // As a guest, tapping add starts nothing and shows a dialog instead.
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A signed-in user whose profile is complete, as a reviewer's is. */
    private static long reviewer(String phone, String name) {
        JsonObject user = signIn(phone, true);
        user.addProperty("name", name);
        user.addProperty("nickname", name);
        return user.get("id").getAsLong();
    }

    private static Activity openProduct(long id) {
        Map<String, String> query = new HashMap<>();
        query.put("id", String.valueOf(id));
        // Opens the product page by its deep link path with the id in the query, from the
        // application context.
        DeepLinkHandler.openActivity("product_reviews/pjapp.action.show.PRODUCT_REVIEWS", query, app());
        return followStarted();
    }

    /** The latest intent the app started for a result, by its action or its activity's name. */
    private static Intent requested(Activity from, String what) {
        Intent[] found = new Intent[1];
        waitUntil(what, () -> {
            // Drains the recorded for-result starts, matching on the action or on a class name
            // ending in "." plus what; entries that do not match are consumed.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                if (what.equals(next.intent.getAction()) || (next.intent.getComponent() != null && next.intent.getComponent().getClassName().endsWith("." + what))) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Hands the finished screen's result to the product page, which then restarts itself. */
    private static Activity returnResult(Activity page, Activity finished) {
        // The request that started the finished screen is matched by its simple class name, and
        // its result code and intent are passed back.
        shadowOf(page).receiveResult(requested(page, finished.getClass().getSimpleName()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        return followStarted();
    }

    /** The product page's list row at the position, scrolled into view. */
    private static View row(Activity page, int position) {
        RecyclerView list = page.findViewById(R.id.listView);
        RecyclerView.ViewHolder[] row = new RecyclerView.ViewHolder[1];
        waitUntil("row " + position, () -> {
            // Each poll scrolls to the position and lets 20 ms run, since rows load in pages; the
            // holder must be a review item, not another kind of row.
            list.scrollToPosition(position);
            advance(20);
            row[0] = list.findViewHolderForAdapterPosition(position);
            return row[0] != null && row[0].itemView instanceof UserReviewItem;
        });
        return row[0].itemView;
    }

    /** The first n product names of the list tab on screen, once loaded. */
    private static String names(FragmentActivity list, int n) {
        String[] names = new String[1];
        waitUntil("products", () -> {
            RecyclerView rows = (RecyclerView) fragment(list, com.velleria.product_reviews.ui.ProductListFragment.class).getView();
            StringBuilder shown = new StringBuilder();
            // Joins up to n laid-out rows with spaces, in layout order, and keeps polling until at
            // least n are laid out, so a partial list is never returned.
            for (int i = 0; i < Math.min(n, rows.getChildCount()); i++) {
                shown.append(i == 0 ? "" : " ").append(((TextView) rows.getChildAt(i).findViewById(R.id.product_name)).getText());
            }
            names[0] = shown.toString();
            return rows.getChildCount() >= n;
        });
        return names[0];
    }

    private static View rowOf(View view) {
        // Climbs to the RecyclerView's direct child; the view must sit inside a RecyclerView.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static <T> T fragment(FragmentActivity activity, Class<T> type) {
        T found = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only resumed fragments count, and the last match in the manager's list is kept; the
            // result is null when none is found.
            if (type.isInstance(f) && f.isResumed()) {
                found = type.cast(f);
            }
        }
        return found;
    }

    /** Picks the entry of the action sheet on screen. */
    private static void choose(String entry) {
        // The latest dialog is taken before idling; an AssertionError is thrown when no entry has
        // that text.
        Dialog sheet = ShadowDialog.getLatestDialog();
        idle();
        android.widget.ListView items = ((AlertDialog) sheet).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (entry.contentEquals((CharSequence) items.getItemAtPosition(i))) {
                // performItemClick with a null view still calls the list's item click listener for
                // position i.
                items.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + entry);
    }

    private static TextView text(View root, String text) {
        // A depth-first search that returns the first TextView whose text equals the given text
        // exactly.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** Taps the view, or the clickable row or button it sits in. */
    private static void tap(View view) {
        // Climbs to the first clickable ancestor, so a label inside a row taps the row; it stops
        // at the root when nothing is clickable.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }
}
