package com.velleria.pj_settings.ui.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velleria.pj_settings.R;

/**
 * The delete-account policy the server sends, with an agree and a cancel button; the caller
 * decides what each does. Not cancelable, so the dialog closes only through one of them.
 */
public class PjDeleteAccountWarning extends DialogFragment {

    private static final String KEY_POLICY = "KEY_POLICY";

    private View.OnClickListener agreeListener;
    private View.OnClickListener cancelListener;

    public static PjDeleteAccountWarning newInstance() {
        PjDeleteAccountWarning dialog = new PjDeleteAccountWarning();
        dialog.setCancelable(false);
        return dialog;
    }

    public void setDeleteAccountPolicy(String policy) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(KEY_POLICY, policy);
        setArguments(args);
    }

    public PjDeleteAccountWarning setAgreeListener(View.OnClickListener listener) {
        agreeListener = listener;
        return this;
    }

    public PjDeleteAccountWarning setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.ios_rounded_dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.delete_account_warning, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView policyView = view.findViewById(R.id.deletePolicy);
        policyView.setText(getArguments() != null ? getArguments().getString(KEY_POLICY) : null);
        view.findViewById(R.id.agreeBtn).setOnClickListener(agreeListener);
        view.findViewById(R.id.cancelBtn).setOnClickListener(cancelListener);
        // The listeners are lost when the dialog is recreated, so it is closed rather than left
        // with buttons that do nothing.
        if (agreeListener == null) {
            dismissAllowingStateLoss();
        }
    }
}
