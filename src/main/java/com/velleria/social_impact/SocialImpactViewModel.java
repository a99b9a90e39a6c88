package com.velleria.social_impact;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.sharedapi.socialimpact.SocialImpactApi;
import com.velleria.sharedapi.socialimpact.dto.SnsProfileDto;

import java.util.concurrent.Executors;

/**
 * Holds the latest pending social-impact profile so the data survives configuration changes.
 */
public class SocialImpactViewModel extends ViewModel {

  public MutableLiveData<SnsProfileDto> snsProfile = new MutableLiveData<>();

  /**
   * Load data asynchronously in a background thread.
   * @return LiveData<SnsProfileDto>
   */
  public LiveData<SnsProfileDto> getSnsProfile () {
    // Every call starts a new thread, and the results of overlapping calls can arrive in any
    // order. postValue is used because the fetch runs off the main thread.
    Executors.newSingleThreadExecutor().execute(new Runnable() {
      @Override
      public void run() {
        try {
          SnsProfileDto snsProfileDto = SocialImpactApi.fetchPending(String.valueOf(
              SessionStorage.getLocalUserId())).call();
          snsProfile.postValue(snsProfileDto);
        } catch (Exception ex) {
          // A failure is posted as null, so observers end their loading state and show the error.
          ex.printStackTrace();
          snsProfile.postValue(null);
        }
      }
    });
    return snsProfile;
  }
}
