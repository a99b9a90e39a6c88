/*
 * Builds a vertical read-only settings row around an inflated TextView, an optional select icon
 * and an error label, configured from XML attributes. As with the editable row, only the
 * constructors that take an AttributeSet run setupView and fill the public fields. The helper
 * label starts hidden because no subtext attribute is read. validate treats empty text as invalid
 * and calls setValid, which shows the error label or restores the helper label.
 */
package com.velleria.pj_settings.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pj_settings.R;

import java.lang.ref.WeakReference;

public class SettingsTextLayout extends LinearLayoutCompat implements EmptyValidation{

    private WeakReference<AppCompatActivity> compatRef;
    public TextView textInput;
    public ImageView selectIconBtn;
    public TextView sublabel;
    public TextView sublabelError;

    public SettingsTextLayout(Context context) {
        super(context);
    }

    public SettingsTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public SettingsTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs){
        this.setOrientation(VERTICAL);
        try {
            AppCompatActivity compatActivity = (AppCompatActivity)getContext();
            compatRef = new WeakReference<>(compatActivity);
        }catch (Exception e){
            e.printStackTrace();
        }



        // The row is inflated before the attributes are read because the attribute values are
        // applied straight to the found child views.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.settings_text_layout,null);
        this.addView(view);


        textInput = view.findViewById(R.id.textInput);
        selectIconBtn = view.findViewById(R.id.selectIconBtn);
        sublabel = view.findViewById(R.id.sublabel);
        sublabelError = view.findViewById(R.id.sublabelError);

        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SettingsTextLayout);
        String hint = a.getString(R.styleable.SettingsTextLayout_hint);
        String subtextError = a.getString(R.styleable.SettingsTextLayout_subtextError);


        // isSelect defaults to false; INVISIBLE hides the icon but keeps its space, so the row
        // keeps the same width whether or not the icon is shown.
        if (a.getBoolean(R.styleable.SettingsTextLayout_isSelect,false)){
            selectIconBtn.setVisibility(View.VISIBLE);
        }else {
            selectIconBtn.setVisibility(View.INVISIBLE);
        }

        if (subtextError!=null && !subtextError.isEmpty()){
            sublabelError.setText(subtextError);
        }

        // Unlike the error text, the hint is set even when the attribute is missing, so a null
        // hint removes any hint from the inflated layout.
        textInput.setHint(hint);
        sublabel.setVisibility(View.GONE);
        a.recycle();
    }

    public void setValid(boolean valid) {
        if (valid){
            sublabelError.setVisibility(View.GONE);
            // On success the helper label comes back only if it has text; with an empty label it
            // stays GONE after the error label is hidden.
            if (!sublabel.getText().toString().isEmpty())
                sublabel.setVisibility(View.VISIBLE);
        }else {
            sublabelError.setVisibility(View.VISIBLE);
            sublabel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean validate() {
        // The text is whatever code last set on the TextView, since the user cannot type into it.
        if (textInput.getText().toString().isEmpty()){
            setValid(false);
            return false;
        }

        setValid(true);
        return true;
    }

    public String getInputText(){
        return textInput.getText().toString();
    }
}
