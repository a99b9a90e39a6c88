/*
 * A ViewModel exposing a loading flag that starts false and a status string that starts null, both
 * read-only to observers; this class never changes either value.
 */
package com.velleria.product_reviews.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PostLocalHandlerState extends ViewModel {
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);
    private MutableLiveData<String> status = new MutableLiveData<>(null);

    public PostLocalHandlerState() {

    }



    public LiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public LiveData<String> getStatus() {
        return status;
    }
}
