/*
 * Bottom sheet built as a DialogFragment: callers chain newInstance, setConfirmTitle and
 * setConfirmClickListener, then show it on an activity's support fragment manager. onCreateDialog
 * strips the title bar and clears the window background. onViewCreated wires both buttons from the
 * stored fields, so the setters must run before the view is created. onStart stretches the window
 * across the screen and pins it to the bottom.
 */
package com.velleria.pjalert;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.velleria.wom.R;

/**
 * iOS-style action sheet at the bottom of the screen: one confirm action over a cancel button.
 * The confirm button closes the sheet and then calls its listener.
 */
public class IOSBottomDialog extends DialogFragment {

    /**
     * Null keeps whatever text the layout gives the confirm button.
     */
    private String confirmTitle;
    /**
     * Optional; when null the confirm button only closes the sheet.
     */
    private View.OnClickListener confirmClickListener;

    public static IOSBottomDialog newInstance() {
        return new IOSBottomDialog();
    }

    /**
     * Returns this so the setters chain after newInstance.
     */
    public IOSBottomDialog setConfirmTitle(String confirmTitle) {
        this.confirmTitle = confirmTitle;
        return this;
    }

    public IOSBottomDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public void show(AppCompatActivity activity) {
        // The tag is the class name, so every sheet of this kind is shown under the same tag.
        show(activity.getSupportFragmentManager(), IOSBottomDialog.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only works before the window gets its content, so it is done as soon as
        // the dialog exists.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pjalert_ios_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button confirm = view.findViewById(R.id.pjalert_confirm);
        if (confirmTitle != null) {
            confirm.setText(confirmTitle);
        }
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal starts before the listener runs, so the sheet is already closing when
                // the listener acts.
                dismiss();
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.pjalert_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Done in onStart because the window is in place by then; the width fills the screen and
        // the height follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }
}
