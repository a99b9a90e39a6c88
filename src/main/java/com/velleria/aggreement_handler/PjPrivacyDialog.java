/*
 * A non-cancelable dialog fragment, centred on screen, that shows a PjPrivacyDialogView built in
 * code. A caller creates it with newInstance, passes the agree/exit listener through
 * setDialogListener, then adds it with show. onCreateDialog removes the title and sets the rounded
 * background, onViewCreated passes the listener to the view, and onResume sets the window to three
 * quarters of the display width, with the height wrapping the content.
 */
package com.velleria.aggreement_handler;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class PjPrivacyDialog extends DialogFragment implements View.OnClickListener {
    public final static String IS_AGREE_KEY = "IS_AGREE_KEY";
    public final static String PJ_STORAGE = "PJ_STORAGE";

    public static final int IMAGE_CAMERA = 0;
    public static final int VIDEO_CAMERA = 1;
    PjPrivacyDialogView mPjPrivacyDialogView;
    public PjPrivacyDialogView.OnDialogClickListener mDialogListener;

    private TextView tvPicturePhoto;
    private TextView tvPictureVideo;
    private TextView tvPictureCancel;

    public static PjPrivacyDialog newInstance() {
        PjPrivacyDialog dialog = new PjPrivacyDialog();
        // Not cancelable, so neither the back key nor an outside touch closes it; only the
        // dismissAllowingStateLoss calls in this class close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built in code against the activity, so the inflater and container are not
        // used.
        return new PjPrivacyDialogView(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // The title must be requested before the fragment attaches content to the dialog, which
        // happens after onCreateDialog returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This overrides the transparent drawable from the line above, so the rounded drawable is
        // the background that is shown.
        mDialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pj_rounded_dialog, null));

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        int width = size.x;

        // The width is truncated to an int, e.g. a 1080-pixel display gives 810.0 and so 810, and
        // 1081 gives 810.75 and so 810; this is reapplied on each resume.
        window.setLayout((int) (width * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取view
        mPjPrivacyDialogView = (PjPrivacyDialogView) view;
        // mDialogListener must be set through setDialogListener before the view is created; it is
        // lost when the fragment is recreated, so the dialog is dismissed rather than left with no listener.
        mPjPrivacyDialogView.setOnClickListener(mDialogListener);
        if (mDialogListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View view) {
        view.getId();
        // Any view that has this fragment as its click listener closes the dialog, whatever its
        // id.
        dismissAllowingStateLoss();
    }

    //外部调用监听事件
    public void setDialogListener(PjPrivacyDialogView.OnDialogClickListener listener) {
        // The view receives this listener only once, in onViewCreated, so later calls do not reach
        // it.
        this.mDialogListener = listener;
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss avoids the IllegalStateException that commit throws after the
        // activity's state is saved, at the cost of the dialog not being kept in that saved state.
        ft.commitAllowingStateLoss();
    }
}
