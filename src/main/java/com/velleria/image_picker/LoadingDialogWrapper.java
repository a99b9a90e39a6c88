/*
 * LoaderDialog.instance creates each wrapper. The wrapper builds its Dialog on the first
 * showDialog that passes the context check and reuses it afterwards, so one instance can be shown
 * and dismissed repeatedly.
 */
package com.velleria.image_picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.velleria.wom.R;

/**
 * A non-cancelable progress dialog. Callers show and dismiss it from any thread (work done on
 * executors dismisses it there), so both run on the main thread; dismissing one that is not
 * showing does nothing.
 */
public class LoadingDialogWrapper {

    private final Context context;
    /**
     * Bound to the main looper whatever thread creates the wrapper, so posted actions always run
     * on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first successful show; written only on the main thread.
     */
    private Dialog dialog;

    LoadingDialogWrapper(Context context) {
        this.context = context;
    }

    public void showDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A finishing activity's window may no longer accept a dialog, so the show is
                // skipped.
                if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
                    return;
                }
                if (dialog == null) {
                    dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.image_picker_loading);
                    // A transparent window background lets the layout's own shape show.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setCancelable(false);
                }
                // Skipping show() when already visible makes repeated showDialog calls harmless.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Reads the state without switching threads. After showDialog is called off the main thread,
     * this stays false until the posted action has run.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void runOnMain(Runnable action) {
        // On the main thread the action runs immediately. Elsewhere it is posted, and posted
        // actions keep their order, so a show followed by a dismiss runs in that order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            mainHandler.post(action);
        }
    }
}
