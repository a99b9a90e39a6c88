/*
 * Holds the boarding picture state shared with the fragment and fetches account data off the main
 * thread. Each getAccountData call starts a new background fetch and returns the same LiveData at
 * once, and results arrive later through postValue. On success both the account data and
 * profileImage are updated. On failure an empty UserDto is posted so observers still get a value,
 * and profileImage is left unchanged.
 */
package com.velleria.pjboarding;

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

public class BoardingViewModel extends ViewModel {
    /**
     * Public and mutable so the fragment can post to it directly; getProfileImage exposes this
     * same object as read-only LiveData.
     */
    public MutableLiveData<LocalMediaDto> profileImage = new MutableLiveData<>();
    private MutableLiveData<UserDto> accountData = new MutableLiveData<>();

    public LiveData<UserDto> getAccountData() {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDto accountData = ProfileApi.fetchAccountData().call();
                    BoardingViewModel.this.accountData.postValue(accountData);
                    profileImage.postValue(new LocalMediaDto(accountData.getProfileImage(), true, 0));

                } catch (Exception e) {
                    UserDto accountData = new UserDto();
                    BoardingViewModel.this.accountData.postValue(accountData);
                    e.printStackTrace();
                }
            }
        });
        return accountData;
    }

    /**
     * Same fetch as the overload without arguments, but on failure it also posts a popup for the
     * given activity to the main looper; the cast to AppCompatActivity happens inside that
     * runnable.
     */
    public LiveData<UserDto> getAccountData(Activity activity) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UserDto accountData = ProfileApi.fetchAccountData().call();
                    BoardingViewModel.this.accountData.postValue(accountData);
                    profileImage.postValue(new LocalMediaDto(accountData.getProfileImage(), true, 0));

                } catch (Exception e) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PjPopupAlert.newInstance().show((AppCompatActivity) activity);
                        }
                    };
                    mainHandler.post(myRunnable);
                    UserDto accountData = new UserDto();
                    BoardingViewModel.this.accountData.postValue(accountData);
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
