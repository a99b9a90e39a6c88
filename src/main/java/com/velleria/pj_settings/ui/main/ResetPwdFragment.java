/*
 * Runs the password-reset screen for the signed-in account. It shows the account phone, takes a
 * new password twice and an SMS code, and submits them together. Sending a code requires both
 * password fields to pass validation and match. Submitting re-checks all four fields and the
 * match, then sends the code and password in resetPwdDTO. The phone number comes from the
 * account-data observer, which also hands it to the ResetPwdController. A successful reset
 * finishes the activity.
 */
package com.velleria.pj_settings.ui.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.EmptyValidation;
import com.velleria.pj_settings.ui.view.ResetPwdController;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pj_settings.ui.view.SettingsTextLayout;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.ResetPwdDTO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class ResetPwdFragment extends Fragment {
    /**
     * Fragment-scoped view model whose account data fills the phone field.
     */
    private PjSettingsViewModel mViewModel;
    /**
     * Request body: the phone number comes from the observer, and the code and password are set at
     * submit time.
     */
    private ResetPwdDTO resetPwdDTO;
    /**
     * Kept as a field because both the send-code listener and the account observer use it.
     */
    private ResetPwdController resetPwdController;

    public static ResetPwdFragment newInstance() {
        ResetPwdFragment fragment = new ResetPwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field is assigned only here, so the DTO exists before the observer or the submit
        // listener writes into it.
        if (resetPwdDTO == null) {
            resetPwdDTO = new ResetPwdDTO();
        }

        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.resetpwd_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handle Back Navigation
        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResetPwdFragment.this.getActivity().onBackPressed();
            }
        });

        // Despite the name, this caps both password fields at pwdLength characters; the code field
        // gets its own filter below.
        InputFilter filterCodeLength = new InputFilter.LengthFilter(GeneralConfig.pwdLength);

        SettingsTextLayout phoneInput = view.findViewById(R.id.phone);
        SettingsInputLayout codeInput = view.findViewById(R.id.codeInput);
        SettingsInputLayout newPwdInput = view.findViewById(R.id.newPassword);
        SettingsInputLayout newPwdInput2 = view.findViewById(R.id.repeatPassword);

        newPwdInput2.textInput.setFilters(new InputFilter[]{
                filterCodeLength
        });
        // The password variation masks the typed characters in both fields.
        newPwdInput2.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPwdInput.textInput.setFilters(new InputFilter[]{
                filterCodeLength
        });
        newPwdInput.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        PjButton sendCodeBtn = view.findViewById(R.id.sendCodeBtn);
        // Owns the code field and send button; the account observer later passes it the phone
        // number.
        resetPwdController = new ResetPwdController(codeInput, sendCodeBtn, (AppCompatActivity) getActivity());
        resetPwdController.setup();

        PjButton nextStepBtn = view.findViewById(R.id.nextStep);
        nextStepBtn.setEnabled(true);

        // The SMS code field accepts digits only and is capped at smsCodeLength characters.
        InputFilter filterCodeLength2 = new InputFilter.LengthFilter(GeneralConfig.smsCodeLength);
        InputFilter[] codeInputFilters = new InputFilter[]{
                filterCodeLength2
        };
        codeInput.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.textInput.setFilters(codeInputFilters);

        // Submit validates all four fields, including the phone display.
        ArrayList<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(phoneInput);
        fieldList.add(newPwdInput);
        fieldList.add(newPwdInput2);
        fieldList.add(codeInput);

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && short-circuits: if the first password fails, the second is not validated,
                // and no code is sent either way.
                boolean fieldsValidated = newPwdInput.validate() && newPwdInput2.validate();
                if (fieldsValidated) {
                    // The comparison is an exact, case-sensitive string match. On mismatch an
                    // alert is shown and no code is requested.
                    if (!newPwdInput2.textInput.getText().toString().equals(newPwdInput.textInput.getText().toString())) {
                        PjPopupAlert.newInstance()
                                .setTextMessage("错误: " + getString(R.string.input_pwd_notmatch))
                                .show((AppCompatActivity) ResetPwdFragment.this.getActivity());
                    } else {
                        resetPwdController.startVerification();
                    }
                }
            }
        });

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field runs validate() with no early exit, so each one performs its own
                // check.
                boolean validate = true;
                for (int i = 0; i < fieldList.size(); i++)
                {
                    if (!fieldList.get(i).validate())
                    {
                        validate = false; // one or more fields failed validation
                    }
                }

                if (!validate)
                {
                    return;
                }

                // Is password confirm correct?
                if (!newPwdInput2.textInput.getText().toString().equals(newPwdInput.textInput.getText().toString())) {
                    // The passwords are compared again here because they can be edited after the
                    // code was sent.
                    PjPopupAlert.newInstance()
                            .setTextMessage("错误: " + getString(R.string.input_pwd_notmatch))
                            .show((AppCompatActivity) ResetPwdFragment.this.getActivity());
                } else {
                    // The code and the first password field go into the DTO; the phone is already
                    // set by the observer.
                    resetPwdDTO.setCode(codeInput.textInput.getText().toString());
                    resetPwdDTO.setPassword(newPwdInput.textInput.getText().toString());

                    try {
                        // Disabled while the request is in flight to block repeat submits; both
                        // onNext and onError re-enable it.
                        nextStepBtn.setEnabled(false);
                        Observable<String> observable = UserSessionApi.resetPassword(resetPwdDTO);
                        //需要设置回调的线程，一般为 UI 线程
                        observable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .safeSubscribe(new DefaultObserver<String>() {
                                    @Override
                                    public void onNext(String s) {
                                        nextStepBtn.setEnabled(true);
                                        // On success the whole activity is closed, if the fragment
                                        // is still attached to it.
                                        if (ResetPwdFragment.this.getActivity() == null) {
                                            return;
                                        }
                                        ResetPwdFragment.this.getActivity().finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // The error is shown with a fixed label before the
                                        // throwable's message, then the button is enabled again.
                                        PjPopupAlert.newInstance()
                                                .setTextMessage("错误: " + e.getMessage())
                                                .show((AppCompatActivity) ResetPwdFragment.this.getActivity());
                                        nextStepBtn.setEnabled(true);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });

                    } catch (Exception e) {
                        // Only exceptions from building or subscribing the call reach here, and
                        // they are only logged.
                        e.printStackTrace();
                    }
                }
            }
        });

        // This loader covers the wait for account data; the first onChanged call dismisses it,
        // even with null data.
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();

        // Hook up observers
        mViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();
                // With null data the loader still closes, but the phone field, DTO and controller
                // stay unset.
                if (userDto == null) {
                    return;
                }
                // The controller and the DTO get the raw login; only the displayed text is passed
                // through trimCnPhone.
                resetPwdController.setEnteredPhone(userDto.getLogin());
                //  Prefill data to the fields
                resetPwdDTO.setPhoneNumber(userDto.getLogin());

                String phoneNumber = PjStringUtils.trimCnPhone(userDto.getLogin());
                phoneInput.textInput.setText(phoneNumber);
            }
        });
    }
}
