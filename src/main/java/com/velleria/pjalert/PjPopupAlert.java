/*
 * DialogFragment whose message is kept in its arguments Bundle and read back in onViewCreated,
 * falling back to the default string when no message is there. Both show paths pass through the
 * overridden show(FragmentManager, String). It skips showing once the manager has saved its state,
 * because committing a fragment then would throw.
 */
package com.velleria.pjalert;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.velleria.wom.R;

/**
 * A message with an OK button. Without setTextMessage it shows a general error message, which is
 * how callers report a failed request.
 */
public class PjPopupAlert extends DialogFragment {

    /**
     * Key of the message in the arguments Bundle.
     */
    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    public static PjPopupAlert newInstance() {
        return new PjPopupAlert();
    }

    /** Kept in the arguments so the text survives the dialog being recreated. */
    public PjPopupAlert setTextMessage(String message) {
        // Reuses the existing Bundle so other arguments are kept; a second call replaces the
        // earlier message.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putString(KEY_MESSAGE, message);
        setArguments(args);
        return this;
    }

    /** Shows nothing when the screen is already gone or has saved its state. */
    public void show(AppCompatActivity activity) {
        // A null or finishing activity returns without showing anything.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), PjPopupAlert.class.getName());
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Returns quietly instead of committing after the state was saved, which would throw.
        if (manager.isStateSaved()) {
            return;
        }
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Gives the window the same rounded background that IOSDialog uses.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.ios_rounded_dialog);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pjalert_popup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null arguments and a missing message both lead to pjalert_default_message.
        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        TextView messageView = view.findViewById(R.id.pjalert_message);
        messageView.setText(message != null ? message : getString(R.string.pjalert_default_message));
        view.findViewById(R.id.pjalert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
