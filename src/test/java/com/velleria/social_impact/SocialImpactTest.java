/*
 * Robolectric tests for the social impact page, run against the stub server's social_impacts
 * table. open() waits until all six rows are in the adapter. row() scrolls a position into view
 * and waits for its view holder, since RecyclerView only binds laid-out rows. Tests cover the
 * score, rank and referral-code copy; submitting a proof image and link; unlinking Weibo through a
 * swapped SDK wrapper and the refusal when the app is missing; and the error shown when the
 * profile fetch fails.
 */
package com.velleria.social_impact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.socialsharing.weibo.WeiboLinker;
import com.velleria.socialsharing.weibo.WeiboManager;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Social impact, opened from the profile tab's first tile; rows: header, WeChat, Weibo, Xiaohongshu, Douyin, referral. */
public class SocialImpactTest extends AppTest {

    private static SocialImpactActivity open() {
        // profileTile(0) opens the first profile tile; the cast fails if it starts anything but
        // this page.
        SocialImpactActivity a = (SocialImpactActivity) profileTile(0);
        // The count is polled because the rows fill in only after the profile fetch returns.
        waitUntil("the accounts", () -> list(a).getAdapter().getItemCount() == 6);
        return a;
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.socialImpactView);
    }

    private static View row(Activity a, int position) {
        // Scrolling first gets the position laid out; findViewHolderForAdapterPosition returns
        // null for rows not on screen.
        list(a).scrollToPosition(position);
        waitUntil("row " + position, () -> list(a).findViewHolderForAdapterPosition(position) != null);
        // Looked up again rather than kept from the wait, since scrolling can rebind holders.
        return list(a).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing or not a TextView, which fails the test at that point.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void linkedAccountsShowWithScoreAndRankAndTheReferralCodeIsCopied() {
        signIn("13900009301", true); // seeded: WeChat pending, Weibo 1200 and Douyin 3800 followers approved, one referral
        SocialImpactActivity a = open();
        View header = row(a, 0);
        // Polled because the header is filled after the fetch; the seeded accounts give 5005.
        waitUntil("the score", () -> text(header, R.id.snsPointNumber).equals("5005"));
        assertEquals("高", text(header, R.id.snsRank));
        assertEquals(a.getString(R.string.sns_approval_pending), text(row(a, 1), R.id.approvalStatus));
        // Position 4 is Douyin, whose approved 3800 followers show on the row.
        assertEquals("3800", text(row(a, 4), R.id.followersNumber));
        assertEquals(a.getString(R.string.sns_approval_approved), text(row(a, 4), R.id.approvalStatus));
        assertEquals("5", text(row(a, 5), R.id.followersNumber));

        // Tapping the code area copies the referral code to the system clipboard.
        row(a, 0).findViewById(R.id.refcodeWrapper).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("WOM9301", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aProofImageAndLinkAreSubmittedAndAnEmptyLinkIsRefused() {
        long me = signIn("13800001102", true).get("id").getAsLong();
        SocialImpactActivity a = open();
        // Position 3 is Xiaohongshu; tapping it opens the proof form, and advance(300) moves the
        // clock so the form is shown.
        row(a, 3).findViewById(R.id.snsItemWrapper).performClick();
        advance(300);
        View form = row(a, 3).findViewById(R.id.otherSnsHolder);
        assertEquals(View.VISIBLE, form.getVisibility());

        // Granted first so the picker opens without a permission prompt.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        form.findViewById(R.id.pickLinkImage).performClick();
        idle();
        // Four bytes come back as the picked image; the stored file's length is checked against
        // the same 4.
        answerImagePicker(a, new byte[]{1, 2, 3, 4});

        // The form is looked up again after the pick because the row may have been rebound.
        View picked = row(a, 3).findViewById(R.id.otherSnsHolder);
        picked.findViewById(R.id.submitLinkBtn).performClick();
        // With no link typed, submit is refused with the enter-correct-url toast.
        assertEquals(a.getString(R.string.enter_correct_url), ShadowToast.getTextOfLatestToast());

        ((EditText) picked.findViewById(R.id.inputLink)).setText("https://www.xiaohongshu.com/user/profile/1102");
        picked.findViewById(R.id.submitLinkBtn).performClick();
        // The server makes the user's row for the platform first and puts the picture and link on it just after.
        waitUntil("the stored proof", () -> {
            JsonObject row = server().store.table("social_impacts").first(r -> r.get("userId").getAsLong() == me);
            return row != null && row.has("imageName") && row.has("snsUserUrl");
        });
        JsonObject proof = server().store.table("social_impacts").first(r -> r.get("userId").getAsLong() == me);
        // The id the page sends for the platform at row 3.
        assertEquals(3, proof.get("snsServiceId").getAsLong());
        assertEquals("https://www.xiaohongshu.com/user/profile/1102", proof.get("snsUserUrl").getAsString());
        // substring(6) drops the name's first six characters to get the key the stub store files
        // the bytes under.
        assertEquals(4, server().store.file(proof.get("imageName").getAsString().substring(6)).length);
        waitUntil("the success dialog", () -> { // after the loading dialog
            // getLatestDialog is null until a dialog shows, so it is checked before reading the
            // message.
            TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_message);
            return message != null && a.getString(R.string.sns_submit_success).contentEquals(message.getText());
        });
    }

    @Test
    public void unlinkingWeiboSendsTheChangeAndLinkingGoesThroughTheSdk() throws Exception {
        long me = signIn("13800001103", true).get("id").getAsLong();
        JsonObject weibo = new JsonObject();
        weibo.addProperty("userId", me);
        weibo.addProperty("snsServiceId", 2);
        weibo.addProperty("approvalStatus", "APPROVED");
        weibo.addProperty("followerCount", 1500);
        // Inserted before the page opens, so the Weibo row starts approved and the score is its
        // 1500 followers.
        long id = server().store.table("social_impacts").insert(weibo);
        SocialImpactActivity a = open();
        waitUntil("the score", () -> text(row(a, 0), R.id.snsPointNumber).equals("1500"));

        // The Weibo app is installed: the SDK says so.
        Field manager = SocialImpactActivity.class.getDeclaredField("mWeiboManager");
        // The page's private manager is swapped by reflection; the old value is kept to restore
        // later.
        manager.setAccessible(true);
        Object absent = manager.get(a);
        // The proxy answers true to isWBAppInstalled and null to every other method, so only that
        // check is faked.
        manager.set(a, new WeiboManager((IWBAPI) Proxy.newProxyInstance(IWBAPI.class.getClassLoader(),
                new Class<?>[]{IWBAPI.class}, (proxy, method, args) -> "isWBAppInstalled".equals(method.getName()) ? true : null)));
        row(a, 2).findViewById(R.id.snsItemWrapper).performClick();
        idle();
        // Confirming the dialog sends the unlink.
        ShadowDialog.getLatestDialog().findViewById(R.id.pjalert_positive).performClick();
        // The row goes back to PENDING on the server; with the only approved account now pending,
        // the score drops from 1500 to 0.
        waitUntil("the unlink", () -> "PENDING".equals(server().store.table("social_impacts").get(id).get("approvalStatus").getAsString()));
        waitUntil("the new score", () -> text(row(a, 0), R.id.snsPointNumber).equals("0"));

        // Without the Weibo app, linking fails as the SDK wrapper reports it.
        manager.set(a, absent);
        row(a, 2).findViewById(R.id.snsItemWrapper).performClick();
        waitUntil("the refusal", () -> a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()) != null
                && a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()).getView() != null);
        View popup = a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()).getView();
        // The message is the wrapper's error constant itself, not a string resource.
        assertEquals(WeiboLinker.Errors.WEIBO_NOT_FOUND, text(popup, R.id.pjalert_message));
    }

    /** When the profile fetch fails (the account was removed elsewhere), the shimmer ends and the unknown error shows. */
    @Test
    public void aFailedProfileFetchEndsTheShimmerAndShowsTheError() {
        long me = signIn("13800001104", true).get("id").getAsLong();
        // The grid is taken before the user is removed, so the tap uses tiles already shown.
        RecyclerView grid = profileTab().getRootView().findViewById(R.id.profileGrid);
        server().store.users().remove(me); // the account is removed on another device
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The page the tile tap started.
        SocialImpactActivity a = (SocialImpactActivity) followStarted();
        waitUntil("the error", () -> a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()) != null
                && a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()).getView() != null);
        View popup = a.getSupportFragmentManager().findFragmentByTag(PjPopupAlert.class.getName()).getView();
        assertEquals(a.getString(R.string.unknown_error), text(popup, R.id.pjalert_message));
        // The shimmer placeholder is hidden even though no profile data arrived.
        assertEquals(View.GONE, a.findViewById(R.id.shimmerView).getVisibility());
    }
}
