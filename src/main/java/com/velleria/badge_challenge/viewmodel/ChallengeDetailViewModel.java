/*
 * Fetches one challenge by id on the IO scheduler and hands the result to the main thread, where
 * it is exposed as LiveData together with a status string. Each getDetail call starts a new
 * request but returns the same challengeDetail instance, so an observer attached once also
 * receives the results of later calls. The status becomes "ok" after a value arrives and "error"
 * when the request fails.
 */
package com.velleria.badge_challenge.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.challenges.ChallengesApi;
import com.velleria.sharedapi.challenges.dto.ChallengeDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ChallengeDetailViewModel extends ViewModel {
    public final MutableLiveData<ChallengeDto> challengeDetail = new MutableLiveData<>();
    private final MutableLiveData<String> apiStatus = new MutableLiveData<>();

    public LiveData<ChallengeDto> getDetail(String challengeId) {
        // The value from SessionStorage.getLocalUserSt() is read at each call and sent with the
        // id.
        ChallengesApi.fetchChallengeById(challengeId, SessionStorage.getLocalUserSt())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<ChallengeDto>() {
                    @Override
                    public void onNext(@NonNull ChallengeDto challengeDto) {
                        // The value is posted before the status, so an observer that reacts to
                        // "ok" already sees the new challenge.
                        challengeDetail.postValue(challengeDto);
                        apiStatus.postValue("ok");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only the status changes, and challengeDetail keeps whatever
                        // value it held before.
                        apiStatus.postValue("error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return challengeDetail;
    }

    public LiveData<String> getApiStatus() {
        return apiStatus;
    }
}
