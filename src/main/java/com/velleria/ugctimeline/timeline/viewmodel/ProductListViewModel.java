/*
 * Fetches featured products from FeaturedProductApi on an IO thread and derives each product's
 * image name from its first image through RequestHelper. It then posts the list to the LiveData
 * returned by getBannersList. Each call to getBannersList starts a new request and returns the
 * same LiveData, which updates when the response arrives.
 */
package com.velleria.ugctimeline.timeline.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.velleria.shared_lib.api.RequestHelper;
import com.velleria.ugctimeline.timeline.api.FeaturedProductApi;
import com.velleria.ugctimeline.timeline.dto.FeaturedProductDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.internal.observers.BlockingBaseObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

public class ProductListViewModel extends ViewModel {
    private MutableLiveData<List<FeaturedProductDto>> featuredProducts = new MutableLiveData<>();

    private void fetchProducts() {
        new FeaturedProductApi()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new BlockingBaseObserver<List<FeaturedProductDto>>() {
                    @Override
                    public void onNext(@NonNull List<FeaturedProductDto> products) {
                        for (FeaturedProductDto product : products) {
                            // Products with a null or empty image array keep whatever image name
                            // they already had. For an array of ["a", "b"], only "a" is resolved.
                            if (product.getImageArray() != null && !product.getImageArray().isEmpty()) {
                                product.setImageName(RequestHelper.getImagePath(product.getImageArray().get(0)));
                            }
                        }

                        featuredProducts.postValue(products);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure only prints the trace, so featuredProducts keeps its last
                        // list.
                        e.printStackTrace();
                    }
                });
    }

    public LiveData<List<FeaturedProductDto>> getBannersList() {
        fetchProducts();

        return featuredProducts;
    }
}
