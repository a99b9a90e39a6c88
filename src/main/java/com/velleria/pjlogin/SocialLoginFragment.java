/*
 * Second step of a social sign-in: the user enters a phone number and an SMS verification code,
 * and these are sent with a social account id already held in SessionStorage. onCreate reads the
 * login mode from the loginMode query parameter of the launching intent's data URI. onCreateView
 * configures the two input rows. onViewCreated attaches watchers that copy valid input into one
 * shared SmsLoginDto and enable or disable the buttons. On submit, mLoginMode picks
 * registerWithWechat or registerWithWeibo; each sends its request off the main thread and, on
 * success, opens the home screen through a deep link and finishes the activity.
 */
package com.velleria.pjlogin;

import android.content.Intent;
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
import androidx.fragment.app.Fragment;

import com.velleria.local_storage.PjUser;
import com.velleria.local_storage.SessionStorage;
import com.velleria.local_storage.WXAuthUser;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin.views.LoginInputLayout;
import com.velleria.pjlogin_api.PjWechatApi;
import com.velleria.pjlogin_api.PjWeiboApi;
import com.velleria.pjlogin_api.WeiboLoginDto;
import com.velleria.pjlogin_api.WxLoginDto;
import com.velleria.shared_lib.config.DeepLinkHandler;
import com.velleria.shared_lib.config.GeneralConfig;
import com.velleria.sharedapi.session.dto.SmsLoginDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class SocialLoginFragment extends Fragment {

    /**
     * Stays null unless the launching URI carries loginMode; a null or unrecognised value sends
     * submit to the error popup branch.
     */
    private String mLoginMode;
    public SocialLoginFragment() {

    }

    /**
     * Takes no arguments, because the login mode comes from the host activity's intent rather than
     * from fragment arguments.
     */
    public static SocialLoginFragment newInstance()
    {
        SocialLoginFragment fragment = new SocialLoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment is attached, since getActivity() is dereferenced directly. Example:
        // a URI ending in ?loginMode=weibo sets mLoginMode to "weibo", which the submit handler
        // matches without regard to case.
        Intent intent = getActivity().getIntent();
        if(intent != null && intent.getData() != null) {
            Uri uri = getActivity().getIntent().getData();
            String loginMode = uri.getQueryParameter("loginMode");
            if(loginMode != null) {
                mLoginMode = loginMode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View fragmentView = inflater.inflate(R.layout.fragment_social_login, container, false);
        LoginInputLayout phoneView = fragmentView.findViewById(R.id.phone);

        //setup field for phone input
        InputFilter[] phoneFilters = new InputFilter[1];
        // Both rows are capped at GeneralConfig.phoneLength characters; the phone cap applies to
        // the displayed text, including separators the formatting watcher inserts.
        phoneFilters[0] = new InputFilter.LengthFilter(GeneralConfig.phoneLength);
        InputFilter[] codeFilters = new InputFilter[1];
        codeFilters[0] = new InputFilter.LengthFilter(GeneralConfig.phoneLength);
        phoneView.textInput.setFilters(phoneFilters);
        phoneView.textInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // Formats the number for GeneralConfig.phoneCountry as it is typed; the watcher in
        // onViewCreated strips those separators again before checking the length.
        phoneView.textInput.addTextChangedListener(new PhoneNumberFormattingTextWatcher(GeneralConfig.phoneCountry));
        //verify code field
        LoginInputLayout codeView = fragmentView.findViewById(R.id.codeInput);
        codeView.textInput.setFilters(codeFilters);
        codeView.textInput.setHint(R.string.input_vercode);
        codeView.textInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The code row uses the same layout as the phone row, so its hint, input type and icon are
        // overridden here.
        codeView.inputIcon.setBackgroundResource(R.drawable.login_icon_verify);
        return fragmentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The back row hands off to the host activity's back handling.
        ViewGroup navBackBtn = view.findViewById(R.id.navBack);
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // A single DTO is shared by the watchers and the submit listener: the watchers fill it,
        // and the register methods read the phone and code from it.
        SmsLoginDto smsLoginDto = new SmsLoginDto();
        LoginInputLayout phoneView = view.findViewById(R.id.phone);
        LoginInputLayout codeView = view.findViewById(R.id.codeInput);
        AppCompatButton sendCodeBtn= view.findViewById(R.id.sendVerificationBtn);
        AppCompatButton formSubmitBtn = view.findViewById(R.id.submitForm);

        // The controller receives the phone row and the send button; the phone watcher below
        // passes it each complete number through setEnteredPhone.
        LoginVerifyController loginVerifyController = new LoginVerifyController(phoneView, sendCodeBtn, (AppCompatActivity)getActivity());
        loginVerifyController.setup();
        phoneView.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Separators from the formatting watcher are removed first, so "123 4567 8901"
                // becomes "12345678901", and its 11 characters enable the send button. Shorter or
                // longer input disables the button, and the DTO and controller keep the last
                // 11-digit value.
                String value = PhoneNumberUtils.stripSeparators(s.toString());
                if(value.length() == 11) {
                    loginVerifyController.setEnteredPhone(value);
                    smsLoginDto.setPhone(value);
                    sendCodeBtn.setAlpha(1.0F);
                    sendCodeBtn.setEnabled(true);

                } else {
                    sendCodeBtn.setAlpha(0.6F);
                    sendCodeBtn.setEnabled(false);
                }
            }
        });

        codeView.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code enables submit and is copied into the DTO; clearing the field
                // disables submit but does not clear the stored code.
                if(!s.toString().isEmpty()) {
                    formSubmitBtn.setAlpha(1.0F);
                    formSubmitBtn.setEnabled(true);
                    smsLoginDto.setCode(s.toString());
                } else {
                    formSubmitBtn.setAlpha(0.6F);
                    formSubmitBtn.setEnabled(false);
                }
            }
        });

        formSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit is disabled before the request so repeated taps don't send duplicates;
                // the API error callbacks re-enable it.
                formSubmitBtn.setEnabled(false);
                formSubmitBtn.setAlpha(0.6F);
                // Putting the literal first keeps the comparison from failing when mLoginMode is
                // null.
                if("wechat".equalsIgnoreCase(mLoginMode)) {
                    registerWithWechat(smsLoginDto);
                } else if ("weibo".equalsIgnoreCase(mLoginMode)) {
                    registerWithWeibo(smsLoginDto);
                } else {
                    PjPopupAlert.newInstance()
                            .setTextMessage("错误: login not supported")
                            .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
                }
            }
        });

    }

    /**
     * Reads the stored social auth; an empty openid shows an error and returns before any request
     * is built.
     */
    private void registerWithWechat(SmsLoginDto smsLoginDto) {
        AppCompatButton formSubmitBtn = getView().findViewById(R.id.submitForm);
        WXAuthUser wxAuth = SessionStorage.getWxAuth();

        if(wxAuth.openid.isEmpty()) {
            PjPopupAlert.newInstance()
                    .setTextMessage("错误: 微信 user not found")
                    .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
            return;
        }

        // Combines the phone and code from the SMS form with the stored openid to form the request
        // body.
        WxLoginDto loginDto = new WxLoginDto();
        loginDto.setPhoneNumber(smsLoginDto.getPhone());
        loginDto.setCode(smsLoginDto.getCode());
        loginDto.setWechatSocialUniqueId(wxAuth.openid);

        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views and show dialogs.
        PjWechatApi.loginWithWechat(loginDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<PjUser>() {
                    @Override
                    public void onNext(@NonNull PjUser pjUser) {
                        // The fragment may have been detached while the request was in flight; in
                        // that case the result is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        Map<String, String> queryMap = new HashMap<>();
                        // clearHistory=1 is passed as a query value to the home deep link, and
                        // then this login activity is finished.
                        queryMap.put("clearHistory", "1");
                        DeepLinkHandler.openActivity("pjapp.action.show.HOME", queryMap, getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        // Shows the exception message, then re-enables the submit button looked up
                        // before subscribing so the user can retry.
                        PjPopupAlert.newInstance()
                                .setTextMessage("错误: " + e.getMessage())
                                .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
                        formSubmitBtn.setEnabled(true);
                        formSubmitBtn.setAlpha(1F);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Follows the same flow as registerWithWechat, keyed by SessionStorage.getWeiboUid() instead
     * of an openid; an empty uid stops before any request is made.
     */
    private void registerWithWeibo(SmsLoginDto smsLoginDto) {
        AppCompatButton formSubmitBtn = getView().findViewById(R.id.submitForm);
        String weiboUid = SessionStorage.getWeiboUid();

        if(weiboUid.isEmpty()) {
            PjPopupAlert.newInstance()
                    .setTextMessage("错误: 微博 user not found")
                    .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
            return;
        }

        WeiboLoginDto loginDto = new WeiboLoginDto();
        loginDto.setPhoneNumber(smsLoginDto.getPhone());
        loginDto.setCode(smsLoginDto.getCode());
        loginDto.setWeiboSocialUniqueId(weiboUid);

        // Success and failure are handled exactly as in registerWithWechat: either the home deep
        // link and finish, or an error popup and a re-enabled button.
        PjWeiboApi.loginWithWeibo(loginDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<PjUser>() {
                    @Override
                    public void onNext(@NonNull PjUser pjUser) {
                        if (getActivity() == null) {
                            return;
                        }
                        Map<String, String> queryMap = new HashMap<>();
                        queryMap.put("clearHistory", "1");
                        DeepLinkHandler.openActivity("pjapp.action.show.HOME", queryMap, getActivity());
                        getActivity().finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getActivity() == null) {
                            return;
                        }
                        PjPopupAlert.newInstance()
                                .setTextMessage("错误: " + e.getMessage())
                                .show(getActivity().getSupportFragmentManager(), "PjPopupAlert");
                        formSubmitBtn.setEnabled(true);
                        formSubmitBtn.setAlpha(1F);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
