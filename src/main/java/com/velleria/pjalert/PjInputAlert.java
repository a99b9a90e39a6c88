/*
 * DialogFragment whose settings (current value, placeholder, input type and listener) are kept in
 * fields and applied in onViewCreated, so they must be set before it is shown. onViewCreated fills
 * the EditText, then attaches the watcher and the two submit paths. onStart places the window full
 * width at the bottom and asks for the keyboard, with the window resizing to sit above it.
 * Submitting reports the text but does not dismiss.
 */
package com.velleria.pjalert;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velleria.wom.R;

/**
 * Text entry bar shown at the bottom above the keyboard, for screens that show a read-only field
 * and take the typing here. Each change goes to OnInputListener.onInput; the submit button or the
 * keyboard's done key gives onSubmit, and the listener closes the alert.
 */
public class PjInputAlert extends DialogFragment {

    public interface OnInputListener {
        void onInput(String text);

        void onSubmit(String text);
    }

    /**
     * Empty by default, so setText and the cursor move have a value to work with when no value is
     * set.
     */
    private String currentValue = "";
    private String placeholder = "";
    /**
     * Plain text unless it is changed; PjNumberInputAlert switches it to decimal numbers.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private OnInputListener inputListener;

    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pjalert_input, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText input = view.findViewById(R.id.pjalert_input);
        input.setInputType(inputType);
        input.setHint(placeholder);
        input.setText(currentValue);
        // Puts the cursor after the starting value so typing adds to its end; for example, with 12
        // the cursor lands after the 2.
        input.setSelection(input.getText().length());
        // The watcher is added after setText, so the starting value does not fire onInput; only
        // later edits do.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inputListener != null) {
                    inputListener.onInput(s.toString());
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done key submits; returning false for other actions leaves them to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(input);
                    return true;
                }
                return false;
            }
        });
        view.findViewById(R.id.pjalert_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(input);
            }
        });
        // Focus here, together with SOFT_INPUT_STATE_VISIBLE in onStart, brings the keyboard up
        // when the alert opens.
        input.requestFocus();
    }

    /**
     * Shared by the done key and the submit button. It passes the full current text, which may be
     * empty, and does nothing without a listener.
     */
    private void submit(EditText input) {
        if (inputListener != null) {
            inputListener.onSubmit(input.getText().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, which keeps the bottom bar
        // visible above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
