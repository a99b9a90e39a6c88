/*
 * Holds the public profile screen's data as LiveData. Each getter starts a background fetch on a
 * new single-thread executor and returns its LiveData at once, and the result arrives later
 * through postValue on the main thread. A failed call is only printed, so the LiveData keeps its
 * previous value, which is null for the first three fields. isFollowing starts false, is set from
 * the fetched profile and is toggled locally by updateFollowUser before the network request is
 * sent.
 */
package com.velleria.pjpublic_profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.shared_lib.dto.UserDto;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;

import java.util.concurrent.Executors;

public class PjPublicProfileViewModel extends ViewModel {

    private MutableLiveData<FollowingFollowersDto> followerData = new MutableLiveData<>();
    /**
     * Public, and also the source that updateFollowUser reads and changes in place.
     */
    public MutableLiveData<UserDto> accountData = new MutableLiveData<>();
    private MutableLiveData<String> profileScore = new MutableLiveData<>();
    private MutableLiveData<Boolean> isFollowing = new MutableLiveData<>(false);

    public LiveData<FollowingFollowersDto> getFollowerData(final Long userId) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The Long id is converted with String.valueOf, so a null id becomes the text
                    // "null".
                    FollowingFollowersDto response = ProfileApi.fetchFollowers(String.valueOf(userId)).call();
                    followerData.postValue(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return followerData;
    }

    public LiveData<String> getProfileScore(final Long userId) {
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = ProfileApi.fetchProfileSCore(String.valueOf(userId)).call();
                    profileScore.postValue(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return profileScore;
    }

    public LiveData<UserDto> getPublicProfile(final Long userId) {

        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike the other fetches, this call is passed the Long directly.
                    UserDto response = ProfileApi.fetchPublicAccount(userId).call();
                    accountData.postValue(response);
                    // The following flag is posted separately so the button can change without
                    // rebinding the whole profile.
                    isFollowing.postValue(response.isFollowing());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        });
        return accountData;


    }

    public synchronized void updateFollowUser() {
        // Before the first profile has been posted this is null, and the call does nothing.
        UserDto ugcDetailDto = accountData.getValue();
        if (ugcDetailDto == null) {
            return;
        }
        // This flips the flag on the cached DTO itself, so accountData.getValue() reflects the new
        // state without a new post. For example, true becomes false, false is posted, and the
        // background task calls unfollowUser.
        ugcDetailDto.setFollowing(!ugcDetailDto.isFollowing());
        isFollowing.postValue(ugcDetailDto.isFollowing());
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The request is chosen from the flag after the flip, so it always matches the
                    // value just posted.
                    if (ugcDetailDto.isFollowing()) {
                        UgcDetailApi.followUser(String.valueOf(ugcDetailDto.getId())).call();
                    } else {
                        UgcDetailApi.unfollowUser(String.valueOf(ugcDetailDto.getId())).call();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public LiveData<Boolean> getIsFollowing() {
        return isFollowing;
    }
}
