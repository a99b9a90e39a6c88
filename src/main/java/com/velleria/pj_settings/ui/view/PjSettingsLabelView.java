package com.velleria.pj_settings.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velleria.pj_settings.R;

/**
 * A row with an icon and a label. When an attribute is missing, it falls back to the phone icon
 * and the default label below.
 */
public class PjSettingsLabelView extends LinearLayoutCompat {

    /**
     * This constructor skips setupView, so no child view is added.
     */
    public PjSettingsLabelView(@NonNull Context context) {
        super(context);
    }

    public PjSettingsLabelView(@NonNull Context context,
                               @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupView(context, attrs);
    }

    public PjSettingsLabelView(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }

    public PjSettingsLabelView(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr,
                               int defStyleRes) {
        // defStyleRes is not passed to super, so it has no effect.
        super(context, attrs, defStyleAttr);
        setupView(context, attrs);
    }


    public void setupView(@NonNull Context context,
                          @Nullable AttributeSet attrs) {
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, R.styleable.SettingsLabelView);
        String label = typedArray
                .getString(R.styleable.SettingsLabelView_label);

        Drawable icon = typedArray.getDrawable(R.styleable.SettingsLabelView_labelIcon);
        if (icon == null) {
            icon = ResourcesCompat.getDrawable(getResources(),R.drawable.settings_input_phone,null);
        }

        if (label == null) {
            label = "关于评价达人";
        }

        // Inflated with a null parent, so the root layout params of the XML are ignored.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_label, null);

        ImageView iconView = rootView.findViewById(R.id.icon);
        TextView labelView = rootView.findViewById(R.id.label);

        addView(rootView);

        iconView.setImageDrawable(icon);
        labelView.setText(label);

        typedArray.recycle();
    }
}
