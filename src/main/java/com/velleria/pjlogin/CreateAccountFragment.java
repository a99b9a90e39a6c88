/*
 * Reuses the phone login screen for sign-up: it inherits the layout and behaviour of
 * PhoneLoginFragment, sets the toolbar title to the sign-up text, and fills the phone field from a
 * "phone" query parameter in the data URI of the launching intent.
 */
package com.velleria.pjlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velleria.pjlogin.views.LoginInputLayout;

public class CreateAccountFragment extends PhoneLoginFragment {
    public CreateAccountFragment() {

    }

    public static CreateAccountFragment newInstance() {

        return new CreateAccountFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // If the parent creates no view, there is no toolbar to retitle, so the null is passed
        // straight back.
        if (view == null) {
            return view;
        }

        TextView toolbarTitle = view.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.signup);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every step after this reads the activity's intent, so without an activity there is
        // nothing to prefill.
        if (getActivity() == null) {
            return;
        }

        // Prefill entered phone with phone string from intent
        if (getActivity().getIntent() != null) {
            if (getActivity().getIntent().getData() != null) {
                String phone = getActivity().getIntent().getData().getQueryParameter("phone");

                // A missing or empty parameter leaves the field as it is; a data URI whose query
                // is phone=13800000000 puts that text into the phone input.
                if (phone != null && !phone.isEmpty()) {
                    LoginInputLayout inputLayout = view.findViewById(R.id.phone);
                    inputLayout.textInput.setText(phone);
                }
            }
        }
    }
}
