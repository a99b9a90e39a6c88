/*
 * Exposes paged UGC streams and a featured-product list for the timeline screens. Each paging
 * method builds a fresh Pager with a page size of 20 around a different paging source: the main
 * feed, one user's posts, one user's liked posts, or a keyword search. It returns that Pager as an
 * RxJava Flowable. Featured products load when fetchProducts is called and are read through
 * getFeaturedProducts. isRefreshing starts false and is public, so callers set it directly.
 */
package com.velleria.ugctimeline.timeline.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingLiveData;
import androidx.paging.rxjava3.PagingRx;

import com.velleria.ugctimeline.timeline.api.FeaturedProductApi;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.timeline.ui.adapter.LikedUgcSource;
import com.velleria.ugctimeline.timeline.ui.adapter.ProfileUgcSource;
import com.velleria.ugctimeline.timeline.ui.adapter.SearchUgcSource;
import com.velleria.ugctimeline.timeline.ui.adapter.UgcDataSource;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public class UgcListViewModel extends ViewModel {
  private final MutableLiveData<PagingData<UgcSampleDto>> ugcList = new MutableLiveData<>();

  public final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>(false);

  /*
   * Featured Product
   */
  private final MutableLiveData<List<FeaturedProductDto>> featuredProducts =
    new MutableLiveData<>();

  public LiveData<List<FeaturedProductDto>> getFeaturedProducts() {
    return featuredProducts;
  }

  /**
   * Runs the request on an IO thread and delivers the result on the main thread. The list is
   * posted unchanged. On error only the stack trace is printed, so observers keep the last list.
   */
  public void fetchProducts() {
    new FeaturedProductApi()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .safeSubscribe(
        new DefaultObserver<List<FeaturedProductDto>>() {
          @Override
          public void onNext(@NonNull List<FeaturedProductDto> products) {
            featuredProducts.postValue(products);
          }

          @Override
          public void onError(@NonNull Throwable e) {
            e.printStackTrace();
          }

          @Override
          public void onComplete() {}
        }
      );
  }

  /**
   * Starts with no value and is reached only through getRefeshItems, which hands out the mutable
   * instance so callers can post into it.
   */
  private final MutableLiveData<List<UgcSampleDto>> refeshItems = new MutableLiveData<>();

  public MutableLiveData<List<UgcSampleDto>> getRefeshItems() {
    return refeshItems;
  }

  /**
   * Each call creates a new Pager and a new Flowable, so a caller should keep one result rather
   * than call again for each subscription. The cachedIn call wraps a separate LiveData view of the
   * same pager in viewModelScope, and the returned Flowable is built apart from it.
   */
  public Flowable<PagingData<UgcSampleDto>> getUgcList() {
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    Pager pager = new Pager(new PagingConfig(20), UgcDataSource::new);

    Flowable<PagingData<UgcSampleDto>> result = PagingRx.getFlowable(pager);
    PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), viewModelScope);

    return result;
  }

  public Flowable<PagingData<UgcSampleDto>> getProfileUgc(Long userId) {
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    // Unlike getUgcList, this Pager gets an initial key of 0 and a factory that captures userId,
    // so every invalidation creates a ProfileUgcSource for the same user.
    Pager pager = new Pager(new PagingConfig(20), 0, () -> new ProfileUgcSource(userId));

    Flowable<PagingData<UgcSampleDto>> result = PagingRx.getFlowable(pager);
    PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), viewModelScope);

    return result;
  }

  public Flowable<PagingData<UgcSampleDto>> getLikedUgc(Long userId) {
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    Pager pager = new Pager(new PagingConfig(20), 0, () -> new LikedUgcSource(userId));

    Flowable<PagingData<UgcSampleDto>> result = PagingRx.getFlowable(pager);
    PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), viewModelScope);

    return result;
  }

  public Flowable<PagingData<UgcSampleDto>> searchUgc(String keywords) {
    CoroutineScope viewModelScope = ViewModelKt.getViewModelScope(this);
    // The keywords are captured when the Pager is built, so a different search needs another call
    // to get a stream for the new keywords.
    Pager pager = new Pager(new PagingConfig(20), 0, () -> new SearchUgcSource(keywords));

    Flowable<PagingData<UgcSampleDto>> result = PagingRx.getFlowable(pager);
    PagingLiveData.cachedIn(PagingLiveData.getLiveData(pager), viewModelScope);

    return result;
  }

  public LiveData<Boolean> getIsRefreshing() {
    return isRefreshing;
  }
}
