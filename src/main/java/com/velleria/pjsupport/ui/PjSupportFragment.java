/*
 * Runs a support chat screen. Once the view exists it asks the server to join the chat, stores the
 * returned group, loads the first page of messages and reports the chat as viewed. Scrolling
 * toward the oldest message fetches further pages by number through loadMessages. loadMessages
 * drops entries already shown because this screen sent them, as counted in sentCount. Text and
 * picked images go through newMessage and send, which add the server's stored copy as the newest
 * item and raise sentCount. Join, page and send failures all end in the same popup from showError.
 */
package com.velleria.pjsupport.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velleria.image_picker.ImagePicker;
import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjsupport.PjDownloadAlert;
import com.velleria.pjsupport.R;
import com.velleria.pjsupport.dto.PjImageMessage;
import com.velleria.pjsupport.dto.PjsupportMessage;
import com.velleria.shared_lib.views.EndlessRecyclerViewScrollListener;
import com.velleria.sharedapi.support.PjSupportApi;
import com.velleria.sharedapi.support.dto.ChatMessageDto;
import com.velleria.sharedapi.support.dto.JoinGroupDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The support chat: joins the user's support group, lists its messages newest at the bottom (older
 * pages load on scrolling up), sends texts and picked images, and opens file attachments through
 * PjDownloadAlert. Opening the chat marks the group's messages as seen.
 */
public class PjSupportFragment extends Fragment {
    /**
     * Messages requested per call to getGroupMessages, both for page 0 and for every page number
     * the scroll listener asks for.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Sent messages go in through addNewest and fetched pages through addOlder; the adapter also
     * gets userId at construction.
     */
    private PjSupportAdapter messagesAdapter;
    private RecyclerView messagesList;
    private EditText messageInput;
    /**
     * Set only by the join response and null until then, which is the condition sendText and
     * sendImage check before building a message.
     */
    private String group;
    /**
     * The local user id from SessionStorage, used as the sender of outgoing messages, given to the
     * adapter, and sent with the viewed status.
     */
    private String userId;
    // Messages sent here that the next older page still repeats: each one moves the server's
    // pages by one.
    private int sentCount;

