/*
 * Seeds support messages straight into the server's chat_messages table, opens the chat through
 * the profile tab's tile at position 7, and checks what the chat shows, sends and stores. Messages
 * belong to a user through the group name support-<id>, and the user's own messages are found by
 * sender id. The tests cover sending text and images, a file message handed to the download
 * manager and then to a viewer or a share target, paging back after sending, a missing file, and
 * the unread count on the tile.
 */
package com.velleria.pjsupport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.google.gson.JsonObject;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.testutil.AppTest;
import com.velleria.wom.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Support chat: the conversation, sending texts and images, opening a file, the pending count. */
public class PjSupportTest extends AppTest {

    /** A message of the support staff in the user's group. */
    private static void supportSays(JsonObject user, String text, String imageName) {
        // The row goes into the group the chat reads for this user; its uid property is added
        // after the insert, from the value insert returns.
        JsonObject row = new JsonObject();
        row.addProperty("group", "support-" + user.get("id").getAsString());
        row.addProperty("sender", "达人君");
        row.addProperty("messageText", text);
        row.addProperty("createdOn", "2024-05-01T10:00:00");
        row.addProperty("imageName", imageName);
        row.addProperty("uid", String.valueOf(server().store.table("chat_messages").insert(row)));
    }

    private static List<JsonObject> messagesOf(JsonObject user) {
        // The user's own messages are those whose sender equals the user's id, in the store's
        // order; seeded support rows carry a name as sender, so they never match.
        return server().store.table("chat_messages").where(m -> m.get("sender").getAsString().equals(user.get("id").getAsString()));
    }

