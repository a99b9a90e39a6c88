/*
 * Loads the signed-in user's profile data from ProfileApi: follower counts, account, badge list
 * and score. Each getter starts a background fetch on a new single-thread executor and returns its
 * LiveData at once. The result arrives later through postValue, which can be called from that
 * worker thread. A failed fetch only prints its stack trace and posts nothing, so observers keep
 * whatever value they had before. Badge timestamps are adjusted before they are posted.
 */
package com.velleria.myprofile.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.image_picker.LocalMediaDto;
import com.velleria.local_storage.SessionStorage;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.PjDateUtil;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.FollowingFollowersDto;
import com.velleria.sharedapi.profile.dto.ProfileBadgeDto;

import java.util.List;
import java.util.concurrent.Executors;

public class MyProfileViewModel extends ViewModel {


    private MutableLiveData<FollowingFollowersDto> followerData = new MutableLiveData<>();
    private MutableLiveData<UserDto> accountData = new MutableLiveData<>();
    private MutableLiveData<String> profileScore = new MutableLiveData<>();
    private MutableLiveData<List<ProfileBadgeDto>> profileBadge = new MutableLiveData<>();

    /**
     * Unlike the other fields this one is public, and nothing here fills it; it only holds what a
     * caller sets, and getProfileImage exposes it read-only.
     */
    public MutableLiveData<LocalMediaDto> profileImage = new MutableLiveData<>();


    public LiveData<FollowingFollowersDto> getFollowerData() {




        // Each call creates a new executor and makes a new request, so calling a getter twice
        // makes two requests that post to the same LiveData.
        Executors.newSingleThreadExecutor().execute(new Runnable() {  @Override public void run() {

            try {

                FollowingFollowersDto followingFollowersDto = ProfileApi.fetchFollowers(String.valueOf(SessionStorage.getLocalUserId())).call();
                followerData.postValue(followingFollowersDto);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }});
        return followerData;
    }

    public LiveData<UserDto> getAccountData() {

        Executors.newSingleThreadExecutor().execute(new Runnable() {  @Override public void run() {

            try {

                UserDto UserDto = ProfileApi.fetchAccountData().call();

                accountData.postValue(UserDto);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }});

        return accountData;
    }


    public LiveData<LocalMediaDto> getProfileImage() {
        return profileImage;
    }


    public LiveData<List<ProfileBadgeDto>> getProfileBadge() {

        Executors.newSingleThreadExecutor().execute(new Runnable() {  @Override public void run() {

            try {


                List<ProfileBadgeDto> profileBadgeDto = ProfileApi.fetchProfileBadge(SessionStorage.getLocalUserId().toString()).call();

                // Only a non-empty list is changed; a null or empty result is posted as it is.
                // Each badge's two remaining values are passed through PjDateUtil.fixTimestamp in
                // place before observers see them.
                if(profileBadgeDto != null && profileBadgeDto.size() > 0){

                    for (ProfileBadgeDto x: profileBadgeDto){

                        x.badge.setRemainingChallengeMsec(PjDateUtil.fixTimestamp(x.badge.getRemainingChallengeMsec()));
                        x.badge.setRemainingPostSurveyMsec(PjDateUtil.fixTimestamp(x.badge.getRemainingPostSurveyMsec()));

                    }

                }
                profileBadge.postValue(profileBadgeDto);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }});
        return profileBadge;

    }

    public LiveData<String> getProfileScore() {

        Executors.newSingleThreadExecutor().execute(new Runnable() {  @Override public void run() {

            try {


                String profileLevelDto = ProfileApi.fetchProfileSCore(SessionStorage.getLocalUserId().toString()).call();
                profileScore.postValue(profileLevelDto);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }});


        return profileScore;
    }
}