    /**
     * The fragment takes no parameters; everything it needs comes from the session and the join
     * call.
     */
    public static PjSupportFragment newInstance() {
        PjSupportFragment fragment = new PjSupportFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pj_support_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before the adapter is built, because the adapter receives the id when it is
        // constructed.
        userId = SessionStorage.getLocalUserSt();
        messageInput = view.findViewById(R.id.messageInput);
        messagesList = view.findViewById(R.id.messagesList);

        // Reversed: position 0 (the newest message) sits at the bottom, older pages are added at
        // the end of the list, i.e. above.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, true);
        // File messages open a PjDownloadAlert with the message's metaData and imageUrl; the cast
        // requires the host to be an AppCompatActivity.
        messagesAdapter = new PjSupportAdapter(userId, new PjSupportAdapter.OnFileClickListener() {
            @Override
            public void onFileClick(PjsupportMessage message) {
                PjDownloadAlert.newInstance(message.metaData, message.imageUrl).show((AppCompatActivity) getActivity());
            }
        });
        messagesList.setLayoutManager(layoutManager);
        messagesList.setAdapter(messagesAdapter);
        // Whenever the listener decides more items are needed, its page number goes straight to
        // the server request.
        messagesList.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMessages(page);
            }
        });

        view.findViewById(R.id.sendBtn).setOnClickListener(v -> sendText());
        // Only the path of the first picked image is used.
        view.findViewById(R.id.pickImageBtn).setOnClickListener(v ->
                ImagePicker.startPicker(this, 1, new ImagePicker.PickedImagesCallback() {
                    @Override
                    public void onPickResult(List<LocalMediaWrapper> images) {
                        // A cancelled pick gives an empty list: nothing is sent.
                        if (!images.isEmpty()) {
                            sendImage(new File(images.get(0).getImagePath()));
                        }
                    }
                }));

        // Joining comes first because every later call needs the group it returns, so the first
        // page load and the viewed status start from its onNext.
        PjSupportApi.joinChat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<JoinGroupDto>() {
                    @Override
                    public void onNext(JoinGroupDto joinGroupDto) {
                        group = joinGroupDto.group;
                        loadMessages(0);
                        // Marks the chat as viewed in the background; onErrorComplete turns a
                        // failure into completion, so it shows no popup, and nothing observes the
                        // result.
                        PjSupportApi.updateChatViewStatus(userId, group)
                                .subscribeOn(Schedulers.io())
                                .onErrorComplete()
                                .subscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches one page of the joined group and appends it as older messages, after skipping those
     * sent from this screen that the page still repeats.
     */
    private void loadMessages(int page) {
        PjSupportApi.getGroupMessages(group, page, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<ChatMessageDto>>() {
                    @Override
                    public void onNext(List<ChatMessageDto> chatMessages) {
                        List<PjsupportMessage> older = new ArrayList<>();
                        // Pages come newest first, so the first sentCount entries are already listed;
                        // once skipped, they no longer shift the pages after this one.
                        int listed = Math.min(sentCount, chatMessages.size());
                        // Example: after 3 sends, a page of 20 starts with those 3, so listed is
                        // 3, sentCount drops to 0 and entries 3 to 19 are added; after 25 sends,
                        // all 20 are skipped and 5 remain for the next page.
                        sentCount -= listed;
                        // An empty page gives listed 0 and adds nothing, so sentCount is
                        // unchanged.
                        for (int i = listed; i < chatMessages.size(); i++) {
                            older.add(new PjImageMessage(chatMessages.get(i)));
                        }
                        messagesAdapter.addOlder(older);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void sendText() {
        // Trimmed, so a message of only spaces counts as blank.
        String text = messageInput.getText().toString().trim();
        // Nothing to send before the group is joined or for a blank text.
        if (group == null || text.isEmpty()) {
            return;
        }
        ChatMessageDto chatMessage = newMessage();
        chatMessage.messageText = text;
        // The input is cleared before the request completes; a failed send shows the popup but
        // does not put the text back.
        messageInput.setText("");
        send(PjSupportApi.submitMessage(chatMessage), null);
    }

    private void sendImage(File image) {
        if (group == null) {
            return;
        }
        ChatMessageDto chatMessage = newMessage();
        // Image messages carry the file in image and an empty text rather than null.
        chatMessage.image = image;
        chatMessage.messageText = "";
        // Shown while the upload runs; send dismisses it on either success or error.
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();
        send(PjSupportApi.addSupportImage(chatMessage), loaderDialog);
    }

    /**
     * Fills the fields every outgoing message shares: the joined group and the local user as
     * sender.
     */
    private ChatMessageDto newMessage() {
        ChatMessageDto chatMessage = new ChatMessageDto();
        chatMessage.group = group;
        chatMessage.sender = userId;
        return chatMessage;
    }

    /** Shows the stored message at the bottom once the server has it. */
    private void send(Observable<ChatMessageDto> request, @Nullable LoadingDialogWrapper loaderDialog) {
        // The request runs off the main thread and its result is handled on the main thread, since
        // the adapter and the list are touched there.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<ChatMessageDto>() {
                    @Override
                    public void onNext(ChatMessageDto sent) {
                        if (loaderDialog != null) loaderDialog.dismissDialog();
                        // Counted so that the next page fetch skips this message, which the server
                        // now also returns at the top of its newest page.
                        sentCount++;
                        messagesAdapter.addNewest(new PjImageMessage(sent));
                        // Position 0 is the bottom of the reversed list, so this brings the new
                        // message into view.
                        messagesList.scrollToPosition(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loaderDialog != null) loaderDialog.dismissDialog();
                        showError();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A response can arrive after the fragment is detached, when getActivity returns null, so no
     * popup is shown then.
     */
    private void showError() {
        if (getActivity() != null) {
            PjPopupAlert.newInstance()
                    .setTextMessage(getString(R.string.unknown_error))
                    .show((AppCompatActivity) getActivity());
        }
    }
}
