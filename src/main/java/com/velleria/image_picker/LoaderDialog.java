package com.velleria.image_picker;

import android.content.Context;

/**
 * Entry point for the blocking progress dialog shown while a request runs.
 */
public class LoaderDialog {

    /**
     * Each call makes a new wrapper with its own dialog; keep that instance to dismiss what it
     * showed.
     */
    public static LoadingDialogWrapper instance(Context context) {
        return new LoadingDialogWrapper(context);
    }
}
