/*
 * Fetches one campaign's badges for the signed-in user on an IO thread and exposes the outcome
 * through two LiveData fields. getCampaignBadges starts the request and returns campaignBadges at
 * once, so callers observe it together with getApiStatus.
 */
package com.velleria.box_campaign.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.campaign.BoxCampaignApi;
import com.velleria.sharedapi.campaign.dto.CampaignBadgesDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * One campaign's badges for the signed-in user and a request status string, "ok" after a value
 * arrives and "error" on failure (a missing answer counts as a failure: nothing null is posted).
 */
public class CampaignBadgesViewModel extends ViewModel {

    public final MutableLiveData<CampaignBadgesDto> campaignBadges = new MutableLiveData<>();

    private final MutableLiveData<String> apiStatus = new MutableLiveData<>();

    /**
     * Every call starts a new request for campaignId with the stored session and returns the same
     * LiveData instance. A failed request leaves any earlier badges in place.
     */
    public LiveData<CampaignBadgesDto> getCampaignBadges(String campaignId) {
        BoxCampaignApi.fetchCampaignBadges(campaignId, SessionStorage.getLocalUserSt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<CampaignBadgesDto>() {
                    @Override
                    public void onNext(@NonNull CampaignBadgesDto dto) {
                        if (dto == null) {
                            apiStatus.postValue("error");
                            return;
                        }
                        // The badges are posted before the status, and both posts run on the main
                        // looper in that order, so an observer reacting to "ok" already finds the
                        // new badges set.
                        campaignBadges.postValue(dto);
                        apiStatus.postValue("ok");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        apiStatus.postValue("error");
                    }

                    // A stream that completes without an item posts no status, so the status keeps
                    // its last value.
                    @Override
                    public void onComplete() {

                    }
                });
        return campaignBadges;
    }

    public LiveData<String> getApiStatus() {
        return apiStatus;
    }
}
