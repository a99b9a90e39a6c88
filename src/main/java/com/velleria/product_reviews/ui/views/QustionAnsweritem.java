package com.velleria.product_reviews.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

/**
 * Extends LinearLayout with three child view fields that nothing in this class assigns. Every
 * constructor calls setupViews, whose body is empty, so the view has no children of its own.
 */
public class QustionAnsweritem extends LinearLayout {
    private CardView userAvatar;
    private TextView questionText;
    private TextView becomeFirstReview;


    public QustionAnsweritem(Context context) {
        super(context);
        setupViews();
    }

    public QustionAnsweritem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public QustionAnsweritem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    public QustionAnsweritem(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews();
    }

    private void setupViews() {

    }
}
