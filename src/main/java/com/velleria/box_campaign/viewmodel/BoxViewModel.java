package com.velleria.box_campaign.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.campaign.BoxCampaignApi;
import com.velleria.sharedapi.campaign.dto.CampaignLightDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's campaigns ("my box") and a request status string, "ok" after a value
 * arrives and "error" on failure. A missing list is posted as an empty one, never as null.
 */
public class BoxViewModel extends ViewModel {

    /**
     * Public and mutable, so code outside the view model can also post to it.
     */
    public final MutableLiveData<List<CampaignLightDto>> campaigns = new MutableLiveData<>();

    private final MutableLiveData<String> apiStatus = new MutableLiveData<>();

    /**
     * Every call starts a new request; the same LiveData instance is returned each time.
     */
    public LiveData<List<CampaignLightDto>> getCampaigns() {
        // Reads the user from SessionStorage at each call. The request runs on the io scheduler
        // and results arrive on the main thread.
        BoxCampaignApi.fetchPending(SessionStorage.getLocalUserSt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<CampaignLightDto>>() {
                    @Override
                    public void onNext(@NonNull List<CampaignLightDto> list) {
                        // postValue applies the value on a later main-loop pass, and of several
                        // quick posts only the last is kept.
                        campaigns.postValue(list != null ? list : new ArrayList<>());
                        apiStatus.postValue("ok");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On error the previous campaigns stay as they were; only the status
                        // changes.
                        apiStatus.postValue("error");
                    }

                    // The status was already set in onNext, so completion needs nothing.
                    @Override
                    public void onComplete() {

                    }
                });
        return campaigns;
    }

    public LiveData<String> getApiStatus() {
        return apiStatus;
    }
}
