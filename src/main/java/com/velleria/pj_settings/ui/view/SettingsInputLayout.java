/*
 * Builds a vertical settings row around an inflated single-line text field, a helper label and an
 * error label, taking the hint and both label texts from XML attributes. Only the two constructors
 * that take an AttributeSet run setupView, so the public view fields are filled only when the view
 * is built with attributes; setValid, validate and getInputText all rely on them. validate checks
 * the field for emptiness and calls setValid, which switches which of the two labels is shown.
 */
package com.velleria.pj_settings.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pj_settings.R;

import java.lang.ref.WeakReference;

public class SettingsInputLayout extends LinearLayoutCompat implements EmptyValidation {

    private WeakReference<AppCompatActivity> compatRef;
    public EditText textInput;
    public ImageView selectIconBtn;
    public TextView sublabel;
    public TextView sublabelError;


    public SettingsInputLayout(Context context) {
        super(context);
    }

    public SettingsInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public SettingsInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs){
        this.setOrientation(VERTICAL);
        try {
            // The cast throws ClassCastException when the context is not an AppCompatActivity; the
            // catch only logs it, so setup continues and compatRef stays null.
            AppCompatActivity compatActivity = (AppCompatActivity)getContext();
            compatRef = new WeakReference<>(compatActivity);
        }catch (Exception e){
            e.printStackTrace();
        }


        // Each attribute read from the array is null when it is absent from the XML, and the array
        // is recycled at the end of setup.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SettingsInputLayout);
        String hint = a.getString(R.styleable.SettingsInputLayout_hint);
        String subtext = a.getString(R.styleable.SettingsInputLayout_subtext);
        String subtextError = a.getString(R.styleable.SettingsInputLayout_subtextError);

        // With a null parent, layout params declared on the inflated root are not applied; addView
        // then gives the child this layout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.settings_input_layout,null);
        this.addView(view);


        textInput = view.findViewById(R.id.textInput);
        selectIconBtn = view.findViewById(R.id.selectIconBtn);
        sublabel = view.findViewById(R.id.sublabel);
        sublabelError = view.findViewById(R.id.sublabelError);

        // A missing or empty attribute leaves whatever text the inflated layout already has
        // instead of overwriting it.
        if (hint!=null && !hint.isEmpty()){
            textInput.setHint(hint);
        }

        if (subtext!=null && !subtext.isEmpty()){
            sublabel.setText(subtext);
        }

        if (subtextError!=null && !subtextError.isEmpty()){
            sublabelError.setText(subtextError);
        }

        textInput.setSingleLine(true);

        a.recycle();
    }

    /**
     * Exactly one label is visible afterwards: true shows the helper label, false shows the error
     * label.
     */
    public void setValid(boolean valid) {
        if (valid){
            sublabelError.setVisibility(View.GONE);
            sublabel.setVisibility(View.VISIBLE);
        }else {
            sublabelError.setVisibility(View.VISIBLE);
            sublabel.setVisibility(View.GONE);
        }
    }

    public String getInputText(){
        return textInput.getText().toString();
    }

    @Override
    public boolean validate() {
        // Only an empty string fails, so a field holding a single space passes, returns true and
        // shows the helper label.
        if (textInput.getText().toString().isEmpty()){
            setValid(false);
            return false;
        }

        setValid(true);
        return true;
    }
}
