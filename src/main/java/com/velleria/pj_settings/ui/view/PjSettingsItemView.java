package com.velleria.pj_settings.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velleria.pj_settings.R;
import com.velleria.shared_lib.views.PjButton;

/*
 * 设置列表项，自定义分为两种：
 * 带按钮
 * 不带按钮
 * */
public class PjSettingsItemView extends LinearLayout {
    public TextView labelView;
    public PjButton button;


    /**
     * This constructor skips setupView, so labelView and button stay null.
     */
    public PjSettingsItemView(Context context) {
        super(context);
    }

    public PjSettingsItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView(attributeSet);
    }

    public PjSettingsItemView(Context context, AttributeSet attributeSet, int theme) {
        super(context, attributeSet, theme);
        setupView(attributeSet);
    }

    public PjSettingsItemView(Context context, AttributeSet attributeSet, int defaultTheme, int secondDefaultTheme) {
        super(context, attributeSet, defaultTheme, secondDefaultTheme);
        setupView(attributeSet);
    }

    public void setupView(AttributeSet attrs) {
        /*
         * 当前容器宽度铺满父布局，高度自适应，白色背景颜色
         * 里面包含子view
         * */
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(android.R.color.white));
        // Sets FrameLayout params, so the row assumes a parent that accepts them; the parent may
        // replace them when the view is added.
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.PjSettingsItemView);
        //是否为带按钮的viewitem
        boolean isButton = typedArray.getBoolean(R.styleable.PjSettingsItemView_isButton, false);
        //是否有下边框
        boolean hasBottom = typedArray.getBoolean(R.styleable.PjSettingsItemView_hasBottom, false);
        //文本标签
        String label = typedArray.getString(R.styleable.PjSettingsItemView_label);
        //按钮文字
        String btnText = typedArray.getString(R.styleable.PjSettingsItemView_buttonText);

        // Inflated with a null parent, so the root layout params of the inflated XML are dropped
        // and its own defaults apply.
        View rootView;

        if (isButton) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_button, null);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.settings_item_view, null);
        }

        addView(rootView);

        labelView = rootView.findViewById(R.id.label);
        labelView.setText(label);

        // button stays null for rows without a button, so callers must check isButton before
        // calling setButtonEnabled.
        button = null;

        if (isButton) {
            //配置按钮
            button = rootView.findViewById(R.id.button);
            button.setText(btnText);
        }

        if (hasBottom) {
            rootView.findViewById(R.id.bottomBorder).setVisibility(VISIBLE);
        }

        // The TypedArray is recycled only after every attribute has been read.
        typedArray.recycle();
    }

    //按钮禁用/可用
    public void setButtonEnabled(boolean isEnabled) {
        if (!isEnabled) {
            button.setEnabled(false);
            button.setBackgroundColor(getResources().getColor(R.color.disabled_button_bg));
        } else {
            button.setEnabled(true);
            button.setBackgroundColor(getResources().getColor(R.color.prod_red));
        }
    }
}
