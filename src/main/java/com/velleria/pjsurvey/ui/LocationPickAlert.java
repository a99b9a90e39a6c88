/*
 * Presents a list of PickableLocationDto items as radio buttons and reports the confirmed choice.
 * onCreateView builds the tint and text colour lists and the margin, onViewCreated adds one button
 * per list item and wires the confirm and cancel buttons, and onResume sizes the window. Callers
 * set the list, an optional preselected location and the listener before calling show. The checked
 * button's tag holds its index in locationList, which is how a checked radio button is mapped back
 * to its item.
 */
package com.velleria.pjsurvey.ui;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velleria.pjsurvey.R;
import com.velleria.shared_lib.dto.PickableLocationDto;
import com.velleria.shared_lib.util.MetricsUtil;

import java.util.List;

/**
 * Dialog listing locations as radio buttons; setLocationList must be called before the view is
 * created, or the dialog closes at once.
 */
public class LocationPickAlert extends DialogFragment implements View.OnClickListener {

    /**
     * Called only from the confirm button, and only when a location is picked.
     */
    protected LocationpickListener locationpickListener;

    protected ColorStateList colorStateList;
    protected ColorStateList textColorStateList;

    /**
     * May be preset through setPickedLocation; items are matched to it by getId equality, not by
     * reference.
     */
    private PickableLocationDto pickedLocation;

    private List<? extends PickableLocationDto> locationList;

    /**
     * Ten dp converted to pixels in onCreateView; it is used both as each button's bottom margin
     * and as its left padding.
     */
    protected int radioMargin;

    public static LocationPickAlert newInstance(){
        LocationPickAlert instance = new LocationPickAlert();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        radioMargin = (int) MetricsUtil.convertDpToPixel(10, getContext());
        colorStateList = ContextCompat.getColorStateList(getContext(), R.color.pj_checkbox);

        // The first state that matches wins: an unchecked button's text is black and a checked
        // button's text is prod_red.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_checked}
        };
        int[] colors = new int[]{getResources().getColor(R.color.black), getResources().getColor(R.color.prod_red)};
        textColorStateList = new ColorStateList(states, colors);

        View alertView = inflater.inflate(R.layout.radio_pick_layout, container, false);

        return alertView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and listener are lost when the dialog is recreated, so it is closed then.
        if (locationList == null) {
            dismissAllowingStateLoss();
            return;
        }

        RadioGroup radioGp = view.findViewById(R.id.radioParent);
        radioGp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton radioButton = getView().findViewById(checkedId);
                // A cleared group reports an id with no matching view, so the callback returns
                // without changing the pick.
                if(radioButton == null) return;
                // The tag is the loop index set below, so it is converted back to an index into
                // locationList.
                Integer pos = Integer.parseInt(radioButton.getTag().toString());
                // If the newly checked item has the same id as the current pick, the pick is
                // cleared instead of replaced.
                if(pickedLocation != null && pickedLocation.getId().equals(locationList.get(pos).getId())){
                    pickedLocation = null;
                    return;
                }
                pickedLocation = locationList.get(pos);
            }
        });

        for(int i = 0; i < locationList.size(); i++){
            AppCompatRadioButton button = makeButton(locationList.get(i).getName());

            // The condition holds only for the last index, which drops the trailing gap; with
            // three items, index 2 gets bottomMargin 0.
            if(i >= locationList.size() - 1){
                RadioGroup.LayoutParams params = (RadioGroup.LayoutParams) button.getLayoutParams();
                params.bottomMargin = 0;
                button.setLayoutParams(params);
            }

            button.setTag(i);
            radioGp.addView(button);

            // The button is added to the group before being checked, so the group tracks it as its
            // checked child.
            if(pickedLocation != null && locationList.get(i).getId().equals(pickedLocation.getId())){
                button.setChecked(true);
            }
        }

        AppCompatButton confirmBtn = view.findViewById(R.id.confirm_btn);
        AppCompatButton cancelBtn = view.findViewById(R.id.cancel_btn);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog always closes; with no pick or no listener, confirm behaves like
                // cancel.
                if(locationpickListener != null && pickedLocation != null){
                    locationpickListener.onPickLocation(pickedLocation);
                }
                dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Builds one radio button using radioMargin and both colour lists, so it may run only after
     * onCreateView has set them.
     */
    protected AppCompatRadioButton makeButton(String name){
        AppCompatRadioButton button = new AppCompatRadioButton(getContext());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = radioMargin;
        button.setLayoutParams(params);
        button.setText(name);
        button.setPadding(radioMargin, 0, 0, 0);
        button.setButtonTintList(colorStateList);
        button.setTextColor(textColorStateList);

        return button;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens while the dialog is being created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        Point size = new Point();

        // Both dimensions are derived from the screen height
        int width = MetricsUtil.getMetricsHeight(getContext());
        int height = MetricsUtil.getMetricsHeight(getContext());

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);

        // The transparent drawable replaces the default window background, so only the inflated
        // layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.setLayout((int)(width*0.35f),(int) (height*0.5f));

        window.setGravity(Gravity.CENTER);
        window.setDimAmount(0.5f);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        // Uses commitAllowingStateLoss instead of the base show's commit, so showing after the
        // host saved its state does not throw IllegalStateException; that state change may then be
        // lost.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void setLocationpickListener(LocationpickListener locationpickListener) {
        this.locationpickListener = locationpickListener;
    }

    public void setPickedLocation(PickableLocationDto pickedLocation) {
        this.pickedLocation = pickedLocation;
    }

    /**
     * The list is only kept in a field and does not survive recreation; it must be set before
     * show.
     */
    public void setLocationList(List<? extends PickableLocationDto> locationList) {
        this.locationList = locationList;
    }

    /**
     * The buttons in this dialog register their own anonymous listeners instead of this one.
     */
    @Override
    public void onClick(View view) {

    }
}
