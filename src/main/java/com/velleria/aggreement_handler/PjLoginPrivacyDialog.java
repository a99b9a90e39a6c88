/*
 * A cancelable dialog fragment that sits at the bottom of the screen and shows a
 * PjLoginPrivacyDialogView built in code. A caller creates it with newInstance, supplies the
 * agree/exit listener through setDialogListener, then calls show. onCreateDialog removes the title
 * and sets a rounded background, onViewCreated hands the listener to the view, and onResume sizes
 * the window to the full display width.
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

public class PjLoginPrivacyDialog extends DialogFragment implements View.OnClickListener {
    public final static String IS_AGREE_KEY = "IS_AGREE_KEY";

    PjLoginPrivacyDialogView mPjPrivacyDialogView;
    public PjLoginPrivacyDialogView.OnDialogClickListener mDialogListener;

    private TextView tvPicturePhoto;
    private TextView tvPictureVideo;
    private TextView tvPictureCancel;

    public static PjLoginPrivacyDialog newInstance() {
        PjLoginPrivacyDialog dialog = new PjLoginPrivacyDialog();
        // Cancelable, so the back key can dismiss the dialog; onCancel is not overridden, so
        // neither listener callback runs then.
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater and container are ignored because the whole view tree is built in code
        // against the activity's context.
        return new PjLoginPrivacyDialogView(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog gets its content, which the
        // fragment attaches only after onCreateDialog returns.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This replaces the transparent drawable set on the previous line, so the rounded drawable
        // is the background that shows.
        mDialog.getWindow().setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.pj_rounded_dialog, null));

        return mDialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        Display display = window.getWindowManager().getDefaultDisplay();
        // getSize fills the display size in pixels, so a 1080-pixel-wide display gives a window
        // 1080 wide whose height wraps the content.
        display.getSize(size);

        int width = size.x;

        // The size is set after the window is shown and is set again on every resume.
        window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取view
        mPjPrivacyDialogView = (PjLoginPrivacyDialogView) view;
        // The listener must be set before the dialog is shown; it is lost when the fragment is
        // recreated, so the dialog is dismissed rather than left with no listener.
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
        // Every view that uses this fragment as its click listener dismisses the dialog, whatever
        // its id.
        dismissAllowingStateLoss();
    }

    //外部调用监听事件
    public void setDialogListener(PjLoginPrivacyDialogView.OnDialogClickListener listener) {
        // onViewCreated copies this listener into the view once, so a listener set after that
        // point never reaches the view.
        this.mDialogListener = listener;
    }

    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets show run even after the activity has saved its state, where
        // commit would throw an IllegalStateException; the addition is then not kept if that state
        // is restored.
        ft.commitAllowingStateLoss();
    }
}
