/*
 * Collects full name, nickname, gender and birth date into one UsernameInfoDto and submits it as a
 * boarding step. Text watchers, the gender listener and the date picker each write straight into
 * that DTO, and account data prefills both the fields and the DTO. The next button requires all
 * four fields to validate, disables itself while addUsernameInfo runs, and on success asks the
 * host activity, as a BoardingNavListener, to advance. The request's subscription is held in a
 * CompositeDisposable that is cleared when the view is destroyed.
 */
package com.velleria.pjboarding;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjboarding.view.EmptyValidation;
import com.velleria.pjboarding.view.PickGenderView;
import com.velleria.pjboarding.view.ProfileInputLayout;
import com.velleria.pjboarding.view.ProfileTextLayout;
import com.velleria.pjcomplete_profile.R;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.UsernameInfoDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.observers.DisposableObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BoardingNameInfoFragment extends Fragment {

    private BoardingViewModel mBoardingViewModel;

    /**
     * Formats and parses birth dates as year-month-day, such as 1990-03-05; the picker and the
     * prefill both use this same instance.
     */
    private SimpleDateFormat dateOnly = new SimpleDateFormat("yyyy-MM-dd");

    public static BoardingNameInfoFragment newInstance() {
        BoardingNameInfoFragment fragment = new BoardingNameInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built once per fragment instance in onCreate and changed by every listener; it is the very
     * object sent on submit.
     */
    private UsernameInfoDto usernameInfo;

    /**
     * Cleared in onDestroyView so that a response arriving after the view is gone is dropped
     * instead of touching released views.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (usernameInfo == null) {
            usernameInfo = new UsernameInfoDto();
        }
        if (mBoardingViewModel == null) {
            mBoardingViewModel = new ViewModelProvider(this).get(BoardingViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.userinfo_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A shared 30-character cap for name and nickname; setFilters replaces any filters the
        // layout had set.
        InputFilter maxLengthFilter = new InputFilter.LengthFilter(30);
        ProfileInputLayout nameInput = view.findViewById(R.id.nameInput);

        ProfileInputLayout nicknameInput = view.findViewById(R.id.nickname);

        ProfileTextLayout birthdateInput = view.findViewById(R.id.birthdateInput);
        PickGenderView genderView = view.findViewById(R.id.genderPicker);
        PjButton nextStepBtn = view.findViewById(R.id.nextStep);
        nextStepBtn.setEnabled(true);

        nameInput.textInput.setFilters(new InputFilter[]{maxLengthFilter});
        nameInput.textInput.setSingleLine(true);
        nameInput.textInput.setHint(R.string.fullname);
        nameInput.sublabel.setText(R.string.namesub);

        nicknameInput.textInput.setFilters(new InputFilter[]{maxLengthFilter});
        nicknameInput.textInput.setHint(R.string.nickname);
        nicknameInput.textInput.setSingleLine(true);
        nicknameInput.sublabel.setText(R.string.nickname_sub);

        birthdateInput.textInput.setHint(R.string.birthdate);
        birthdateInput.sublabel.setVisibility(View.GONE);
        birthdateInput.selectIconBtn.setVisibility(View.VISIBLE);
        // One Calendar is reused across picks. Only its date fields are set and only the date is
        // formatted, so its time of day does not matter.
        Calendar calendar = Calendar.getInstance();
        birthdateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the last picked year, month and day; the prefilled dob does
                // not set these fields.
                PJDatePickerFragment fragment = PJDatePickerFragment.newInstance(usernameInfo.birthYear, usernameInfo.birthMonth, usernameInfo.birthDay);
                fragment.setCancelable(true);
                fragment.setDateChangedListener(new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        usernameInfo.setBirthYear(year);
                        // monthOfYear is zero-based as DatePicker reports it and is stored that
                        // way. Calendar.set uses the same base, so picking 5 March 1990 gives
                        // 1990, 2, 5, which formats to 1990-03-05.
                        usernameInfo.setBirthMonth(monthOfYear);
                        usernameInfo.setBirthDay(dayOfMonth);
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String dob = dateOnly.format(calendar.getTime());
                        usernameInfo.setDob(dob);
                        birthdateInput.textInput.setText(usernameInfo.getDob());
                    }
                });
                fragment.show((AppCompatActivity) getActivity());
            }
        });

        nameInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the DTO in step with every edit, including the text set by the prefill.
                usernameInfo.setName(s.toString());
            }
        });

        nicknameInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                usernameInfo.setNickname(s.toString());
            }
        });

        genderView.setGenderChangeListener(new PickGenderView.GenderChangeListener() {
            @Override
            public void onChange(String gender) {
                usernameInfo.setGender(gender);
            }
        });

        // Name, nickname, gender and birth date are all required.
        List<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(nameInput);
        fieldList.add(nicknameInput);
        fieldList.add(genderView);
        fieldList.add(birthdateInput);

        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean validated = true;
                // All fields are validated without an early exit, so each one runs its own check.
                for (int i = 0; i < fieldList.size(); i++) {
                    EmptyValidation emptyValidation = fieldList.get(i);
                    if (!emptyValidation.validate()) {
                        validated = false;
                    }
                }

                if (!validated) {
                    return;
                }

                try {
                    // Disabling the button blocks a second submit until a result arrives; both
                    // onNext and onError re-enable it.
                    nextStepBtn.setEnabled(false);
                    // observeOn the main thread lets the callbacks touch views and show the alert
                    // directly.
                    disposables.add(ProfileApi.addUsernameInfo(usernameInfo).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableObserver<String>() {
                                @Override
                                public void onNext(String placeholder) {
                                    // The activity is cast to BoardingNavListener, so the host
                                    // must implement it.
                                    nextStepBtn.setEnabled(true);
                                    ((BoardingNavListener) getActivity()).nextStep();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The raw error message is shown after a fixed prefix, and the
                                    // button is enabled again for a retry.
                                    PjPopupAlert.newInstance().setTextMessage("错误: " + e.getMessage()).show((AppCompatActivity) getActivity());
                                    nextStepBtn.setEnabled(true);
                                }

                                @Override
                                public void onComplete() {
                                }
                            }));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Prefill from account data
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();
        // The loader stays up until the first account value arrives. Setting the text fires the
        // watchers, which already copy name and nickname into the DTO; the explicit setters repeat
        // that.
        mBoardingViewModel.getAccountData().observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();
                nicknameInput.textInput.setText(userDto.getNickname());
                nameInput.textInput.setText(userDto.getName());
                usernameInfo.setName(userDto.getName());
                usernameInfo.setNickname(userDto.getNickname());
                try {
                    if (userDto.getDob() != null) {
                        // Parsing and then formatting normalizes the stored date to
                        // year-month-day. A value that fails to parse is logged and leaves both
                        // the birth date field and the DTO's dob unchanged.
                        String dob = dateOnly.format(dateOnly.parse(userDto.getDob()));
                        birthdateInput.textInput.setText(dob);
                        usernameInfo.setDob(dob);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Gender is applied only when present, so a missing value leaves the picker as it
                // is.
                if (userDto.getGender() != null) {
                    genderView.setGender(userDto.getGender());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposes any pending submit so its callbacks no longer run against this view; clear,
        // unlike dispose, keeps the container usable if the view is created again.
        disposables.clear();
        super.onDestroyView();
    }
}