    private static View shown(Activity activity, String text) {
        // Finds views in the window whose text contains the given text; the first one is returned,
        // or null when none is shown.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Starts the app and waits for the profile tab's tiles; the eighth is the support ("达人君"). */
    private static RecyclerView profileTiles() {
        return profileTab().getRootView().findViewById(R.id.profileGrid);
    }

    /** Opens the chat from the start, through the profile tile, and waits for the support's first message. */
    private static Activity openChat(String firstMessage) {
        // Position 7 is the support tile; the conversation loads asynchronously, so its first
        // message is polled for.
        profileTiles().findViewHolderForAdapterPosition(7).itemView.performClick();
        Activity chat = followStarted();
        waitUntil("the conversation", () -> shown(chat, firstMessage) != null);
        return chat;
    }

    @Test
    public void conversationIsListedAndTextAndImageAreSent() throws Exception {
        JsonObject me = signIn("13900014001", true);
        supportSays(me, "你好，有什么可以帮你？", null);
        Activity chat = openChat("你好，有什么可以帮你？");
        EditText input = chat.findViewById(R.id.messageInput);
        // A blank text is sent first; the later count of exactly two sent messages shows it was
        // not stored.
        input.setText("   ");
        chat.findViewById(R.id.sendBtn).performClick();
        input.setText("订单什么时候发货？");
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil("the sent text", () -> shown(chat, "订单什么时候发货？") != null);

        chat.findViewById(R.id.pickImageBtn).performClick();
        // Idles so the picker request has been started before the test answers it with two bytes.
        idle();
        answerImagePicker(chat, new byte[]{7, 8});
        RecyclerView list = chat.findViewById(R.id.messagesList);
        // Three items: the support's message, the sent text and the sent image; the blank send
        // adds nothing.
        waitUntil("the sent image", () -> list.getAdapter().getItemCount() == 3);

        List<JsonObject> sent = messagesOf(me);
        assertEquals(2, sent.size());
        assertEquals("订单什么时候发货？", sent.get(0).get("messageText").getAsString());
        // The image message's stored name keys a server file, which must hold the picked bytes
        // unchanged.
        assertArrayEquals(new byte[]{7, 8}, server().store.file(sent.get(1).get("imageName").getAsString()));
        // The image is expected at adapter position 0, so its image view must be visible there.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.messageImage).getVisibility());
    }

    /** A file message is downloaded and opened in the viewer, can be queued with the download manager, and is shared as a stream with no viewer. */
    @Test
    public void fileMessageIsDownloadedAndHandedToTheViewer() throws Exception {
        JsonObject me = signIn("13900014002", true);
        // saveFile returns a path under files/, and the prefix is cut to get the bare name the
        // message carries.
        String name = server().store.saveFile(new byte[]{'%', 'P', 'D', 'F'}, "guide.pdf").substring("files/".length());
        supportSays(me, "", name);
        Activity chat = openChat(name);
        shown(chat, name).performClick();
        ((FragmentActivity) chat).getSupportFragmentManager().executePendingTransactions(); // the alert, before its download lands
        // startDownload is called directly to get the download id, and the request that the shadow
        // download manager recorded for that id is then read.
        long id = ((PjDownloadAlert) ((FragmentActivity) chat).getSupportFragmentManager().findFragmentByTag("PjDownloadAlert")).startDownload();
        DownloadManager.Request request = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        assertEquals(server().baseUrl() + "files/" + name, shadowOf(request).getUri().toString());

        Intent[] view = new Intent[1];
        // Polls until an intent is started and keeps it, since the viewer opens only after the
        // file is saved.
        waitUntil("the viewer", () -> (view[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("application/pdf", view[0].getType());
        // The viewer gets a content URI from the app's provider authority, and the file is written
        // to the cache dir under its own name.
        assertEquals("com.velleria.wom.provider", view[0].getData().getAuthority());
        assertArrayEquals(new byte[]{'%', 'P', 'D', 'F'}, Files.readAllBytes(new File(app().getCacheDir(), name).toPath()));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves; only ACTION_SEND for PDF is registered, so the second tap is expected
        // to share the same URI as a stream.
        shadowOf(app()).checkActivities(true);
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("application/pdf"),
                ShadowResolveInfo.newResolveInfo("share", "com.example.share", "com.example.share.Share"));
        shown(chat, name).performClick();
        Intent[] share = new Intent[1];
        waitUntil("the share", () -> (share[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_SEND, share[0].getAction());
        assertEquals(view[0].getData(), share[0].getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Older pages loaded after sending list each earlier message once. */
    @Test
    public void olderPagesAfterSendingListEachMessageOnce() {
        JsonObject me = signIn("13900014004", true);
        // 45 support messages span more than one page: the first send brings the list to 21, so 20
        // were shown on opening.
        for (int i = 0; i < 45; i++) {
            supportSays(me, "消息" + i, null);
        }
        Activity chat = openChat("消息44");
        EditText input = chat.findViewById(R.id.messageInput);
        RecyclerView list = chat.findViewById(R.id.messagesList);
        input.setText("第一条");
        chat.findViewById(R.id.sendBtn).performClick();
        waitUntil("the first sent text", () -> list.getAdapter().getItemCount() == 21);
        input.setText("第二条");
        chat.findViewById(R.id.sendBtn).performClick();
        // Each send adds exactly one item.
        waitUntil("the second sent text", () -> list.getAdapter().getItemCount() == 22);

        waitUntil("the oldest message", () -> {
            // Scrolling to the last position on each poll asks for older pages until the oldest
            // message is shown.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            idle();
            return shown(chat, "消息0") != null;
        });
        // 45 seeded plus 2 sent makes 47; any message listed twice across pages would raise the
        // count.
        assertEquals(47, list.getAdapter().getItemCount());
    }

    /** A file missing on the server shows the error popup; nothing is saved or opened. */
    @Test
    public void missingFileShowsTheErrorAndOpensNothing() {
        JsonObject me = signIn("13900014005", true);
        supportSays(me, "", "missing.pdf");
        Activity chat = openChat("missing.pdf");
        shown(chat, "missing.pdf").performClick();
        // The error popup is found by its class name used as the fragment tag.
        waitUntil("the error popup", () -> ((FragmentActivity) chat).getSupportFragmentManager()
                .findFragmentByTag(PjPopupAlert.class.getName()) != null);
        // No intent was started and no file was left in the cache.
        assertNull(nextStarted());
        assertFalse(new File(app().getCacheDir(), "missing.pdf").exists());
    }

    @Test
    public void profileTileCountsUnseenSupportMessages() {
        JsonObject me = signIn("13900014003", true);
        // A chat_groups row links the user to the support group before the two messages are added.
        JsonObject joined = new JsonObject();
        joined.addProperty("userId", me.get("id").getAsString());
        joined.addProperty("group", "support-" + me.get("id").getAsString());
        server().store.table("chat_groups").insert(joined);
        supportSays(me, "您的订单已发货", null);
        supportSays(me, "请注意查收", null);

        RecyclerView tiles = profileTiles();
        waitUntil("the support tile's count", () -> {
            // The tile may not be laid out yet, so a null holder keeps polling; the label must
            // read 2, one per seeded message, and the count view must be visible.
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(7);
            return tile != null && "2".contentEquals(((TextView) tile.itemView.findViewById(R.id.indicatorLabel)).getText())
                    && tile.itemView.findViewById(R.id.indicatorCount).getVisibility() == View.VISIBLE;
        });
    }
}
