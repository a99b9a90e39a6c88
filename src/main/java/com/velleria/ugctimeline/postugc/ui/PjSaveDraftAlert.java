package com.velleria.ugctimeline.postugc.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velleria.ugctimeline.R;

/**
 * Not cancelable, so back or an outside tap cannot dismiss it; the arguments bundle is always
 * empty. Asks whether an unsent post is kept as a draft; the answer goes to the parent fragment
 * when it is a SaveDraftListener, and cancel keeps the form open.
 */
public class PjSaveDraftAlert extends DialogFragment implements View.OnClickListener {

    public interface SaveDraftListener {
        void onSaveDraft();

        void onDiscardDraft();
    }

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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pj_save_draft_alert, container, false);
        view.findViewById(R.id.saveDraftBtn).setOnClickListener(this);
        view.findViewById(R.id.discardDraftBtn).setOnClickListener(this);
        view.findViewById(R.id.cancelDraftBtn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (!(getParentFragment() instanceof SaveDraftListener)) {
            return;
        }
        SaveDraftListener listener = (SaveDraftListener) getParentFragment();
        if (v.getId() == R.id.saveDraftBtn) {
            listener.onSaveDraft();
        } else if (v.getId() == R.id.discardDraftBtn) {
            listener.onDiscardDraft();
        }
    }
}
