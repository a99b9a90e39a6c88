/*
 * Dialog subclass that Builder fills field by field in create; onCreate then reads those fields to
 * build the view from the pjalert_ios_dialog layout. Title and message views are hidden when their
 * text is null or empty. hasPositive and hasNegative record whether a button setter ran, because a
 * button's text may be null and then falls back to a default string. onStart sets the width to
 * three quarters of the screen width.
 */
package com.velleria.pjalert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velleria.wom.R;

/**
 * iOS-style alert: optional title, a message and one or two buttons side by side, built with
 * IOSDialog.Builder. A button closes the dialog and then calls its listener; with
 * setDismissOnOk(false) the positive listener closes it itself. A dialog given no button gets a
 * plain OK so it can always be closed.
 */
public class IOSDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    /**
     * Set by the Builder's setPositiveButton even with null text, which is why it is tracked apart
     * from positiveText.
     */
    private boolean hasPositive;
    private boolean hasNegative;
    /**
     * When false, the positive button leaves closing to its listener; the negative button closes
     * the dialog either way.
     */
    private boolean dismissOnOk = true;

    public IOSDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pjalert_ios_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.ios_rounded_dialog);

        TextView titleView = findViewById(R.id.pjalert_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = findViewById(R.id.pjalert_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        Button positiveButton = findViewById(R.id.pjalert_positive);
        Button negativeButton = findViewById(R.id.pjalert_negative);
        // The positive button shows when it was set, or when no button at all was set. For
        // example, only setNegativeButton gives a lone cancel button, while nothing set gives a
        // lone default OK with no listener.
        if (hasPositive || !hasNegative) {
            positiveButton.setText(positiveText != null ? positiveText : getContext().getString(R.string.ios_dialog_default_ok));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal runs first, so the listener sees a dialog that is already closing.
                    // With dismissOnOk false the dialog stays open until the listener closes it.
                    if (dismissOnOk) {
                        dismiss();
                    }
                    if (positiveListener != null) {
                        positiveListener.onClick(IOSDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (hasNegative) {
            negativeButton.setText(negativeText != null ? negativeText : getContext().getString(R.string.ios_dialog_default_cancel));
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick(IOSDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For example, a screen 1080 pixels wide gives an 810-pixel dialog; the cast drops any
        // fraction.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.75);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Collects settings and copies them into a new IOSDialog in create. setCancelable is the only
     * setting applied through the Dialog API; the rest go into fields that onCreate reads.
     */
    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private boolean hasPositive;
        private boolean hasNegative;
        private boolean cancelable = true;
        private boolean dismissOnOk = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resource ids are turned into text right away, using the builder's context.
         */
        public Builder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        /** A null text (e.g. missing from a page's JSON) shows the default OK text. */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            this.hasPositive = true;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        /** A null text shows the default cancel text. */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            this.hasNegative = true;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnOk(boolean dismissOnOk) {
            this.dismissOnOk = dismissOnOk;
            return this;
        }

        /** Takes the title and message a web page sent; its buttons are set by the caller. */
        public Builder buildFromJson(PjAlertJson json) {
            // Overwrites any title or message set before; a null value makes onCreate hide that
            // view.
            this.title = json.title;
            this.message = json.message;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can create
         * several dialogs.
         */
        public IOSDialog create() {
            IOSDialog dialog = new IOSDialog(context);
            dialog.title = title;
            dialog.message = message;
            dialog.positiveText = positiveText;
            dialog.negativeText = negativeText;
            dialog.positiveListener = positiveListener;
            dialog.negativeListener = negativeListener;
            dialog.hasPositive = hasPositive;
            dialog.hasNegative = hasNegative;
            dialog.dismissOnOk = dismissOnOk;
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * Shorthand for create followed by show; it returns the dialog so the caller can close it
         * later.
         */
        public IOSDialog show() {
            IOSDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
