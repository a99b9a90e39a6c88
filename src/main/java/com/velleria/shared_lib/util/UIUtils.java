/*
 * Window and view helpers: status-bar colour and icon appearance, hiding the soft keyboard when a
 * non-text view is touched, and turning a fragment of text into a clickable link. Before setting
 * the colour, the colour setters clear translucent-status and enable system-bar background
 * drawing, which the platform needs for setStatusBarColor to show.
 */
package com.velleria.shared_lib.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.appbar.AppBarLayout;

/*
    =========================
        UI Utils
    =========================

 */
public final class UIUtils {


    public static void updateStatusbarColor(Activity activity, String colorHex){
        // A null or empty colorHex does nothing; an unparsable string makes Color.parseColor
        // throw, and the exception is caught and logged.
        if(colorHex==null||colorHex.isEmpty()){
            return;
        }

        try {
            Window window = activity.getWindow();
            int statusBarColor = Color.parseColor(colorHex);
            // Window flags change only when the colour actually differs from the current one.
            if(window.getStatusBarColor()!=statusBarColor) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(statusBarColor);
            }
        } catch (Exception e) {
            Log.e("updateStatusBar:", e.getMessage());
        }

    }


    public static int  getCurrentStatusBarColor(Activity activity){
        return activity.getWindow().getStatusBarColor();
    }

    /**
     * The icon appearance is applied even when colorHex is empty and the colour step returns
     * early; true asks for dark icons suited to a light bar.
     */
    public static void updateStatusbarColor(Activity activity, String colorHex, boolean lightStatusBars){
        updateStatusbarColor(activity,colorHex);
        View decor = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(activity.getWindow(), decor);
        controller.setAppearanceLightStatusBars(lightStatusBars);
    }

    /**
     * Int-colour variant; the icon appearance is set after the colour.
     */
    public static void updateStatusbarColor(Activity activity, int color, boolean lightStatusBars){
        updateStatusbarColor(activity,color);
        View decor = activity.getWindow().getDecorView();
        WindowInsetsControllerCompat controller = new WindowInsetsControllerCompat(activity.getWindow(), decor);
        controller.setAppearanceLightStatusBars(lightStatusBars);
    }


    /**
     * Walks the view tree depth-first and gives every view except EditText and AppBarLayout a
     * touch listener that hides the keyboard, replacing any touch listener the view already had.
     * Children that are AppBarLayout are not descended into, but an AppBarLayout passed in as the
     * root still has its children visited.
     */
    public static void setupKeyboardListeners(View view, final Activity activity) {

        // Set touch listener on the current view to hide virtual keyboard.
        if ((!(view instanceof EditText)) && (!(view instanceof AppBarLayout))) {
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Runs on every touch event, so the keyboard closes as soon as a finger goes
                    // down.
                    hideSoftKeyboard(activity);
                    // The touch is consumed when the view has a click listener; the click itself
                    // is performed only once, when the finger is lifted.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        return v.performClick();
                    }
                    return v.hasOnClickListeners();
                }

            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);
                if (!(innerView instanceof AppBarLayout)) {
                    setupKeyboardListeners(innerView, activity);
                }

            }
        }
    }



    /**
     * Does nothing when no view has focus, since the window token comes from the focused view;
     * errors such as a missing service are printed and swallowed.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (activity.getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        activity.getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Unlike the String overload, this changes the window flags on every call, even when the
     * colour is already set.
     */
    public static void updateStatusbarColor(Activity activity, int statusBarColor){
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        try {
            if(window.getStatusBarColor()!=statusBarColor) {
                window.setStatusBarColor(statusBarColor);
            }
        } catch (Exception e) {
            Log.e("updateStatusBar:", e.getMessage());
        }
    }


    /**
     * Gives the same result as getCurrentStatusBarColor.
     */
    public static int getBarColor(Activity activity){
      return activity.getWindow().getStatusBarColor();
    }





    /**
     * The span runs from the first occurrence of textFragment to the end of its last. With
     * originalText Read terms and terms and fragment terms, it covers 5 to 20, including the words
     * between. A fragment absent from the text gives a start of -1, and setSpan throws. Returns
     * the same TextView.
     */
    public static TextView createLink(TextView textView, String originalText, String textFragment, ClickableSpan textFragmentClick) {
        SpannableString spannableString = new SpannableString(originalText);
        spannableString.setSpan(
                textFragmentClick,
                originalText.indexOf(textFragment), // start of link
                originalText.lastIndexOf(textFragment) + textFragment.length(), // end of link
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);

        return textView;
    }




}
