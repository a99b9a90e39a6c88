/*
 * Two-option gender picker built from an inflated layout. Tapping either option calls setGender,
 * which restyles both options, stores the code "F" or "M" and notifies any registered listener.
 * validate later checks only whether a code was stored, and shows either the error label or the
 * sublabel through setValid. All child views are looked up once during construction, so every
 * public method relies on setup having run first.
 */
package com.velleria.pjboarding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.res.ResourcesCompat;

import com.velleria.pjcomplete_profile.R;

public class PickGenderView extends LinearLayoutCompat  implements EmptyValidation {

    TextView genderLabelM;
    TextView genderLabelF;
    TextView genderPickError;
    TextView genderSublabel;
    ViewGroup pickFemale;
    ViewGroup pickMale;
    private GenderChangeListener genderChangeListener;


    /**
     * Null until setGender is first called; validate treats null as no choice and any other value,
     * even an empty string, as picked.
     */
    private String pickedGender;

    public PickGenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public PickGenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    private void setup(AttributeSet attrs) {
        setOrientation(VERTICAL);


        // Inflated with no parent, so the layout root's own layout_ attributes are ignored and
        // addView gives it this view's default parameters.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.gender_picker_layout, null);
        addView(v);
        genderLabelM = v.findViewById(R.id.genderLabelM);
        genderLabelF = v.findViewById(R.id.genderLabelF);
        genderPickError = v.findViewById(R.id.genderPickError);
        genderSublabel = v.findViewById(R.id.genderSublabel);
        pickMale = v.findViewById(R.id.pickMale);
        pickFemale = v.findViewById(R.id.pickFemale);
        pickFemale.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setGender("F");
                    }
                }
        );

        pickMale.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setGender("M");
                    }
                }
        );

    }

    /**
     * Also reachable from code, not just from taps; the listener fires on every call, including a
     * repeat of the current choice.
     */
    public void setGender(String g) {

        // Only "F" selects the female styling; any other value, null included, highlights the male
        // option while still being stored as given.
        if ("F".equals(g)) {
            genderLabelM.setTextColor(getResources().getColor(android.R.color.darker_gray));
            genderLabelF.setTextColor(getResources().getColor(android.R.color.white));
            pickFemale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_pick_gender_active, null));
            pickMale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_pick_gender, null));
        } else {
            genderLabelM.setTextColor(getResources().getColor(android.R.color.white));
            genderLabelF.setTextColor(getResources().getColor(android.R.color.darker_gray));
            pickFemale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_pick_gender, null));
            pickMale.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.rounded_pick_gender_active, null));
        }
        pickedGender = g;
        // Runs after pickedGender is updated so the listener receives the new value.
        if(genderChangeListener != null)
        {
            genderChangeListener.onChange(pickedGender);
        }

    }

    /**
     * Error and sublabel are toggled as a pair so exactly one of them is visible.
     */
    public void setValid(boolean isValid) {
        if (isValid) {
            genderPickError.setVisibility(View.GONE);
            genderSublabel.setVisibility(View.VISIBLE);
        } else {
            genderPickError.setVisibility(View.VISIBLE);
            genderSublabel.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean validate(){

        if(pickedGender == null){
            setValid(false);
            return false;
        }else{
            setValid(true);
            return true;
        }
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setGenderChangeListener(GenderChangeListener genderChangeListener) {
        this.genderChangeListener = genderChangeListener;
    }

    public interface GenderChangeListener {
        void onChange(String pickedGender);
    }
}
