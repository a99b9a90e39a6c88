/*
 * Keeps app-wide counters in LiveData fields that screens observe: pending challenges, the unread
 * notice count and the pending chat count. Each fetch method starts a background request and
 * returns at once. The result arrives later through postValue, which hands it to the main thread,
 * so observers see the update only after the request finishes. A failed request is printed or
 * ignored and leaves the last posted value in place.
 */
package com.velleria.sharedapi.challenges;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.challenges.dto.PendingChallengesDto;
import com.velleria.sharedapi.notice.NoticeApi;
import com.velleria.sharedapi.support.PjSupportApi;
import com.velleria.sharedapi.support.dto.PendingChatDto;

import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

public class GlobalStateViewModel extends ViewModel {

    public MutableLiveData<PendingChallengesDto> pendingChallenges = new MutableLiveData<>();
    public MutableLiveData<Integer> noticeCount = new MutableLiveData<>();
    public MutableLiveData<Integer> pengingChatCount = new MutableLiveData<>();

    /**
     * Returns the same LiveData instance on every call; a null response or an exception leaves its
     * previous value unchanged.
     */
    public LiveData<PendingChallengesDto> getPendingChallenges() {
        // Each call creates its own single-thread executor, so two quick calls run two requests in
        // parallel and whichever finishes last sets the value.
        Executors.newSingleThreadExecutor()
                .execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Callable<PendingChallengesDto> pendingChallengesDtoCallable =
                                            ChallengesApi.fetchPending(SessionStorage.getLocalUserSt());

                                    PendingChallengesDto pendingChallengesDto =
                                            pendingChallengesDtoCallable.call();
                                    if (pendingChallengesDto != null)
                                        pendingChallenges.postValue(pendingChallengesDto);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

        return pendingChallenges;
    }

    /**
     * Only the first list element's counter is used: a null or empty list posts 0, while a first
     * element with a null counter posts nothing and keeps the old count. onError is empty, so a
     * failed fetch also keeps the old count.
     */
    public void updatePengingChat() {

        PjSupportApi.fetchPendingMessages(SessionStorage.getLocalUserSt())
                .subscribeOn(Schedulers.io())
                .safeSubscribe(
                        new DefaultObserver<List<PendingChatDto>>() {
                            @Override
                            public void onNext(List<PendingChatDto> pendingChatDtoList) {

                                if (pendingChatDtoList == null || pendingChatDtoList.isEmpty()) {
                                    pengingChatCount.postValue(0);
                                } else {
                                    if (pendingChatDtoList.get(0).counter != null) {
                                        pengingChatCount.postValue(pendingChatDtoList.get(0).counter);
                                    }
                                }

                            }

                            @Override
                            public void onError(Throwable e) {}

                            @Override
                            public void onComplete() {}
                        });

    }

    public LiveData<Integer> getNoticeCounter() {
        try {
            // The outer try only covers starting the task; errors from the request itself are
            // caught inside run().
            Executors.newSingleThreadExecutor()
                    .execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Integer counterSize =
                                                NoticeApi.fetchNewMessageCount(SessionStorage.getLocalUserSt())
                                                        .call();
                                        // The count is posted exactly as returned, so a null from
                                        // the API becomes the LiveData value.
                                        noticeCount.postValue(counterSize);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
            return noticeCount;
        }

        return noticeCount;
    }

    /**
     * Because postValue is asynchronous, reading getValue right after this call may still return
     * the old count.
     */
    public LiveData<Integer> updateNoticeCounter(Integer counter) {

        noticeCount.postValue(counter);

        return noticeCount;
    }

}
