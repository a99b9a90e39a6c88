/*
 * Loads the banner list from BannerApi on an IO thread, rewrites each banner's image name into a
 * full image path through RequestHelper, and publishes the list through bannersList.
 * getBannersList starts a load only while nothing has been published yet, and refreshBannerList
 * always starts a new one.
 */
package com.velleria.ugctimeline.timeline.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.timeline.api.BannerApi;
import com.velleria.ugctimeline.timeline.dto.BannerDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class BannerViewModel extends ViewModel {
    public MutableLiveData<List<BannerDto>> bannersList = new MutableLiveData<>();

    /**
     * Results arrive on the main thread. On error only the stack trace is printed, so bannersList
     * keeps its previous value.
     */
    private void fetchBanners() {
        new BannerApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<BannerDto>>() {
                    @Override
                    public void onNext(@NonNull List<BannerDto> banners) {
                        for (BannerDto banner : banners) {
                            // Rewrites the DTO in place, so observers receive banners whose image
                            // name is already the resolved path.
                            banner.setImageName(RequestHelper.getImagePath(banner.getImageName()));
                        }

                        bannersList.postValue(banners);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void refreshBannerList() {
        fetchBanners();
    }

    public LiveData<List<BannerDto>> getBannersList() {
        // The value stays null until the first onNext, so several calls made before the response
        // arrives each start their own request.
        if (bannersList.getValue() == null) {
            fetchBanners();
        }

        return bannersList;
    }
}
