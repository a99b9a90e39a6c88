/*
 * Changes the account phone number. The current number from the fragment's view model is shown in
 * trimmed form and stored as the old number in a ChangePhoneDTO. The new-number field and the
 * send-code button are handed to ChangePhoneController, and the button is enabled only while the
 * input strips to exactly 11 digits. Pressing next validates both fields, copies the SMS code into
 * the DTO and sends it with SessionStorage.getLocalUserSt() through UserSessionApi.changePhone. On
 * success the session auth is cleared and the activity finishes; on error an alert shows the
 * message.
 */
package com.velleria.pj_settings.ui.main;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.ChangePhoneController;
import com.velleria.pj_settings.ui.view.EmptyValidation;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pj_settings.ui.view.SettingsTextLayout;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.session.PJSessionManager;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.ChangePhoneDTO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChangePhoneFragment extends Fragment {

    /**
     * Filled from three places: the old number from account data, the new number from the phone
     * watcher, and the code at submit time.
     */
    private ChangePhoneDTO changePhoneDto;

    private PjSettingsViewModel mViewModel;

    public static ChangePhoneFragment newInstance() {
        ChangePhoneFragment fragment = new ChangePhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (changePhoneDto == null) {
            changePhoneDto = new ChangePhoneDTO();
        }
        // Scoped to this fragment, not the activity, so the account data is not shared with other
        // settings fragments.
        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.changephone_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        SettingsTextLayout oldPhone = view.findViewById(R.id.oldPhone);
        SettingsInputLayout phoneNumber = view.findViewById(R.id.phone);
        SettingsInputLayout codeInput = view.findViewById(R.id.codeInput);
        AppCompatButton sendVerificationBtn = view.findViewById(R.id.sendCodeBtn);
        // The controller gets the same phone input and button that the watcher below updates;
        // setup runs before any watcher is attached.
        ChangePhoneController changePhoneController = new ChangePhoneController(phoneNumber, sendVerificationBtn, (AppCompatActivity)getActivity());
        changePhoneController.setup();

        PjButton nextStep = view.findViewById(R.id.nextStep);
        nextStep.setEnabled(true);
        InputFilter[] lengthPhoneLimit = new InputFilter[1];
        lengthPhoneLimit[0] = new InputFilter.LengthFilter(GeneralConfig.phoneLength);


        InputFilter[] smsLengthLimit = new InputFilter[1];
        // Limits the SMS code field to GeneralConfig.smsCodeLength characters, and the numeric
        // input type below keeps the keyboard to digits.
        smsLengthLimit[0] = new InputFilter.LengthFilter(GeneralConfig.smsCodeLength);

        codeInput.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.textInput.setFilters(smsLengthLimit);

        phoneNumber.textInput.setFilters(lengthPhoneLimit);
        phoneNumber.textInput.setFilters(lengthPhoneLimit);
        phoneNumber.textInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Inserts separators while the user types for the CN region, which is why the next watcher
        // strips separators before counting digits.
        phoneNumber.textInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher("CN"));
        phoneNumber.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: formatted text "138 0013 8000" strips to "13800138000", which has 11
                // digits and so enables sending.
                String phoneInput = PhoneNumberUtils.stripSeparators(editable.toString());
                // Only an exact 11-digit number reaches the controller and the DTO; after a digit
                // is deleted, the button is disabled but the DTO keeps the last complete number.
                if (phoneInput.length() == 11) {
                    changePhoneController.setEnteredPhone(phoneInput);
                    changePhoneDto.setNewPhoneNumber(phoneInput);
                    sendVerificationBtn.setAlpha(1f);
                    sendVerificationBtn.setEnabled(true);
                } else {
                    // The reduced alpha shows the disabled state, matching 1f when the button is
                    // enabled.
                    sendVerificationBtn.setAlpha(0.6f);
                    sendVerificationBtn.setEnabled(false);
                }
            }
        });


        List<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(phoneNumber);
        fieldList.add(codeInput);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allFieldsValid = true;
                // Validates both the phone and code fields, without stopping at the first one that
                // fails.
                for (int i = 0; i < fieldList.size(); i++) if (!fieldList.get(i).validate()) allFieldsValid = false;
                if (!allFieldsValid) return;
                // The code is read once here at submit time; no watcher tracks it.
                changePhoneDto.setCode(codeInput.textInput.getText().toString());
                try {
                    // Disabled before the request so a second tap cannot send a duplicate; onNext
                    // and onError both enable it again.
                    nextStep.setEnabled(false);
                    UserSessionApi.changePhone(changePhoneDto, SessionStorage.getLocalUserSt()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<String>() {
                                @Override
                                public void onNext(String s) {
                                    nextStep.setEnabled(true);
                                    // Clearing auth and finishing both need an attached activity,
                                    // so a reply that arrives after detach changes neither.
                                    if (getActivity() != null) {
                                        PJSessionManager.clearAuth(getActivity());
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    PjPopupAlert.newInstance().setTextMessage("错误: " + throwable.getMessage()).show((AppCompatActivity)getActivity());
                                    nextStep.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();

        mViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();
                // A null user only dismisses the loader, leaving the old number in the DTO and on
                // screen unchanged.
                if (userDto != null) {
                    changePhoneDto.setOldPhoneNumber(userDto.getLogin());
                    // The DTO receives the raw login value, while the screen shows the version
                    // formatted by trimCnPhone.
                    oldPhone.textInput.setText(PjStringUtils.trimCnPhone(userDto.getLogin()));
                }
            }
        });

    }
}
