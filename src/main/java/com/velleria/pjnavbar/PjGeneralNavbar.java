/*
 * Builds a full-width navigation bar by inflating navbar_layout into itself. When XML attributes
 * are given, it applies a title, back-button tint, back-button visibility and background colour to
 * the inflated views. Every constructor funnels into setupNavbar, which also fills the public
 * barTitle and navBack fields.
 */
package com.velleria.pjnavbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

public class PjGeneralNavbar extends LinearLayoutCompat {

    /**
     * Exposed so the host screen can change the title text or work with the back area after
     * construction; both are assigned in setupNavbar.
     */
    public TextView barTitle;
    public ViewGroup navBack;
    public PjGeneralNavbar(Context context) {
        super(context);
        // With no AttributeSet the attribute block is skipped, so the inflated layout keeps its
        // own title, tint, visibility and background.
        setupNavbar(null);
    }

    public PjGeneralNavbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupNavbar(attrs);
    }

    public PjGeneralNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupNavbar(attrs);
    }

    private void setupNavbar(AttributeSet attrs) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(layoutParams);
        setOrientation(LinearLayoutCompat.VERTICAL);


        LayoutInflater factory = LayoutInflater.from(getContext());
        int navbar_layout = R.layout.navbar_layout;
        // Inflating with this as parent but attachToRoot false gives the view layout params
        // generated by this layout, and addView then attaches it explicitly.
        View view = factory.inflate(navbar_layout, this,false);
        addView(view);
        barTitle = (TextView) view.findViewById(R.id.barTitle);
        navBack = (ViewGroup) view.findViewById(R.id.navBack);
        ImageView backImg = (ImageView) view.findViewById(R.id.backImg);
        if (attrs != null){



            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.PjGeneralNavbar);
            String title = attributes.getString(R.styleable.PjGeneralNavbar_barTitle);
            // Missing attributes fall back to a black tint, a visible back button and a white
            // background. An absent title makes getString return null, which the TextView shows as
            // empty text.
            int backBtnColor = attributes.getColor(R.styleable.PjGeneralNavbar_backBtnColor, getResources().getColor(R.color.black));
            boolean showBack = attributes.getBoolean(R.styleable.PjGeneralNavbar_showBack, true);
            int barBackground = attributes.getColor(R.styleable.PjGeneralNavbar_barBackground, getResources().getColor(R.color.white));



            backImg.setImageTintList(ColorStateList.valueOf(backBtnColor));
            barTitle.setText(title);
            navBack.setVisibility(showBack? View.VISIBLE : View.GONE);
            view.setBackgroundColor(barBackground);
            // Recycled only after every value has been read; the TypedArray must not be used
            // afterwards.
            attributes.recycle();

        }


    }
}
