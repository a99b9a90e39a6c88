/*
 * Labeled text field that reads a hint, a helper text and an error text from XML attributes, fills
 * an inflated layout with them, and checks that the field is not empty. validate shows either the
 * helper or the error label via setValid and returns the result, while getInputText returns the
 * current text.
 */
package com.velleria.pjboarding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pjcomplete_profile.R;

import java.lang.ref.WeakReference;

public class ProfileInputLayout extends LinearLayoutCompat implements EmptyValidation {

    public EditText textInput;
    public ImageView selectIconBtn;
    public TextView sublabel;
    public TextView sublabelError;
    private WeakReference<AppCompatActivity> compatRef;


    /**
     * Does not run setupView, so no child views exist and the view fields stay null for instances
     * made this way.
     */
    public ProfileInputLayout(@NonNull Context context) {
        super(context);
    }

    public ProfileInputLayout(@NonNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public ProfileInputLayout(@NonNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs) {
        setOrientation(LinearLayoutCompat.VERTICAL);
        try {
            final Context context = getContext();
            // The cast throws when the context is not an AppCompatActivity; the exception is
            // caught, so compatRef stays null and setup still continues.
            compatRef = new WeakReference<>((AppCompatActivity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Attributes are read before inflation and applied afterward; missing or empty strings
        // leave the layout's own text in place.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileInputLayout);
        String hint = typedArray.getString(R.styleable.ProfileInputLayout_hint);
        String subtext = typedArray.getString(R.styleable.ProfileInputLayout_subtext);
        String subtextError = typedArray.getString(R.styleable.ProfileInputLayout_subtextError);

        // With no parent given, the layout root's layout_ attributes are not applied; addView uses
        // this layout's defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_input_layout, null);
        addView(view);
        textInput = view.findViewById(R.id.textInput);
        selectIconBtn = view.findViewById(R.id.selectIconBtn);
        sublabel = view.findViewById(R.id.sublabel);
        sublabelError = view.findViewById(R.id.sublabelError);

        if (hint != null && !hint.isEmpty()) {
            textInput.setHint(hint);
        }


        if (subtext != null && !subtext.isEmpty()) {
            sublabel.setText(subtext);
        }

        if (subtextError != null && !subtextError.isEmpty()) {
            sublabelError.setText(subtextError);
        }

    }

    /**
     * Switches between helper and error text so only one is shown at a time.
     */
    public void setValid(boolean isValid) {
        if (isValid) {
            sublabelError.setVisibility(View.GONE);
            sublabel.setVisibility(View.VISIBLE);
        } else {
            sublabelError.setVisibility(View.VISIBLE);
            sublabel.setVisibility(View.GONE);
        }

    }

    public String getInputText(){
        return textInput.getText().toString();
    }
    @Override
    public boolean validate() {
        String input = textInput.getText().toString();

        // Only a zero-length string fails; input such as three spaces passes because nothing is
        // trimmed.
        if(input.isEmpty()){
            setValid(false);
            return false;
        }else{
            setValid(true);
            return true;
        }

    }
}
