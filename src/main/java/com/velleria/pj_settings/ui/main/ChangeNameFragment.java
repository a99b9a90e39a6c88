/*
 * Lets the user change the nickname. The current nickname arrives from the fragment's view model
 * and is shown, and it also seeds a ChangeNicknameDto that every later edit overwrites. Pressing
 * next validates the field, disables the button and sends the DTO through
 * ProfileApi.changeNickname on an IO thread. On success the activity finishes; on error an alert
 * shows the message and the button is enabled again.
 */
package com.velleria.pj_settings.ui.main;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pj_settings.R;
import com.velleria.pj_settings.ui.view.EmptyValidation;
import com.velleria.pj_settings.ui.view.SettingsInputLayout;
import com.velleria.pj_settings.ui.view.SettingsTextLayout;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.ChangeNicknameDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChangeNameFragment extends Fragment {

    /**
     * Shared by the text watcher, the account-data observer and the submit call; whichever of the
     * first two wrote last decides the nickname that is sent.
     */
    private ChangeNicknameDto changeNicknameDto;

    private PjSettingsViewModel mViewModel;

    public static ChangeNameFragment newInstance() {
        ChangeNameFragment fragment = new ChangeNameFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null only the first time onCreate runs for this instance, so an existing DTO keeps its
        // value.
        if (changeNicknameDto == null) {
            changeNicknameDto = new ChangeNicknameDto();
        }
        // Scoped to this fragment, not the activity, so the account data is not shared with other
        // settings fragments.
        mViewModel = new ViewModelProvider(this).get(PjSettingsViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nameinfo_fragment, container, false);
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


        InputFilter[] lengthLimit = new InputFilter[1];
        // Caps the nickname at 30 characters; longer pasted text is cut to fit.
        lengthLimit[0] = new InputFilter.LengthFilter(30);

        SettingsInputLayout nicknameInput = view.findViewById(R.id.nickname);
        SettingsTextLayout oldNickname = view.findViewById(R.id.oldNickname);
        PjButton nextStep = view.findViewById(R.id.nextStep);
        nextStep.setEnabled(true);

        nicknameInput.textInput.setFilters(lengthLimit);
        nicknameInput.textInput.setSingleLine(true);
        nicknameInput.textInput.setHint(R.string.input_new_nickname);
        nicknameInput.sublabel.setText(R.string.nickname_sub);
        nicknameInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including one that clears the field, so the DTO always
                // mirrors the current input text.
                changeNicknameDto.setNickname(editable.toString());
            }
        });


        List<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(nicknameInput);

        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean allFieldsValid = true;
                // Calls validate on every field, without stopping at the first one that fails.
                for (int i = 0; i < fieldList.size(); i++) if (!fieldList.get(i).validate()) allFieldsValid = false;
                if (!allFieldsValid) return;
                try {
                    // Disabled before the request so a second tap cannot send a duplicate; onNext
                    // and onError both enable it again.
                    nextStep.setEnabled(false);
                    // The request runs on the IO scheduler, and its callbacks are delivered on the
                    // main thread because they touch views and the activity.
                    ProfileApi.changeNickname(changeNicknameDto).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .safeSubscribe(new DefaultObserver<String>() {
                                @Override
                                public void onNext(String s) {
                                    nextStep.setEnabled(true);
                                    // getActivity is null once detached, so the finish is
                                    // skipped for a reply arriving after detach.
                                    if (getActivity() != null) getActivity().finish();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    // getActivity is cast to AppCompatActivity because the alert
                                    // is shown through that type.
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
        // Stays visible until the observer below receives the account data.
        loaderDialog.showDialog();

        // Bound to the view lifecycle, so the observer is removed when the view is destroyed and
        // receives the latest value again when a new view is created.
        mViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();
                oldNickname.textInput.setText(userDto.getNickname());
                // Seeds the DTO with the current nickname, so pressing next without editing
                // submits that same nickname.
                changeNicknameDto.setNickname(userDto.getNickname());
            }
        });

    }
}
