/*
 * Collects the current password and a new password typed twice, checks them on the device, then
 * sends a change-password request and reports the outcome in popups. Two text watchers copy the
 * old-password and new-password fields into a ChangePasswordDto kept for the fragment's lifetime.
 * The repeat field is only read when the button is tapped, to compare it with the new one. The
 * button handler runs every field's validate(), then the match check, then subscribes to
 * UserSessionApi.changePassword on an IO thread with results delivered on the main thread. The
 * observer is kept in a field so onDestroyView can dispose it.
 */
package com.velleria.pj_settings.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.EmptyValidation;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.ChangePasswordDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class ChangePwdFragment extends Fragment {

    private PjSettingsViewModel mViewModel;

    /**
     * Reassigned on every submit, so onDestroyView disposes only the most recent request's
     * observer.
     */
    private DisposableObserver<String> changePwdObserver;

    public static ChangePwdFragment newInstance() {
        ChangePwdFragment fragment = new ChangePwdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return  fragment;
    }

    /**
     * Filled in piece by piece by the text watchers below rather than read from the fields at
     * submit time, so it always mirrors the latest text of the old and new password fields.
     */
    private ChangePasswordDto changePasswordDto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created only when missing, so values already typed into this instance are not replaced.
        if (changePasswordDto == null) {
            changePasswordDto = new ChangePasswordDto();
        }
        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_pwd_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // One LengthFilter shared by all three fields; characters typed beyond
        // GeneralConfig.pwdLength are dropped as they are entered.
        final InputFilter.LengthFilter inputFilter = new InputFilter.LengthFilter(GeneralConfig.pwdLength);

        SettingsInputLayout pwdReset = view.findViewById(R.id.oldPassword);
        SettingsInputLayout newPassword = view.findViewById(R.id.newPassword);
        SettingsInputLayout repeatPassword = view.findViewById(R.id.repeatPassword);

        final PjButton nextStepBtn = view.findViewById(R.id.nextStep);
        // Enabled by default; it is turned off only while a change request is in flight.
        nextStepBtn.setEnabled(true);

        pwdReset.textInput.setFilters(new InputFilter[] { inputFilter });
        // The password variation only masks input when combined with TYPE_CLASS_TEXT, so both
        // flags are set on each field.
        pwdReset.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        repeatPassword.textInput.setFilters(new InputFilter[] { inputFilter });
        repeatPassword.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.textInput.setFilters(new InputFilter[] { inputFilter });
        newPassword.textInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        newPassword.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so the DTO holds the field's full current text, including
                // an empty string once the field is cleared.
                changePasswordDto.setNewPassword(editable.toString());
            }
        });

        pwdReset.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changePasswordDto.setOldPassword(editable.toString());
            }
        });

        // Validation runs over this list in order: old password, repeat, new password.
        ArrayList<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(pwdReset);
        fieldList.add(repeatPassword);
        fieldList.add(newPassword);



        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allValid = true;
                // The loop does not stop at the first failure, so every field's validate() runs
                // and each invalid field can flag itself in the same tap.
                for (int x = 0; x < fieldList.size(); x++) {
                    if (!fieldList.get(x).validate()) {
                        allValid = false;
                    }
                }
                if (!allValid) {
                    return;
                }
                // Compares the live text of both fields instead of the DTO, since the repeat field
                // has no watcher; for example "abc1" against "abc2" shows the mismatch popup and
                // returns before any request is made.
                if (!repeatPassword.textInput.getText().toString().equals(newPassword.textInput.getText().toString())) {
                    PjPopupAlert.newInstance()
                            .setTextMessage("错误: " + getString(R.string.input_pwd_notmatch))
                            .show((AppCompatActivity) getActivity());
                    return;
                }
                try {
                    // Turned off before subscribing so a second tap cannot start a parallel
                    // request; onNext and onError turn it back on.
                    nextStepBtn.setEnabled(false);
                    // The request runs on the IO scheduler and its callbacks are switched to the
                    // main thread, because they touch views and show popups.
                    UserSessionApi.changePassword(changePasswordDto, SessionStorage.getLocalUserSt())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(changePwdObserver = new DisposableObserver<String>() {
                                @Override
                                public void onNext(@NonNull String string) {
                                    nextStepBtn.setEnabled(true);
                                    PjPopupAlert.newInstance()
                                            .setTextMessage(getString(R.string.input_pwd_success))
                                            .show((AppCompatActivity) getActivity());
                                    // On success the hosting activity is closed, but only if the
                                    // fragment is still attached to one.
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // An error whose message contains "match" is shown as a
                                    // wrong-old-password message; any other error is shown with
                                    // its raw message after the error prefix, including "null"
                                    // when there is no message.
                                    if (e.getMessage() != null && e.getMessage().contains("match")) {
                                        PjPopupAlert.newInstance()
                                                .setTextMessage("错误: " + getString(R.string.input_old_pwd_notmatch))
                                                .show((AppCompatActivity) getActivity());
                                    } else {
                                        PjPopupAlert.newInstance()
                                                .setTextMessage("错误: " + e.getMessage())
                                                .show((AppCompatActivity) getActivity());
                                    }
                                    nextStepBtn.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } catch (Exception e) {
                    // Only exceptions thrown while building or subscribing to the request land
                    // here; failures of the request itself arrive in onError.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Null until the first submit, so there is nothing to dispose if the button was never
        // tapped.
        if (changePwdObserver != null) {
            changePwdObserver.dispose();
        }
        super.onDestroyView();
    }
}
