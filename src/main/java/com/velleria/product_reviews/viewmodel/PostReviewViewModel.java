/*
 * Holds the state of a review being written and submits it. The screen supplies the product,
 * rating, text and picked media. handleSubmit posts the review through ProductReviewApi, and when
 * the server returns its id, uploadImages sends each media item in turn on a background thread.
 * isLoading guards against a double submission, and status reports the outcome: the error message
 * if the post fails, uploadImageFail if an image fails, or success.
 * setPostReviewDto(PostReviewDto) fills the same state from an existing review.
 */
package com.velleria.product_reviews.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.image_picker.LocalMediaWrapper;
import com.velleria.local_storage.ChallengeStorage;
import com.velleria.product_review_api.ProductReviewApi;
import com.velleria.product_review_api.dto.PostReviewDto;
import com.velleria.product_review_api.dto.ProductDetailParcel;
import com.velleria.product_review_api.dto.UploadReviewImageDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PostReviewViewModel extends ViewModel {




    /**
     * Starts without a value; it must hold a list before uploadImages runs, since that method
     * reads its size directly.
     */
    private MutableLiveData<List<LocalMediaWrapper>> localMediaLiveData = new MutableLiveData<>();

    private MutableLiveData<ProductDetailParcel> productDetailParcel = new MutableLiveData<>(null);

    /**
     * Starts with an empty dto so setRating and setReview can change it before any review is
     * loaded.
     */
    private MutableLiveData<PostReviewDto> postReviewDto = new MutableLiveData<>(new PostReviewDto());

    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private MutableLiveData<String> status = new MutableLiveData<>(null);

    /**
     * No method here posts to it; it can only be swapped whole through setUploadedImage.
     */
    private MutableLiveData<Integer> uploadedImage = new MutableLiveData<>(null);


    public LiveData<List<LocalMediaWrapper>> getLocalMediaDto() {
        return localMediaLiveData;
    }

    public void setLocalMediaDto(List<LocalMediaWrapper> localMediaDtoList) {
        this.localMediaLiveData.setValue(localMediaDtoList);
    }

    /**
     * Returns the same holder as getLocalMediaDto.
     */
    public LiveData<List<LocalMediaWrapper>> getLocalMediaLiveData() {
        return localMediaLiveData;
    }

    public ProductDetailParcel getProductDetailParcel(){
        return productDetailParcel.getValue();
    }

    public void setProductDetailParcel(ProductDetailParcel productDetailParcel) {
        this.productDetailParcel.setValue(productDetailParcel);
    }

    /**
     * Changes the held dto in place, then sets the same object again so observers are notified;
     * setValue means this must run on the main thread.
     */
    public void setRating(Float rating) {
        this.postReviewDto.getValue().setRating(rating);
        postReviewDto.setValue(postReviewDto.getValue());
    }

    public void setReview(String review) {
        this.postReviewDto.getValue().setContent(review);
        postReviewDto.setValue(postReviewDto.getValue());
    }


    /**
     * Needs setProductDetailParcel to have been called, as the product id is read from it without
     * a check.
     */
    public void handleSubmit(Context context) {
        // Returns at once while a submission is running, so repeated taps post only one review.
        if (isLoading.getValue() !=  null && isLoading.getValue()) {
            return;
        }
        this.isLoading.setValue(true);
        PostReviewDto postReviewDto = this.postReviewDto.getValue();
        postReviewDto.setProductId(productDetailParcel.getValue().getId());
        postReviewDto.setChallengeId(ChallengeStorage.getAttemptedChallenge(context));

        // The request runs on an IO thread and its callbacks on the main thread.
        ProductReviewApi.postReview(postReviewDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<PostReviewDto>() {
                    @Override
                    public void onNext(@NonNull PostReviewDto dto) {
                        // The server id is kept on the held dto and passed to the uploads so each
                        // image is attached to this review.
                        PostReviewViewModel.this.postReviewDto.getValue().setId(dto.getId());
                        uploadImages(dto.getId());
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {

                        // Dropping the flag lets the user submit again; the throwable's message
                        // becomes the status.
                        PostReviewViewModel.this.isLoading.postValue(false);
                        PostReviewViewModel.this.status.postValue(t.getMessage());
                    }

                    // isLoading stays true here; uploadImages sets the final state.
                    @Override
                    public void onComplete() {

                    }
                });



    }


    /**
     * Builds one upload callable per media item on the calling thread, then runs them in order on
     * a new single-thread executor. The first exception stops the rest: with three images and a
     * failure on the second, the first is uploaded, the third is never called and status becomes
     * uploadImageFail. With an empty list nothing is uploaded and status goes straight to success.
     */
    public void uploadImages(long id) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        List<LocalMediaWrapper> localMediaWrapperList = localMediaLiveData.getValue();
        List<Callable<PostReviewDto>> postReviewDtoFuture = new ArrayList<>();
        for (int i = 0; i < localMediaWrapperList.size(); i++) {
            UploadReviewImageDto uploadReviewImageDto = new UploadReviewImageDto();
            // The order sent is the wrapper's own position, not its index in this list.
            uploadReviewImageDto.setImageOrder(localMediaWrapperList.get(i).getPosition());
            uploadReviewImageDto.setReviewId(id);

            uploadReviewImageDto.setLocalMediaWrapper(localMediaWrapperList.get(i));
            Callable<PostReviewDto> uploadFuture = ProductReviewApi.addReviewImage(uploadReviewImageDto);
            postReviewDtoFuture.add(uploadFuture);
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < postReviewDtoFuture.size(); i++) {
                    try {
                        postReviewDtoFuture.get(i).call();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // postValue is used because this runs on the executor thread, where
                        // setValue would throw.
                        isLoading.postValue(false);
                        status.postValue("uploadImageFail");
                        return;
                    }
                }
                isLoading.postValue(true);
                status.postValue("success");
            }
        });


    }

    public LiveData<String> getStatus() {
        return status;
    }

    public LiveData<PostReviewDto> getPostReviewDto() {
        return postReviewDto;
    }

    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    /**
     * Swaps the whole holder, so observers registered on the previous one get no later values; the
     * same holds for the other setters that take a MutableLiveData.
     */
    public void setLocalMediaLiveData(MutableLiveData<List<LocalMediaWrapper>> localMediaLiveData) {
        this.localMediaLiveData = localMediaLiveData;
    }

    public void setProductDetailParcel(MutableLiveData<ProductDetailParcel> productDetailParcel) {
        this.productDetailParcel = productDetailParcel;
    }

    public void setPostReviewDto(MutableLiveData<PostReviewDto> postReviewDto) {
        this.postReviewDto = postReviewDto;
    }

    public void setIsLoading(MutableLiveData<Boolean> isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Uses setValue, so main thread only, unlike setIsLoading(Boolean), which posts and can be
     * called from any thread.
     */
    public void setStatus(String status) {
        this.status.setValue(status);
    }

    public void setUploadedImage(MutableLiveData<Integer> uploadedImage) {
        this.uploadedImage = uploadedImage;
    }

    public void setIsLoading(Boolean isLoading) {
        this.isLoading.postValue(isLoading);
    }

    public LiveData<Integer> getUploadedImage() {
        return uploadedImage;
    }

    /**
     * Turns each image URL of an existing review into a remote media wrapper so it appears in the
     * media list. An empty image list leaves the current media list as it was; the dto itself
     * always replaces the held one.
     */
    public void setPostReviewDto(PostReviewDto postReviewDto) {
        if (!postReviewDto.getImageArray().isEmpty()) {
            List<LocalMediaWrapper> localMediaWrapperList = new ArrayList<>();
            for (int i = 0; i < postReviewDto.getImageArray().size(); i++) {
                // The anonymous class needs an effectively final copy of the loop index; each
                // wrapper reads its path from the dto's list lazily, by that index.
                int finalI = i;
                LocalMediaWrapper localMediaWrapper = new LocalMediaWrapper() {
                    @Override
                    public String getImagePath() {
                        return postReviewDto.getImageArray().get(finalI);
                    }

                    @Override
                    public boolean isRemote() {
                        return true;
                    }
                };
                localMediaWrapperList.add(localMediaWrapper);
            }
            this.localMediaLiveData.setValue(localMediaWrapperList);
        }

        this.postReviewDto.setValue(postReviewDto);
    }
}
