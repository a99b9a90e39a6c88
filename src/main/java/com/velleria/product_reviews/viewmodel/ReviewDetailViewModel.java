/*
 * Holds the state for one review's detail screen as LiveData and runs each network request on a
 * new single-thread executor. setProductReview has to be called before loadComments, submitComment
 * or switchReviewLike, because those read the review id from mproductReview, which
 * setProductReview creates. It also seeds the like flag and starts a comment load. Background
 * results reach observers through postValue, while setProductReview and switchReviewLike update on
 * the calling thread with setValue. Each status stream carries "loading", then "success" or
 * "fail".
 */
package com.velleria.product_reviews.viewmodel;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.product_review_api.ProductReviewApi;
import com.velleria.product_review_api.ReviewCommentApi;
import com.velleria.product_review_api.dto.ProductReviewCommentDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ReviewDetailViewModel extends ViewModel {

    /**
     * Tracks submitComment only: "loading" before the request, then "success" or "fail" from the
     * worker thread.
     */
    private MutableLiveData<String> status = new MutableLiveData<>();
    private MutableLiveData<ProductReviewCommentDto> postedReviewComment = new MutableLiveData<>();
    private MutableLiveData<List<ProductReviewCommentDto>> commentList = new MutableLiveData<>();
    private MutableLiveData<Boolean> isLiked = new MutableLiveData<>();;
    /**
     * Created lazily by setProductReview, so getProductReview returns null until that first call.
     */
    private MutableLiveData<UserProductReviewDto> mproductReview;
    private MutableLiveData<String> deleteCommentStatus = new MutableLiveData<>();
    private MutableLiveData<String> deleteReviewStatus = new MutableLiveData<>();

    public MutableLiveData<UserProductReviewDto> getProductReview() {
        return mproductReview;
    }

    public void setProductReview(UserProductReviewDto productReview) {

        // Later calls reuse the same LiveData instance, so anyone already observing the object
        // from getProductReview keeps receiving updates.
        if(mproductReview==null){
            mproductReview = new MutableLiveData<>(productReview);
        }
        else{
            mproductReview.setValue(productReview);
        }
        // setValue here means this method must run on the main thread, as LiveData requires.
        isLiked.setValue(productReview.isLiked());
        loadComments(0);
    }

    public void loadComments(int offset){
        // Each call creates its own executor, so overlapping loads run in parallel; whichever
        // finishes last decides the posted list.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // call() runs the request synchronously on the executor thread; the review id
                    // is cast to int for this API.
                    List<ProductReviewCommentDto> comments = ReviewCommentApi.loadReviewComments((int)mproductReview.getValue().getId(),0).call();

                    // On any exception only the stack trace is printed, so commentList keeps its
                    // previous value.
                    commentList.postValue(comments);
                    Log.d("ProductReviewCommentDto",String.valueOf(comments.size()));
                }
                catch(Exception exception){
                    exception.printStackTrace();
                }
            }
        });
    }

    public void deleteReview(long reviewid){
        // "loading" is posted before the work starts so observers can show progress until
        // "success" or "fail" arrives.
        deleteReviewStatus.postValue("loading");

        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    ProductReviewApi.deleteReview(reviewid).call();
                    deleteReviewStatus.postValue("success");
                }
                catch(Exception exception){
                    deleteReviewStatus.postValue("fail");
                    exception.printStackTrace();
                }
            }
        });
    }

    public void deleteComment(long reviewid){
        deleteCommentStatus.postValue("loading");

        Executor executor = Executors.newSingleThreadExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    ReviewCommentApi.deleteComment(reviewid
                    ).call();
                    deleteCommentStatus.postValue("success");
                }
                catch(Exception exception){
                    deleteCommentStatus.postValue("fail");
                    exception.printStackTrace();
                }
            }
        });
    }

    public void submitComment(String content){
        // The DTO is built on the calling thread from the current review id before any background
        // work starts.
        final ProductReviewCommentDto productReviewCommentDto = new ProductReviewCommentDto(mproductReview.getValue().getId(),content);

        Executor executor = Executors.newSingleThreadExecutor();
        status.postValue("loading");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    ProductReviewCommentDto response = ReviewCommentApi.addReviewComment(productReviewCommentDto).call();
                    // Publishes the comment returned by the server rather than the locally built
                    // DTO.
                    postedReviewComment.postValue(response);
                    status.postValue("success");
                    Log.d("ProductReviewCommentDto",String.valueOf(response.getId()));
                }
                catch (Exception exception){
                    status.postValue("fail");
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * Flips the current isLiked value, so each tap toggles the state and sends the matching request.
     */
    public void switchReviewLike(){
        // The flag is flipped on the calling thread before the request, and a failed request
        // leaves the flipped value in place. For example, false becomes true and likeReview is
        // sent.
        final boolean liked = !isLiked.getValue();
        isLiked.setValue(liked);

        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    // Uses the value captured on the calling thread when this tap was handled.
                    if(liked){
                        ProductReviewApi.likeReview(mproductReview.getValue().getId()).call();
                    }
                    else{
                        ProductReviewApi.removeLike(mproductReview.getValue().getId()).call();
                    }
                }
                catch(Exception exception){
                    exception.printStackTrace();
                }
            }
        });
    }

    public void likeComment(long commentId){

    }

    public void unlikeComment(long commentId){

    }

    /**
     * These getters expose the mutable fields as read-only LiveData, so only this class posts
     * values.
     */
    public LiveData<String> getDeleteReviewStatus(){
        return deleteReviewStatus;
    }

    public LiveData<String> getDeleteCommentStatus(){
        return deleteCommentStatus;
    }

    public LiveData<Boolean> getIsLiked(){
        return isLiked;
    }

    public LiveData<List<ProductReviewCommentDto>> getCommentList() {
        return commentList;
    }

    public LiveData<ProductReviewCommentDto> getPostedReviewComment() {
        return postedReviewComment;
    }

    public LiveData<String> getStatus() {
        return status;
    }
}
