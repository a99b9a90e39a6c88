/*
 * Fetches the account data on a new background thread at each call and publishes it through
 * LiveData. Both getAccountData variants call ProfileApi.fetchAccountData. They post the UserDto
 * and also post its profile image wrapped in a LocalMediaDto, so profileImage observers update
 * from the same fetch. postValue is used because the work runs off the main thread. On failure an
 * empty UserDto is posted so observers still receive a value, and the Activity variant also shows
 * a popup on the main thread.
 */
package com.velleria.pj_settings.ui.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.image_picker.LocalMediaDto;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.ProfileApi;

import java.util.concurrent.Executors;

public class PjSettingsViewModel extends ViewModel {

    /**
     * Written by each successful fetch; getProfileImage returns this same object.
     */
    public MutableLiveData<LocalMediaDto> profileImage = new MutableLiveData<>();

    private MutableLiveData<UserDto> accountData = new MutableLiveData<>();

    /**
     * Returns the same LiveData at once, and the fetched value arrives later. Every call starts
     * another executor and another fetch.
     */
    public LiveData<UserDto> getAccountData() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDto result = ProfileApi.fetchAccountData().call();
                    accountData.postValue(result);
                    profileImage.postValue(new LocalMediaDto(result.getProfileImage(), true, 0));
                } catch (Exception e) {
                    accountData.postValue(new UserDto());
                    e.printStackTrace();
                }
            }
        });
        return accountData;
    }

    /**
     * The given activity is cast to AppCompatActivity when the failure popup is shown, so it must
     * be one.
     */
    public LiveData<UserDto> getAccountData(Activity activity) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDto result = ProfileApi.fetchAccountData().call();
                    accountData.postValue(result);
                    profileImage.postValue(new LocalMediaDto(result.getProfileImage(), true, 0));
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PjPopupAlert.newInstance()
                                    .show((AppCompatActivity) activity);
                        }
                    });
                    accountData.postValue(new UserDto());
                    e.printStackTrace();
                }
            }
        });
        return accountData;
    }

    public LiveData<LocalMediaDto> getProfileImage() {
        return profileImage;
    }
}
