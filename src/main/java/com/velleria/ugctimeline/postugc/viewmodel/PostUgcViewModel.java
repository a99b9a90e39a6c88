/*
 * Holds the state of the post-creation screen and runs the submit flow. setReview or setPostUgcDto
 * fills the post fields, and setLocalMediaDto or setPostUgcDto fills the image list. handleSubmit
 * posts the text on a background thread, then uploadImages sends each local image one after
 * another. Progress goes out through LiveData: status moves through submit, uploading, then
 * success, fail or uploadFail; uploadedImage gives the index of each finished upload; postedUgc
 * carries the server's copy of the post. postUgcProgress turns true only after every image upload
 * succeeds, and from then on handleSubmit returns early.
 */
package com.velleria.ugctimeline.postugc.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.ugctimeline.postugc.api.PostUgcApi;
import com.velleria.ugctimeline.postugc.dto.PostUgcDto;
import com.velleria.ugctimeline.postugc.dto.UploadUgcImageDto;
import com.velleria.ugctimeline.ugcdetail.dto.UgcDetailDto;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostUgcViewModel extends ViewModel {

    /**
     * getLocalMediaDto and getLocalMediaLiveData both return this same object.
     */
    private MutableLiveData<List<LocalMediaWrapper>> localMediaLiveData = new MutableLiveData<>();
    private MutableLiveData<PostUgcDto> postUgcDto = new MutableLiveData<>(null);
    private MutableLiveData<Boolean> postUgcProgress = new MutableLiveData<>();
    private MutableLiveData<String> status = new MutableLiveData<>(null);
    /**
     * Indexes the list of pending uploads, not localMediaLiveData; remote images are skipped, so
     * the two indexes can differ.
     */
    private MutableLiveData<Integer> uploadedImage = new MutableLiveData<>();
    private MutableLiveData<Long> draftId = new MutableLiveData<>();
    private MutableLiveData<UgcDetailDto> postedUgc = new MutableLiveData<>();


    public LiveData<List<LocalMediaWrapper>> getLocalMediaDto() {
        return localMediaLiveData;
    }

    public void setLocalMediaDto(List<LocalMediaWrapper> localMediaDto) {
        this.localMediaLiveData.setValue(localMediaDto);
    }



    public LiveData<List<LocalMediaWrapper>> getLocalMediaLiveData() {
        return localMediaLiveData;
    }

    /**
     * Replaces the whole stored PostUgcDto rather than editing it. A challengeId that is not a
     * whole number, such as "abc", is logged and left unset.
     */
    public void setReview(String title, String description, String challengeId)
    {
        PostUgcDto data = new PostUgcDto();
        data.setTitle(title);
        data.setContent(description);
        if(challengeId!=null && !challengeId.isEmpty()) {
            try{
                data.setChallengeId(Long.parseLong(challengeId));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }


        // setValue needs the main thread, unlike the postValue calls made from the executors.
        postUgcDto.setValue(data);

    }

    public void handleSubmit() {

        // Returns early only once postUgcProgress is true, which uploadImages sets after all
        // uploads succeed.
        if(postUgcProgress.getValue()!=null && postUgcProgress.getValue()) {
            return;
        }
        status.postValue("submit");
        // Read on the calling thread before the task starts, so the request sends the dto that was
        // current at submit time.
        PostUgcDto post = postUgcDto.getValue();
        ExecutorService executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // call() runs the request synchronously on the executor's thread.
                    final Callable<UgcDetailDto> callable  = PostUgcApi.postUgc(post);
                    UgcDetailDto result = callable.call();
                    postedUgc.postValue(result);
                    // Images are uploaded only after the post exists, because each one needs its
                    // id. A null result, or a failure while the uploads are being set up, lands in
                    // the catch below and reports fail.
                    uploadImages(result.getId());

                } catch (Exception e) {
                    e.printStackTrace();
                    status.postValue("fail");
                }
            }
        });


    }

    public void uploadImages(long ugcId)
    {
        status.postValue("uploading");
        ExecutorService executor = Executors.newSingleThreadExecutor();
       // Read from handleSubmit's executor thread; a null list throws here, and handleSubmit then
       // reports fail.
       List<LocalMediaWrapper> local = localMediaLiveData.getValue();
       List<Callable<Object>> postUgcDtoFuture = new ArrayList<>();
       // only local images need uploading; remote ones are already on the server
       for(int i = 0; i< local.size(); i++)
       {
           if(!local.get(i).isRemote())
           {
               UploadUgcImageDto ugcImage = new UploadUgcImageDto();
               ugcImage.setImageOrder(local.get(i).getPosition());
               ugcImage.setId(ugcId);
               ugcImage.setLocalMediaWrapper(local.get(i));
               // The returned callables are gathered here and run in order below.
               postUgcDtoFuture.add(PostUgcApi.addUgcImage(ugcImage));
           }
       }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs one at a time in list order, and the first failure stops the loop. Example:
                // with three pending uploads where the second throws, uploadedImage posts 0,
                // status becomes uploadFail, and the third is never called.
                for(int i = 0; i< postUgcDtoFuture.size(); i++)
                {
                    try {
                        postUgcDtoFuture.get(i).call();
                        uploadedImage.postValue(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                        postUgcProgress.postValue(false);
                        status.postValue("uploadFail");
                        return;
                    }
                }
                // Also reached with an empty list, for example when every image is remote, so
                // status goes straight to success.
                postUgcProgress.postValue(true);
                status.postValue("success");

            }
        });


    }

    public LiveData<String> getStatus() {
        return status;
    }

    public LiveData<PostUgcDto> getPostUgcDto() {
        return postUgcDto;
    }

    public LiveData<Boolean> getPostUgcProgress() {
        return postUgcProgress;
    }

    public LiveData<Integer> getUploadedImage() {
        return uploadedImage;
    }

    public void setPostUgcDto(PostUgcDto postUgcDto) {
        // getImageArray must be non-null. An empty array leaves any existing image list untouched.
        if(!postUgcDto.getImageArray().isEmpty())
        {
            List<LocalMediaWrapper> imgList = new ArrayList<>();
            for(int i = 0; i < postUgcDto.getImageArray().size(); i++)
            {
               final int idx = i;
               // Each path is wrapped as remote, so uploadImages skips these images when the post
               // is submitted again.
               imgList.add(new LocalMediaWrapper() {

                   @Override
                   public String getImagePath() {
                       return postUgcDto.getImageArray().get(idx);
                   }

                   @Override
                   public boolean isRemote() {
                       return true;
                   }
               });

            }
            localMediaLiveData.setValue(imgList);
        }

        this.postUgcDto.setValue(postUgcDto);
    }

    public LiveData<UgcDetailDto> getPostedUgc() {
        return postedUgc;
    }
}
