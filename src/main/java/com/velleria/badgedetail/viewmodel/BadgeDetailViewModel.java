/*
 * Loads one badge's details over the network and exposes the badge and a request status to the UI
 * as LiveData. getBadgeDetail runs the request on the IO scheduler, delivers the result on the
 * main thread, and writes into badgeDetail and apiStatus, so observers of either see the outcome
 * of the latest call.
 */
package com.velleria.badgedetail.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.badgedetail.BadgeDetailApi;
import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class    BadgeDetailViewModel extends ViewModel {

    public final MutableLiveData<ProfileBadeItemDto> badgeDetail = new MutableLiveData<>();

    private final MutableLiveData<String> apiStatus = new MutableLiveData<>();

    /**
     * Each call starts a new request using the session's stored user value and returns the same
     * badgeDetail instance, so an observer registered once also sees results from later calls.
     */
    public LiveData<ProfileBadeItemDto> getBadgeDetail(String badgeId) {
        BadgeDetailApi.fetchBadgeDetail(badgeId, SessionStorage.getLocalUserSt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<ProfileBadeItemDto>() {
                    @Override
                    public void onNext(@NonNull ProfileBadeItemDto badge) {
                        badgeDetail.postValue(badge);
                        apiStatus.postValue("ok");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure badgeDetail keeps whatever it held before; only the status
                        // changes, to "error".
                        apiStatus.postValue("error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return badgeDetail;
    }

    public LiveData<String> getApiStatus() {
        return apiStatus;
    }

}
