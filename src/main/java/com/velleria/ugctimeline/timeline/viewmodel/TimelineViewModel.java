/*
 * Holds UI state shared by the timeline screens as LiveData: whether the banner is enabled
 * (starting true), the current status color, and a banner-sliding flag that has no initial value.
 */
package com.velleria.ugctimeline.timeline.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class TimelineViewModel extends ViewModel {
  private final MutableLiveData<Boolean> enableBanner = new MutableLiveData(true);

  // Holds the current status color
  private final MutableLiveData<String> currentStatusColor = new MutableLiveData<>("");

  public final MutableLiveData<Boolean> bannerSliding = new MutableLiveData();

  public TimelineViewModel() {}

  public void setEnableBanner(boolean enable) {
    // Posts only when the requested value differs from the last applied one. Because postValue
    // applies later on the main thread, getValue can still show the old value right after a post.
    if (enableBanner.getValue() != enable) {
      enableBanner.postValue(enable);
    }
  }

  public LiveData<Boolean> getEnableBanner() {
    return enableBanner;
  }

  // Sets the status color
  public void setCurrentStatusColor(String color) {
    currentStatusColor.postValue(color);
  }

  // Returns the current status color as LiveData
  public LiveData<String> getCurrentStatusColor() {
    return currentStatusColor;
  }

  public LiveData<Boolean> getBannerSliding() {
    return bannerSliding;
  }
}
