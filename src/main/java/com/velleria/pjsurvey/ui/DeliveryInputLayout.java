/*
 * Wraps an inflated delivery_input_view row in a LinearLayoutCompat and configures it from the
 * DeliveryInput styleable attributes. The two attribute-taking constructors call setupView, which
 * adds the child row, reads the hint, isSelect and inputType attributes, and applies them to
 * textInput and selectIconBtn. Callers read the typed value back through getInputText or through
 * the public textInput field.
 */
package com.velleria.pjsurvey.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pjsurvey.R;

import java.lang.ref.WeakReference;

public class DeliveryInputLayout extends LinearLayoutCompat {

    /**
     * Set only when the view's context can be cast to AppCompatActivity; otherwise it stays null.
     */
    private WeakReference<AppCompatActivity> compatRef;

    public ImageView selectIconBtn;

    public TextView textInput;

    /**
     * Default used when the inputType attribute is missing or unrecognised; setupView may replace
     * it before applying it to textInput.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;

    /**
     * Does not call setupView, so nothing is inflated and textInput and selectIconBtn stay null;
     * getInputText then needs one of the attribute constructors.
     */
    public DeliveryInputLayout(@NonNull Context context) {
        super(context);
    }

    public DeliveryInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public DeliveryInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(@Nullable AttributeSet attrs){
        try {
            // A context that is not an AppCompatActivity, such as a wrapping context, throws
            // ClassCastException here, which the catch below absorbs.
            AppCompatActivity activity = (AppCompatActivity) getContext();
            compatRef = new WeakReference<>(activity);
        } catch (Exception e){
            e.printStackTrace();
        }

        // With a null root, the inflated view's own XML layout params are not applied; addView
        // gives it the parent's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.delivery_input_view, null);

        addView(view);

        textInput = view.findViewById(R.id.textInput);
        selectIconBtn = view.findViewById(R.id.selectIconBtn);

        TypedArray typedArray = getContext()
            .obtainStyledAttributes(attrs, R.styleable.DeliveryInput);

        String hint = typedArray.getString(R.styleable.DeliveryInput_hint);
        boolean isSelect = typedArray.getBoolean(R.styleable.DeliveryInput_isSelect, false);
        String inputTypeName =typedArray.getString(R.styleable.DeliveryInput_inputType);


        if(isSelect){
            selectIconBtn.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the text area is the same
            // width either way.
            selectIconBtn.setVisibility(INVISIBLE);
        }

        // A missing inputType attribute is treated as empty; values other
        // than "text" or "phone" keep TYPE_CLASS_TEXT.
        switch (inputTypeName == null ? "" : inputTypeName){
            case "text":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE;
                break;

            case "phone":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
        }

        textInput.setHint(hint);

        // Every attribute has been read by this point; the TypedArray must not be touched after
        // recycle.
        typedArray.recycle();

        textInput.setInputType(inputType);
    }

    /**
     * Throws if this instance was built with the single-argument constructor, because textInput is
     * then null.
     */
    public String getInputText(){

        return textInput.getText().toString();
    }
}
