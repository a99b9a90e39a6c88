/*
 * Read-only labeled text row, configured from XML attributes, that checks for non-empty text the
 * same way as the editable profile input. The isSelect attribute decides whether the trailing icon
 * is shown, and the hint is always applied. The helper sublabel starts hidden and only reappears
 * on a valid check when it has text. Callers set text through the public textInput field and read
 * it back with getInputText or validate.
 */
package com.velleria.pjboarding.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pjcomplete_profile.R;

import java.lang.ref.WeakReference;

public class ProfileTextLayout extends LinearLayoutCompat implements EmptyValidation {
    public TextView textInput;
    public ImageView selectIconBtn;
    public TextView sublabel;
    public TextView sublabelError;
    private WeakReference<AppCompatActivity> compatRef;

    /**
     * Skips setupView, leaving all child view fields null.
     */
    public ProfileTextLayout(@NonNull Context context) {
        super(context);
    }

    public ProfileTextLayout(@NonNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);

    }

    public ProfileTextLayout(@NonNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);

    }

    private void setupView(AttributeSet attrs) {
        setOrientation(LinearLayoutCompat.VERTICAL);
        try {
            final Context context = getContext();
            // A context that is not an AppCompatActivity makes this cast throw; the catch keeps
            // setup going with compatRef left null.
            compatRef = new WeakReference<>((AppCompatActivity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.profile_text_layout, null);
        addView(view);
        textInput = view.findViewById(R.id.textInput);
        selectIconBtn = view.findViewById(R.id.selectIconBtn);
        sublabel = view.findViewById(R.id.sublabel);
        sublabelError = view.findViewById(R.id.sublabelError);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ProfileTextLayout);
        String hint = typedArray.getString(R.styleable.ProfileTextLayout_hint);
        String subtextError = typedArray.getString(R.styleable.ProfileTextLayout_subtextError);
        // Defaults to false when the attribute is absent, which hides the icon.
        boolean isSelect = typedArray.getBoolean(R.styleable.ProfileTextLayout_isSelect,false);

        if(isSelect){
            selectIconBtn.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            selectIconBtn.setVisibility(View.INVISIBLE);
        }


        if(subtextError != null && !subtextError.isEmpty()){
            sublabelError.setText(subtextError);
        }

        // Applied even when null, which clears any hint set in the layout.
        textInput.setHint(hint);

        // Hidden up front; no subtext attribute is read, so any sublabel text must come from the
        // layout or from callers.
        sublabel.setVisibility(GONE);

    }

    public void setValid(boolean isValid) {
        if (isValid) {
            sublabelError.setVisibility(View.GONE);
            // Keeps an empty sublabel hidden so a valid state does not show an empty label.
            if(!sublabel.getText().toString().isEmpty()){
                sublabel.setVisibility(View.VISIBLE);
            }
        } else {
            sublabelError.setVisibility(View.VISIBLE);
            sublabel.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean validate() {
        String input = textInput.getText().toString();

        if(input.isEmpty()){
            setValid(false);
            return false;
        }else{
            setValid(true);
            return true;
        }
    }

    public String getInputText(){
        return textInput.getText().toString();
    }
}
