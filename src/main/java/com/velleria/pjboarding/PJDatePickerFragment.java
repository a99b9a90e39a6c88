/*
 * Shows a full-width dialog pinned to the bottom of the screen, holding a date picker bounded by a
 * minimum in 1900 and the current moment, and reports dates to a listener set through
 * setDateChangedListener. The starting date comes from the year, month and day arguments given to
 * newInstance. Both show methods add the fragment with commitAllowingStateLoss, so showing it
 * after the host has saved its state does not throw.
 */
package com.velleria.pjboarding;

import android.app.Dialog;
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
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velleria.pjcomplete_profile.R;

import java.util.Calendar;

public class PJDatePickerFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Tag used by show(AppCompatActivity); the FragmentManager overload uses the caller's tag
     * instead.
     */
    private static final String TAG = "DatePickerFragment";

    private DatePicker.OnDateChangedListener dateChangedListener;

    /**
     * month follows Calendar's zero-based numbering, which DatePicker.init also expects.
     */
    public static PJDatePickerFragment newInstance(int year, int month, int day) {
        PJDatePickerFragment fragment = new PJDatePickerFragment();
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.age_picker_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView pickBtn = view.findViewById(R.id.pickBtn);
        DatePicker datePickerDialog = view.findViewById(R.id.datePicker);
        // The current moment is the upper bound, so no future date can be picked.
        long maxDate = Calendar.getInstance().getTimeInMillis();
        datePickerDialog.setMaxDate(maxDate);
        Calendar minTimeline = Calendar.getInstance();
        // Calendar months are zero-based, so this lower bound is 1 February 1900, at the current
        // time of day.
        minTimeline.set(1900,1,1);
        datePickerDialog.setMinDate(minTimeline.getTimeInMillis());
        // Defaults apply only when a key is absent: fourteen years before the current year, month
        // 0 and day 0. newInstance always writes all three keys.
        int year = getArguments().getInt("year",Calendar.getInstance().get(Calendar.YEAR)-14);
        int month = getArguments().getInt("month",0);
        int day = getArguments().getInt("day",0);
        datePickerDialog.init(year, month, day, dateChangedListener);
        pickBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set before the dialog is shown; it is lost when the fragment
                // is recreated, and the dialog is then dismissed in onViewCreated. The result is
                // delivered once, on confirmation, as well as on every wheel change through init.
                dateChangedListener.onDateChanged(datePickerDialog, datePickerDialog.getYear(), datePickerDialog.getMonth(), datePickerDialog.getDayOfMonth());
                dismiss();
            }
        });
        if (dateChangedListener == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Removes the title bar and clears the window background so only the inflated layout
        // shows; requestFeature has to run before the dialog's content is set.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /**
     * Replaces the base show, which uses a plain commit, with a commit that allows state loss; the
     * transaction is not added to the back stack.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {

        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void show(AppCompatActivity activity) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(this, TAG);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Span the screen width and anchor the dialog to the bottom
        Window window = getDialog().getWindow();
        // Width of the default display in pixels, for example 1080 on a 1080-wide screen, so the
        // dialog spans edge to edge.
        Point size = new Point();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getSize(size);
        int width = size.x;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.BOTTOM);
    }

    public void setDateChangedListener(DatePicker.OnDateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    @Override
    public void onClick(View v) {
        v.getId();
        dismissAllowingStateLoss();
    }
}
