/*
 * Backs a product's review screen. Product detail and pages of reviews are fetched with RxJava on
 * IO threads and delivered on the main thread. nextPage and reviewLoading allow only one page
 * request at a time, and the first page also decides whether the signed-in user already has a
 * review. Like, unlike, delete and report each run their blocking API call on a new single-thread
 * executor. Delete and report publish loading, success or fail strings; like and unlike publish
 * nothing.
 */
package com.velleria.product_reviews.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.local_storage.SessionStorage;
import com.velleria.product_review_api.ProductDetailApi;
import com.velleria.product_review_api.ProductReviewApi;
import com.velleria.product_review_api.dto.ProductDetailDto;
import com.velleria.product_review_api.dto.ReportProductReviewDto;
import com.velleria.product_review_api.dto.UserProductReviewDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProductReviewViewModel extends ViewModel {

    MutableLiveData<ProductDetailDto> productDetail  = new MutableLiveData<>();

    /**
     * Starts as an empty list, then holds only the latest fetched page, not all pages so far;
     * observers must add each page to what they already show.
     */
    MutableLiveData<List<UserProductReviewDto>> productReviews = new MutableLiveData<>(new ArrayList<>());

    /**
     * Null until the first page arrives; after that it holds either the local user's review or a
     * blank dto, so observers can tell "not known yet" from "no review".
     */
    private MutableLiveData<UserProductReviewDto> hasReview = new MutableLiveData<>(null);
    private MutableLiveData<String> deleteActionStatus = new MutableLiveData<>();

    private MutableLiveData<String> reportReviewStatus = new MutableLiveData<>();


    private Set<Long> reviewIds = new HashSet<>();
    /**
     * Zero-based page to request next; it advances only after a page loads.
     */
    private int nextPage = 0;
    private boolean reviewLoading = false;

    public ProductReviewViewModel() {

    }

    /**
     * Errors are ignored, so a failed fetch leaves productDetail unchanged.
     */
    public void fetchProductDetail(String productId) {
        ProductDetailApi.fetchProduct(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<ProductDetailDto>() {
                    @Override
                    public void onNext(@NonNull ProductDetailDto data) {
                        ProductReviewViewModel.this.setProductDetail(data);
                    }

                    @Override
                    public void onError(@NonNull Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * onStart runs even when the call is then dropped because a load is in flight; the request
     * and the own-review check always use nextPage, not the page argument.
     */
    public void fetchProductReviews(String productId, int page, Runnable onStart, Runnable onLoadDone) {
        if(onStart != null) {
            onStart.run();
        }

        // Drops overlapping calls so the same page is not requested twice.
        if (this.reviewLoading) {
            return;
        }

        this.reviewLoading = true;

        ProductReviewApi.fetchReviews(productId, this.nextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<List<UserProductReviewDto>>() {
                    @Override
                    public void onNext(@NonNull List<UserProductReviewDto> data) {

                        // Only page 0 sets hasReview, and only from the first item. With local
                        // user id 42 and a first review by user 42, that review is posted. Any
                        // other case, including an empty page or no local user id, posts a blank
                        // dto.
                        if (ProductReviewViewModel.this.nextPage == 0) {
                            Long localuserId = SessionStorage.getLocalUserId();
                            if (data.size() > 0  &&  localuserId != null &&  data.get(0).getUserId().equals(localuserId)) {
                                hasReview.postValue(data.get(0));
                            }else {
                                hasReview.postValue(new UserProductReviewDto());
                            }
                        }


                        // Advanced before the page is posted, so a load triggered by the new data
                        // asks for the following page.
                        ProductReviewViewModel.this.nextPage++;
                        ProductReviewViewModel.this.reviewLoading = false;

                        if (onLoadDone != null) {
                            onLoadDone.run();
                        }
                        // postValue hands the page to observers on the main thread, after
                        // onLoadDone has already run.
                        productReviews.postValue(data);

                    }

                    @Override
                    public void onError(@NonNull Throwable t) {
                        // nextPage is unchanged, so the next call asks for the same page again.
                        ProductReviewViewModel.this.reviewLoading = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Failures are only printed, and no LiveData reports the result.
     */
    public void setLike(long reviewid) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductReviewApi.likeReview(reviewid).call();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts loading at once, then success or fail from the worker thread once the delete call
     * returns or throws.
     */
    public void deleteReview(long reviewid) {
        deleteActionStatus.postValue("loading");
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductReviewApi.deleteReview(reviewid).call();
                    deleteActionStatus.postValue("success");

                } catch (Exception e) {
                    deleteActionStatus.postValue("fail");
                    e.printStackTrace();
                }
            }
        });

    }

    public  void reportReview(long reviewId, long reasonId, String comment) {
        reportReviewStatus.postValue("loading");
        // The report carries the local user id read on the calling thread; its status moves from
        // loading to success or fail in the same way as deleteReview.
        ReportProductReviewDto reportProductReviewDto = new ReportProductReviewDto(reviewId,reasonId,comment,SessionStorage.getLocalUserId());
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductReviewApi.reportProductReview(reportProductReviewDto).call();
                    reportReviewStatus.postValue("success");

                } catch (Exception e) {
                    reportReviewStatus.postValue("fail");
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Runs the same way as setLike, with no result reported.
     */
    public void removeLike(long reviewid) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ProductReviewApi.removeLike(reviewid).call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }



    public LiveData<ProductDetailDto> getProductDetail() {
        return productDetail;
    }

    /**
     * postValue lets this run from any thread; observers get the value later on the main thread.
     */
    public void setProductDetail(ProductDetailDto productDetail) {
        this.productDetail.postValue(productDetail);
    }

    public LiveData<String> getDeleteActionStatus() {
        return deleteActionStatus;
    }

    public LiveData<List<UserProductReviewDto>> getProductReviews() {
        return productReviews;
    }

    public LiveData<UserProductReviewDto> getHasReview() {
        return hasReview;
    }

    public LiveData<String> getReportReviewStatus() {
        return reportReviewStatus;
    }

}
