/*
 * Fragment that only inflates the signup form and sets up its three LoginInputLayout fields for
 * phone, password and verification code; it reads no values and uses no arguments.
 */
package com.velleria.pjlogin;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velleria.pjlogin.views.LoginInputLayout;

public class SignupInputFragment extends Fragment {

    private String mParam1;
    private String mParam2;

    public SignupInputFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment SignupInputFragment.
     */
    public static SignupInputFragment newInstance() {
        // Attaches an empty arguments bundle.
        SignupInputFragment fragment = new SignupInputFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragView = inflater.inflate(R.layout.fragment_signup_input, container, false);
        LoginInputLayout phone = fragView.findViewById(R.id.phone);
        LoginInputLayout password = fragView.findViewById(R.id.password);
        LoginInputLayout codeInput = fragView.findViewById(R.id.codeInput);
        // The phone field only gets a phone keyboard, and its hint and icon stay as the layout
        // sets them.
        phone.textInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The password variation takes effect only together with TYPE_CLASS_TEXT, and it masks the
        // typed characters.
        password.textInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        password.textInput.setHint(R.string.input_passwd);
        password.inputIcon.setBackgroundResource(R.drawable.login_icon_pwd);
        // The code field keeps the input type from the layout; only its hint and icon change.
        codeInput.textInput.setHint(R.string.input_vercode);
        codeInput.inputIcon.setBackgroundResource(R.drawable.login_icon_verify);
        return fragView;
    }
}
