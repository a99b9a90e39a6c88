/*
 * Holds the current onboarding step as LiveData; setStep uses postValue, so it may be called from
 * any thread, and observers receive the value on the main thread.
 */
package com.velleria.pjboarding_interest;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class PjInterestViewModel {

    private MutableLiveData<Integer> stepData;

    public PjInterestViewModel() {
        super();
        this.stepData = new MutableLiveData<>();
    }

    public void setStep(int step) {

        stepData.postValue(step);
    }

    public LiveData<Integer> getStep() {

        return stepData;
    }
}
