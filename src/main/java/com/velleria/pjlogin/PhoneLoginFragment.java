/*
 * Builds the SMS-code login screen. onViewCreated shares one SmsLoginDto among its listeners. The
 * phone watcher stores a number of exactly 11 digits, hands it to a LoginVerifyController and
 * enables the send-code button, and the code watcher stores the code and enables submit. Submit is
 * gated on the agreement checkbox, then calls the phone login API and either opens the home screen
 * or shows an error popup. A separate button opens the login flow in password mode.
 */
package com.velleria.pjlogin;

import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.velleria.aggreement_handler.PjLoginPrivacyDialog;
import com.velleria.aggreement_handler.PjLoginPrivacyDialogView;
import com.velleria.local_storage.PjPersistentStorage;
import com.velleria.local_storage.PjUser;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin.views.LoginInputLayout;
import com.velleria.pjlogin.views.PjAgreementText;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.SmsLoginDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PhoneLoginFragment extends Fragment {
    public static com.velleria.pjlogin.PhoneLoginFragment newInstance() {
        return new com.velleria.pjlogin.PhoneLoginFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity().getIntent() != null) {
            Uri data = getActivity().getIntent().getData();
            if (data != null) {
                data.getQueryParameter("loginMode");
            }
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(R.layout.fragment_phone_login, container, false);

        LoginInputLayout phoneInput = v.findViewById(R.id.phone);
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(GeneralConfig.phoneLength)};
        // Caps the verification code field at GeneralConfig.smsCodeLength characters, just as the
        // phone field is capped at GeneralConfig.phoneLength.
        InputFilter[] inputCode = {new InputFilter.LengthFilter(GeneralConfig.smsCodeLength)};

        phoneInput.textInput.setFilters(inputFilter);
        phoneInput.textInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.textInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(GeneralConfig.phoneCountry));

        LoginInputLayout codeLay = v.findViewById(R.id.codeInput);
        codeLay.textInput.setFilters(inputCode);
        codeLay.textInput.setHint(R.string.input_vercode);
        codeLay.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeLay.inputIcon.setBackgroundResource(R.drawable.login_icon_verify);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.findViewById(R.id.navBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // One DTO is captured by every listener below, so the phone and code watchers and the
        // submit handler all read and write the same instance.
        SmsLoginDto dto = new SmsLoginDto();

        LoginInputLayout phoneInput = v.findViewById(R.id.phone);
        LoginInputLayout codeLay = v.findViewById(R.id.codeInput);
        AppCompatButton sendCode = v.findViewById(R.id.sendVerificationBtn);
        AppCompatButton submitForm = v.findViewById(R.id.submitForm);
        AppCompatButton loginOtherBtn = v.findViewById(R.id.loginPwdBtn);
        AppCompatCheckBox agreeCheck = v.findViewById(R.id.agreeCheck);
        PjAgreementText agreeCheckInfo = v.findViewById(R.id.agreeCheckInfo);

        // Switches to password login by reopening the login flow with "loginMode" set to "pwd";
        // this activity is not finished here.
        loginOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> params = new HashMap<>();
                params.put("loginMode", "pwd");
                DeepLinkHandler.openActivity("login/pjapp.action.show.LOGIN", params, getActivity());
            }
        });

        // The cast throws ClassCastException unless the host activity is an AppCompatActivity. The
        // controller gets the phone field and the send-code button.
        LoginVerifyController verifyController = new LoginVerifyController(phoneInput, sendCode, (AppCompatActivity) getActivity());
        verifyController.setup();

        phoneInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Separators inserted by the formatting watcher are removed before counting, so
                // "123-4567-8901" yields 11 digits and enables sending.
                String formattedPhone = PhoneNumberUtils.stripSeparators(editable.toString());
                // Any other length disables send-code, but the DTO and the controller keep the
                // last 11-digit value they were given.
                if (formattedPhone.length() == 11){
                    verifyController.setEnteredPhone(formattedPhone);
                    dto.setPhone(formattedPhone);

                    sendCode.setAlpha(Float.parseFloat("1.0"));
                    sendCode.setEnabled(true);
                } else {
                    sendCode.setAlpha(Float.parseFloat("0.6"));
                    sendCode.setEnabled(false);
                }
            }
        });

        codeLay.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty code enables submit. Emptying the field disables it, but the DTO
                // keeps the previously stored code.
                if (!editable.toString().isEmpty()){
                    submitForm.setAlpha(Float.parseFloat("1.0"));
                    submitForm.setEnabled(true);
                    dto.setCode(editable.toString());
                } else {
                    submitForm.setAlpha(Float.parseFloat("0.6"));
                    submitForm.setEnabled(false);
                }
            }
        });

        submitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same agreement gate as the password screen: with the box unticked, only the
                // dialog shows, and after agreeing the user must tap submit again.
                if(!agreeCheck.isChecked()){
                    PjLoginPrivacyDialog dialog = PjLoginPrivacyDialog.newInstance();
                    dialog.setDialogListener(new PjLoginPrivacyDialogView.OnDialogClickListener() {
                        @Override
                        public void onAgree() {
                            agreeCheck.setChecked(true);
                            dialog.dismiss();
                        }

                        @Override
                        public void onExit() {

                        }
                    });
                    dialog.show(getParentFragmentManager(), "PjLoginPrivacyDialog");
                } else {

                    // Disabled before the request to block repeat taps; only onError restores it,
                    // since success finishes the activity.
                    submitForm.setEnabled(false);
                    submitForm.setAlpha(Float.parseFloat("0.6"));
                    // The subscription is not stored anywhere, so it can outlive this view, and
                    // each callback therefore checks getActivity() first. safeSubscribe wraps the
                    // observer so that exceptions thrown inside its callbacks follow RxJava's
                    // error handling.
                    UserSessionApi.loginWithPhone(dto).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<PjUser>() {
                                @Override
                                public void onNext(@NonNull PjUser pjUser) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Map<String, String> params = new HashMap<>();
                                    params.put("clearHistory", "1");

                                    DeepLinkHandler.openActivity("pjapp.action.show.HOME", params, getActivity());
                                    getActivity().finish();
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    String errMsg = e.getMessage();
                                    // Only messages containing "bad cred" in any letter case are
                                    // replaced with the localized wrong-login text. Other
                                    // messages, including null, are shown unchanged.
                                    if (errMsg != null && errMsg.toLowerCase().contains("bad cred")){
                                        errMsg = getString(R.string.wrong_login);
                                    }

                                    PjPopupAlert.newInstance()
                                            .setTextMessage(errMsg)
                                            .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");

                                    submitForm.setEnabled(true);
                                    submitForm.setAlpha(Float.parseFloat("1.0"));
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });

        // getSavedLogin must return non-null. setText runs the phone watchers, so an 11-digit
        // saved number enables send-code at once, and focus skips to the code field because the
        // phone is already filled.
        String saved_phone = PjPersistentStorage.getSavedLogin(getContext());
        if (!saved_phone.isEmpty()){
            phoneInput.textInput.setText(saved_phone);
            codeLay.textInput.requestFocus();
        } else {
            phoneInput.textInput.requestFocus();
        }
    }
}
