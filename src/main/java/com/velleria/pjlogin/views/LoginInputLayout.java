/*
 * Compound input row that inflates login_input_layout into itself and exposes its text field and
 * two icons as public fields for the owning screen to configure. Only the constructors that take
 * an AttributeSet run setupView; with the context-only constructor, textInput, selectIconBtn and
 * inputIcon stay null.
 */
package com.velleria.pjlogin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.velleria.pjlogin.R;

import java.lang.ref.WeakReference;

public class LoginInputLayout extends LinearLayoutCompat {

    private WeakReference<AppCompatActivity> compatRef;
    public int inputType = 1;
    public TextView textInput;
    public ImageView selectIconBtn;
    public ImageView inputIcon;
    public LoginInputLayout(@NonNull Context context) {
        super(context);
    }

    public LoginInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(attrs);
    }

    public LoginInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(attrs);
    }

    private void setupView(AttributeSet attrs)
    {
        try
        {
            // The cast fails when the view's context is not an AppCompatActivity; the exception is
            // caught, and compatRef then stays null.
            AppCompatActivity context = (AppCompatActivity) getContext();
            this.compatRef = new WeakReference<AppCompatActivity>(context);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.login_input_layout, null);
        // The inflated row is added as a child first, and the three public fields are then looked
        // up inside it.
        this.addView(contentView);
        this.textInput = contentView.findViewById(R.id.textInput);
        this.selectIconBtn = contentView.findViewById(R.id.selectIconBtn);
        this.inputIcon = contentView.findViewById(R.id.inputIcon);
    }

    /**
     * Requires setupView to have run, because textInput is dereferenced directly.
     */
    public String getInputText()
    {
        return this.textInput.getText().toString();
    }
}
