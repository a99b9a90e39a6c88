/*
 * Builds the phone-and-password login screen: onCreateView configures the two input fields, and
 * onViewCreated wires listeners that all share one PasswordLoginDto. Text changes write the
 * stripped phone and the password into that DTO and set the submit button's state from it. Leaving
 * the phone field checks the account status and can redirect to an account-creation login flow.
 * Submitting first requires the agreement checkbox, offered through a privacy dialog, then logs in
 * and opens the home screen. Network calls run on the io scheduler, deliver on the main thread,
 * and are tracked in a CompositeDisposable that is cleared when the view is destroyed.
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
import com.velleria.sharedapi.session.dto.AccountStatusDto;
import com.velleria.sharedapi.session.dto.PasswordLoginDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PasswordLoginFragment extends Fragment {
    /**
     * Collects every subscription the listeners start so onDestroyView can cancel them together;
     * clear() keeps the container usable if the fragment later builds a new view, whereas
     * dispose() would reject later additions.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    public static com.velleria.pjlogin.PasswordLoginFragment newInstance() {
        return new com.velleria.pjlogin.PasswordLoginFragment();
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
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_password_login, container, false);

        LoginInputLayout phoneInput = v.findViewById(R.id.phone);
        // setFilters replaces any filters the layout already set, leaving only this
        // GeneralConfig.phoneLength cap.
        InputFilter[] inputFilter = {new InputFilter.LengthFilter(GeneralConfig.phoneLength)};
        phoneInput.textInput.setFilters(inputFilter);
        phoneInput.textInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The formatting watcher inserts separators for GeneralConfig.phoneCountry, which is why
        // the listener in onViewCreated strips them before storing the number.
        phoneInput.textInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(GeneralConfig.phoneCountry));

        LoginInputLayout passwordInput = v.findViewById(R.id.passwordInput);
        passwordInput.textInput.setHint(R.string.input_passwd);
        // The password variation only takes effect together with TYPE_CLASS_TEXT; the pair masks
        // the typed characters.
        passwordInput.textInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.inputIcon.setBackgroundResource(R.drawable.login_icon_pwd);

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

        // A single DTO is captured by every listener below, so it always holds the latest phone
        // and password and lives as long as this view.
        PasswordLoginDto dto = new PasswordLoginDto();

        LoginInputLayout phoneInput = v.findViewById(R.id.phone);
        LoginInputLayout passwordInput = v.findViewById(R.id.passwordInput);
        AppCompatButton submitBtn = v.findViewById(R.id.submitForm);
        AppCompatCheckBox agreeCheck = v.findViewById(R.id.agreeCheck);
        PjAgreementText agreeCheckInfo = v.findViewById(R.id.agreeCheckInfo);

        // This watcher is added after the formatting watcher from onCreateView and sees the
        // formatted text, so separators are stripped first; for example "12-34" is stored as
        // "1234".
        phoneInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String formattedPhone = PhoneNumberUtils.stripSeparators(editable.toString());
                dto.setUsername(formattedPhone);
                // Uses the same enabled/alpha rule as setEnabledLogin. The decision comes from
                // dto.isValid(), the same check the password watcher uses, so edits to either
                // field drive one shared button state.
                if (dto.isValid()){
                    submitBtn.setEnabled(true);
                    submitBtn.setAlpha(Float.parseFloat("1.0"));
                } else {
                    submitBtn.setEnabled(false);
                    submitBtn.setAlpha(Float.parseFloat("0.6"));
                }
            }
        });

        phoneInput.textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {
                // The status check runs only when the phone field loses focus and
                // dto.isPhoneValid() accepts the number, not on every keystroke.
                if (!focus){
                    if (dto.isPhoneValid()){
                        // Submit stays disabled while the status request is in flight; both onNext
                        // and onError re-enable it.
                        setEnabledLogin(submitBtn, false);
                        disposables.add(UserSessionApi.checkAccountStatus(dto.username).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<AccountStatusDto>() {
                                    @Override
                                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull AccountStatusDto status) {
                                        setEnabledLogin(submitBtn, true);
                                        // A true status redirects to the login flow in
                                        // "createAccount" mode and passes the entered phone along.
                                        // Otherwise the user stays on this screen.
                                        if (status.status) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("loginMode", "createAccount");
                                            params.put("phone", dto.getUsername());

                                            DeepLinkHandler.openActivity("login/pjapp.action.show.LOGIN",
                                                    params,
                                                    getActivity()
                                            );
                                        }
                                    }

                                    @Override
                                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable throwable) {
                                        // On failure the button is re-enabled and no message is
                                        // shown, so the user can still continue with a password
                                        // login.
                                        setEnabledLogin(submitBtn, true);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }));

                    }
                }
            }
        });

        passwordInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit stores the full password text and re-runs the whole-DTO validity check
                // to set the submit button.
                dto.setPassword(editable.toString());
                boolean valid = dto.isValid();
                setEnabledLogin(submitBtn, valid);
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the box unticked, no request is sent and only the dialog appears. onAgree
                // ticks the box and dismisses the dialog, but the user must tap submit again to
                // log in. onExit leaves the box as it was.
                if (!agreeCheck.isChecked()){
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
                    // Disabling before the request prevents duplicate submissions. Only onError
                    // re-enables the button, because success finishes the activity.
                    setEnabledLogin(submitBtn, false);
                    disposables.add(UserSessionApi.loginWithWithPassword(dto).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<PjUser>() {
                                @Override
                                public void onNext(@NonNull PjUser pjUser) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("clearHistory", "1");

                                    // Opens home with "clearHistory" set to "1", then finishes
                                    // this activity so the login screen is gone.
                                    DeepLinkHandler.openActivity("pjapp.action.show.HOME", params, getActivity());
                                    getActivity().finish();
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    // Matching is by message text: "Unauthorized" is
                                    // case-sensitive and "bad cred" is checked in lower case.
                                    // Either one shows the localized wrong-login string. Any other
                                    // error, including a null message, falls to the else branch.
                                    if (e.getMessage() != null && (e.getMessage().contains("Unauthorized") || e.getMessage().toLowerCase().contains("bad cred"))){
                                        PjPopupAlert.newInstance()
                                                .setTextMessage(getString(R.string.wrong_login))
                                                .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
                                    } else {
                                        // Shows the raw message after a fixed prefix; a null
                                        // message is concatenated as the text "null".
                                        PjPopupAlert.newInstance()
                                                .setTextMessage("错误: " +e.getMessage())
                                                .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
                                    }

                                    setEnabledLogin(submitBtn, true);
                                }

                                @Override
                                public void onComplete() {
                                }
                            }));
                }
            }
        });

        // getSavedLogin must return a non-null string for isEmpty. setText fires both phone
        // watchers, so the DTO and button state update as if the number had been typed.
        String saved_phone = PjPersistentStorage.getSavedLogin(getContext());
        if (!saved_phone.isEmpty()){
            phoneInput.textInput.setText(saved_phone);
        }
        // Focusing the phone field means that moving to the password field triggers the status
        // check for a pre-filled number too.
        phoneInput.textInput.requestFocus();
    }

    @Override
    public void onDestroyView() {
        // Cancels in-flight status and login requests so their callbacks cannot run against a
        // destroyed view or a detached fragment.
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Enabled buttons are fully opaque; disabled ones drop to 0.6 alpha as the visual cue.
     */
    private void setEnabledLogin(AppCompatButton submitBtn, boolean valid) {
        if (valid){
            submitBtn.setEnabled(true);
            submitBtn.setAlpha(Float.parseFloat("1.0"));
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setAlpha(Float.parseFloat("0.6"));
        }
    }
}
