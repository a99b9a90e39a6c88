package com.velleria.ugctimeline.postugc.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Not cancelable, so back or an outside tap cannot dismiss it; the arguments bundle is always
 * empty.
 */
public class PjSaveDraftAlert extends DialogFragment implements View.OnClickListener {

    public PjSaveDraftAlert() {
        // Required empty public constructor
    }

    public static PjSaveDraftAlert newInstance() {
        PjSaveDraftAlert fragment = new PjSaveDraftAlert();
        fragment.setCancelable(false);
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }



    @Override
    public void onClick(View v) {

    }
}
