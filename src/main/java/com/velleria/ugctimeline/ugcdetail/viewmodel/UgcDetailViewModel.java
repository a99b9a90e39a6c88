/*
 * Holds the state of a UGC detail screen as LiveData: the detail itself, its follow flag, the last
 * like action, a share link and related items. fetchUgcById loads the detail on a background
 * executor and hands it to setUgcDetail, which resolves image paths and posts it. updateUgcLike,
 * updateFollowUser and fetchUgcUrl start from the detail already held, so they do nothing until
 * that load has delivered a value. The like and follow toggles change the held DTO in place first
 * and send the server request afterwards on another thread.
 */
package com.velleria.ugctimeline.ugcdetail.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.timeline.api.UgcListApi;
import com.velleria.ugctimeline.timeline.dto.UgcSampleDto;
import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Executors;

public class UgcDetailViewModel extends ViewModel {
    public MutableLiveData<UgcDetailDto> ugcDetail = new MutableLiveData<>();
    public final MutableLiveData<String> ugcUrlData = new MutableLiveData<String>();
    public final MutableLiveData<List<UgcSampleDto>> relatedUgc = new MutableLiveData<>();

    public final MutableLiveData<Boolean> isFollowingUser = new MutableLiveData<>();
    public final MutableLiveData<Boolean> likeAction = new MutableLiveData<>();

    public void fetchUgcById(String ugcId){

        // A new single-thread executor is made per call; exceptions from the request or from
        // setUgcDetail are printed and nothing is posted.
        Executors.newSingleThreadExecutor().execute(
              new Runnable() {
                  @Override
                  public void run() {
                      try {
                          UgcDetailDto ugcDetailDto = UgcDetailApi.fetchUgcById(ugcId).call();
                          UgcDetailViewModel.this.setUgcDetail(ugcDetailDto);
                      }
                      catch (Exception e){
                          e.printStackTrace();
                      }
                  }
              }
          );

    }

    /**
     * Synchronized on this view model, so a like toggle and a follow toggle never run their
     * read-modify-write steps at the same time.
     */
    synchronized public void updateUgcLike(){
        UgcDetailDto ugcDetailDto = getUgcDetail().getValue();
        if(ugcDetailDto == null){
            return;
        }
        ugcDetailDto.setLiked(!ugcDetailDto.getLiked());
        // Not liked with 5 likes becomes liked with 6; liked with 0 becomes not liked and stays at
        // 0 because the count is clamped.
        if(!ugcDetailDto.getLiked()){

            ugcDetailDto.setLikeCount(ugcDetailDto.getLikeCount() > 0 ? ugcDetailDto.getLikeCount()-1 : 0);
        }
        else{
            ugcDetailDto.setLikeCount(ugcDetailDto.getLikeCount()+1);
        }
        // Only likeAction is posted; the DTO in ugcDetail was changed in place, so observers of
        // ugcDetail are not notified of the new count.
        likeAction.postValue(ugcDetailDto.getLiked());

        Executors.newSingleThreadExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the request throws, the exception is printed and the toggled
                            // state in the DTO stays as it is.
                            if (ugcDetailDto.getLiked()) {
                                UgcDetailApi.likeUgcById(String.valueOf(ugcDetailDto.getId())).call();
                            } else {
                                UgcDetailApi.removeLikUgc(String.valueOf(ugcDetailDto.getId())).call();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
              );
    }

    public void loadRelatedUgc(String ugcId){

        // Results arrive on the main thread; an error reaches the empty onError and leaves
        // relatedUgc unchanged.
        UgcListApi.getRelatedUgc(ugcId, 0,16).subscribeOn(Schedulers.io())
                   .observeOn(AndroidSchedulers.mainThread())
                   .safeSubscribe(new DefaultObserver<List<UgcSampleDto>>() {
                       @Override
                       public void onNext(List<UgcSampleDto> ugcSampleDtos) {
                           relatedUgc.postValue(ugcSampleDtos);
                       }

                       @Override
                       public void onError(Throwable e) {}

                       @Override
                       public void onComplete() {}
                   });

    }

    synchronized public void updateFollowUser(){
        UgcDetailDto ugcDetailDto= getUgcDetail().getValue();

        if(ugcDetailDto == null){
            return;
        }

        // Flips the flag on the held user object; isFollowingUser is not posted here and still
        // holds the value set by setUgcDetail.
        ugcDetailDto.getUser().setFollowing(!ugcDetailDto.getUser().isFollowing());

        Executors.newSingleThreadExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The request is chosen from the flag after the flip: now following
                            // sends follow, otherwise unfollow.
                            if (ugcDetailDto.getUser().isFollowing()) {
                                UgcDetailApi.followUser(String.valueOf(ugcDetailDto.getUserId())).call();
                            } else {
                                UgcDetailApi.unfollowUser(String.valueOf(ugcDetailDto.getUserId())).call();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );

    }

    public LiveData<Boolean> getIsFollowingUser() {
        return isFollowingUser;
    }

    /**
     * When called from fetchUgcById this runs on the executor thread, so it posts rather than
     * sets; getImageArray() and getUser() must not be null, and each image path and the profile
     * image are rewritten in place through RequestHelper before anything is posted.
     */
    public void setUgcDetail(UgcDetailDto ugcDetailDto){

        for(int i=0;i<ugcDetailDto.getImageArray().size();i++){
            ugcDetailDto.getImageArray().set(i, RequestHelper.getImagePath(ugcDetailDto.getImageArray().get(i)));
        }

        ugcDetailDto.getUser().setProfileImage(RequestHelper.getImagePath(ugcDetailDto.getUser().getProfileImage()));
        isFollowingUser.postValue(ugcDetailDto.getUser().isFollowing());

        this.ugcDetail.postValue(ugcDetailDto);
    }

    public void fetchUgcUrl() {
        UgcDetailDto ugcDetailDto= getUgcDetail().getValue();

        if(ugcDetailDto == null){
            return;
        }

        Executors.newSingleThreadExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                            try {
                                // Uses the id of the detail held when fetchUgcUrl was called;
                                // whatever the call returns, null included, is posted to
                                // ugcUrlData.
                                String result = UgcDetailApi.fetchUgcShareLink(String.valueOf(ugcDetailDto.getId())).call();
                                ugcUrlData.postValue(result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                    }
                }
        );

    }

    public LiveData<List<UgcSampleDto>> getRelatedUgc() {
        return relatedUgc;
    }

    public LiveData<UgcDetailDto> getUgcDetail() {
        return ugcDetail;
    }

    public LiveData<Boolean> getLikeAction() {
        return likeAction;
    }

    public void shareOn(int i) {
    }
}
