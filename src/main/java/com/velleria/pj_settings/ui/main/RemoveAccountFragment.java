/*
 * Runs the screen that deletes the signed-in account. It shows the account phone and lets the user
 * request an SMS code. On confirm it fetches a policy text and shows it in a warning dialog. Only
 * when the user agrees does it send the deletion request. The request DTO is filled in two places:
 * the account-data observer sets the phone number, and the next-step click sets the code. The
 * ResetPwdController sends the code and gets its phone from that same observer once account data
 * arrives.
 */
package com.velleria.pj_settings.ui.main;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.EmptyValidation;
import com.velleria.pj_settings.ui.view.PjDeleteAccountWarning;
import com.velleria.pj_settings.ui.view.ResetPwdController;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pj_settings.ui.view.SettingsTextLayout;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.PjStringUtils;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.session.PJSessionManager;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.RemoveAccountDTO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;

public class RemoveAccountFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProvider(this); it supplies the account data
     * observed in onViewCreated.
     */
    private PjSettingsViewModel mViewModel;
    /**
     * Request body sent by startDeleting. It gets the phone number from the account observer and
     * the SMS code from the next-step click.
     */
    private RemoveAccountDTO removeAccountDTO;

    /**
     * The arguments bundle is empty; the screen takes no parameters.
     */
    public static RemoveAccountFragment newInstance() {
        RemoveAccountFragment fragment = new RemoveAccountFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The field is assigned only here, so the DTO exists before any view callback writes into
        // it.
        if (removeAccountDTO == null) {
            removeAccountDTO = new RemoveAccountDTO();
        }
        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.remove_account_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the toolbar title
        TextView toolbarTitle = view.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.delete_account_title);
        
        // Handle Back Navigation
        ViewGroup navBack = view.findViewById(R.id.navBack);
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back control behaves like the system back action.
                RemoveAccountFragment.this.getActivity().onBackPressed();
            }
        });

        SettingsTextLayout phoneInput = view.findViewById(R.id.phone);
        SettingsInputLayout codeInput = view.findViewById(R.id.codeInput);
        AppCompatButton sendCodeBtn = view.findViewById(R.id.sendCodeBtn);
        // Owns the code field and send button. The account observer below hands it the phone
        // number with setEnteredPhone.
        ResetPwdController resetPwdController = new ResetPwdController(codeInput, sendCodeBtn, (AppCompatActivity) getActivity());
        resetPwdController.setup();

        PjButton nextStepBtn = view.findViewById(R.id.nextStep);
        // The button starts enabled; the checks happen on click rather than by toggling this
        // state.
        nextStepBtn.setEnabled(true);

        InputFilter filterPhoneLength = new InputFilter.LengthFilter(GeneralConfig.phoneLength);
        InputFilter filterCodeLength = new InputFilter.LengthFilter(GeneralConfig.smsCodeLength);
        InputFilter[] codeInputFilters = new InputFilter[]{
                filterCodeLength
        };

        // The code field accepts digits only and is capped at smsCodeLength characters.
        codeInput.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.textInput.setFilters(codeInputFilters);

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPwdController.startVerification();
            }
        });

        // Only the code field is validated here; the phone field is filled from account data.
        ArrayList<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(codeInput);

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loop calls validate() on every field instead of stopping at the first
                // failure, so each field runs its own check.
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

                // The code is stored now so startDeleting can later send it together with the
                // phone number set by the observer.
                removeAccountDTO.setCode(codeInput.textInput.getText().toString());

                try {
                    // This loader covers the policy fetch; both onNext and onError dismiss it.
                    LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
                    loaderDialog.showDialog();

                    // Fetch the delete account policy first
                    io.reactivex.rxjava3.core.Observable<String> policyObservable = 
                        UserSessionApi.getDeleteAccountPolicy();
                    
                    // The request runs on the io scheduler, and callbacks return to the main
                    // thread because they touch dialogs.
                    policyObservable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<String>() {
                                @Override
                                public void onNext(String response) {
                                    // Nothing is deleted yet; the policy text goes into the
                                    // warning dialog, and deletion waits for the user to agree
                                    // there.
                                    loaderDialog.dismissDialog();
                                    
                                    // Show warning dialog
                                    showDeleteAccountDialog(response);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loaderDialog.dismissDialog();
                                    // The throwable's message is shown as is, with no prefix.
                                    PjPopupAlert.newInstance()
                                            .setTextMessage(e.getMessage())
                                            .show((AppCompatActivity) RemoveAccountFragment.this.getActivity());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } catch (Exception e) {
                    // Only exceptions thrown while building or subscribing the call land here, and
                    // they are only logged.
                    e.printStackTrace();
                }
            }
        });

        // A second loader covers the wait for account data; each onChanged call dismisses it.
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();

        // Hook up observers
        mViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();

                String input = userDto.getLogin();
                // With a null or empty login, the phone field, the DTO and the controller are all
                // left unset.
                if (input != null && !input.isEmpty()) {
                    try {
                        // The trimmed form is only for display. If trimming throws, the untrimmed
                        // login is shown instead, and the DTO and controller always get the raw
                        // login.
                        input = PjStringUtils.trimCnPhone(input);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    phoneInput.textInput.setText(input);
                    removeAccountDTO.setPhoneNumber(userDto.getLogin());
                    resetPwdController.setEnteredPhone(userDto.getLogin());
                }
            }
        });
    }

    /**
     * Agreeing closes the dialog and starts deletion. Cancelling closes the dialog and then
     * finishes the whole activity, not just this screen.
     */
    private void showDeleteAccountDialog(String policyContent) {
        PjDeleteAccountWarning dialog = PjDeleteAccountWarning.newInstance();
        dialog.setDeleteAccountPolicy(policyContent);
        dialog.setAgreeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // User confirmed, proceed with deletion
                startDeleting();
            }
        })
        .setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        })
        .show(getParentFragmentManager(), "PjDeleteAccountWarning");
    }

    /**
     * Sends the DTO holding the phone and code gathered earlier. A second loader covers this
     * request.
     */
    private void startDeleting() {
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();

        // Call deleteAccount API
        io.reactivex.rxjava3.core.Observable<String> deleteObservable = 
            UserSessionApi.deleteAccount(removeAccountDTO);
        
        // Same threading as the policy fetch: io for the call, main thread for the dialog
        // callbacks.
        deleteObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        // Account deleted, clear the session
                        if (getActivity() != null) {
                            // The loader is dismissed and the stored auth cleared only while the
                            // fragment is still attached to an activity.
                            loaderDialog.dismissDialog();
                            PJSessionManager.clearAuth(getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Unlike the policy error, this message gets a fixed label in front of the
                        // throwable's message.
                        loaderDialog.dismissDialog();

                        // Show the error message
                        PjPopupAlert.newInstance()
                                .setTextMessage("错误: " + e.getMessage())
                                .show((AppCompatActivity) RemoveAccountFragment.this.getActivity());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
