/*
 * Loads pages of comments for a UGC off the main thread and exposes the latest page as LiveData.
 * Each loadComments call creates its own single-thread executor, fetches one page and sets it on
 * the main thread. Observers receive each page as a replacement value, so accumulating pages is up
 * to them.
 */
package com.velleria.ugctimeline.ugcdetail.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.ugctimeline.ugcdetail.api.UgcDetailApi;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.util.List;
import java.util.concurrent.Executors;

public class UgcCommentsViewModel extends ViewModel {
    /**
     * Public mutable field; getUgcComments hands out the same object typed as read-only LiveData.
     */
    public MutableLiveData<List<UgcDetailDto.UgcComments>> ugcComments = new MutableLiveData<>();

    public void loadComments(String ugcId,int page){

        Executors.newSingleThreadExecutor().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<UgcDetailDto.UgcComments> ugcComments = UgcDetailApi.fetchUgcComments(ugcId,page).call();
                            // A null result, like any exception, posts nothing, so observers keep
                            // the previous page.
                            if(ugcComments == null){
                               return;
                            }
                           // Each page is set on the main thread: postValue would drop a page when
                           // the next one arrives before the main thread has delivered it.
                           new Handler(Looper.getMainLooper()).post(() -> UgcCommentsViewModel.this.ugcComments.setValue(ugcComments));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    public LiveData<List<UgcDetailDto.UgcComments>> getUgcComments() {
        return ugcComments;
    }
}
