package com.velleria.pj_settings.ui.view;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.velleria.pj_settings.R;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.AccountStatusDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Drives the send-code button and the verification-code field on the change-phone screen. The
 * phone must be set through setEnteredPhone before the button is pressed; the typed code is
 * mirrored into enteredCode.
 */
public class ChangePhoneController {
    public CountDownTimer countDownTimer;
    public String enteredPhone = "";
    public String enteredCode = "";
    public SettingsInputLayout codeInput;
    private AppCompatButton sendCodeBtn;

    /**
     * Held weakly so pending network callbacks do not keep the screen alive; every get() here
     * assumes the activity still exists when a callback runs.
     */
    private WeakReference<AppCompatActivity> mActivity;

    public ChangePhoneController(SettingsInputLayout input, AppCompatButton btn, AppCompatActivity activity) {
        codeInput = input;
        sendCodeBtn = btn;
        mActivity = new WeakReference<>(activity);
    }

    public void setup() {
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //禁用避免重复验证
                sendCodeBtn.setEnabled(false);
                // The account status check runs first, and the code is requested only if it emits
                // true. Any error from either step reaches the single onError below.
                validatePhone()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(v -> sendCodeVerification())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(@NonNull String s) {
                                PjPopupAlert.newInstance()
                                        .setTextMessage(mActivity.get().getString(R.string.code_sent_succesfull))
                                        .show(mActivity.get());
                                // The countdown, not this callback, re-enables the button, so a
                                // successful send blocks another send for a minute.
                                startTimer();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The error message is shown as-is: either a localized string
                                // built in validatePhone or the message of a network error.
                                PjPopupAlert.newInstance()
                                        .setTextMessage(e.getMessage())
                                        .show(mActivity.get());
                                // Only the error path re-enables the button here; without this the
                                // user could never retry after a failure.
                                sendCodeBtn.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

        // Tapping the field opens an input dialog seeded with the current text and hint, and the
        // typed value is written back into the field.
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PjInputAlert pjinputAlert = new PjInputAlert();
                pjinputAlert.setCurrentValue(codeInput.textInput.getText().toString());
                // getHint() must be non-null here, or toString() throws.
                pjinputAlert.setPlaceholder(codeInput.textInput.getHint().toString());
                pjinputAlert.setInputType(InputType.TYPE_CLASS_TEXT);
                pjinputAlert.show(mActivity.get().getSupportFragmentManager(), PjInputAlert.class.getName());
                pjinputAlert.setInputListener(new PjInputAlert.OnInputListener() {
                    @Override
                    public void onInput(String input) {
                        codeInput.textInput.setText(input);
                    }

                    @Override
                    public void onSubmit(String input) {
                        pjinputAlert.dismiss();
                        codeInput.textInput.setText(input);
                    }
                });
            }
        });

        // Keeps enteredCode in step with the field, whether it is typed directly or filled from
        // the dialog, so isValid and getEnteredCode always see the latest text.
        codeInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enteredCode = codeInput.getInputText();
            }
        });
    }

    /**
     * Wraps verifyPhone into a cold Observable that emits the server's string once and completes.
     * It subscribes again, and sends again, on every subscription.
     */
    private Observable<String> sendCodeVerification() {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                UserSessionApi.verifyPhone(enteredPhone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(@NonNull String code) {
                                observer.onNext(code);
                                observer.onComplete();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The error is passed on and a generic popup is also shown. The
                                // outer onError shows a second popup with the raw message.
                                observer.onError(e);
                                PjPopupAlert.newInstance()
                                        .setTextMessage(mActivity.get().getString(R.string.unknown_error))
                                        .show(mActivity.get().getSupportFragmentManager(),
                                                "PjPopupAlert");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };
    }

    /**
     * Checks the account status for enteredPhone and maps it to success or a localized error. With
     * status false, only code 0 passes; code 2 and any other code report the phone as taken. With
     * status true, only code 1 fails, asking the user to wait; every other code passes.
     */
    private Observable<Boolean> validatePhone() {
        return new Observable<Boolean>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super Boolean> observer) {
                observer.onSubscribe(Disposable.empty());
                UserSessionApi.checkAccountStatus(enteredPhone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<AccountStatusDto>() {
                            @Override
                            public void onNext(@NonNull AccountStatusDto accountStatusDto) {
                                // status == false with code 0 is the only success case when status
                                // is false.
                                if (accountStatusDto.status == false) {
                                    if (accountStatusDto.code == 2) {
                                        observer.onError(new Throwable(mActivity.get().getString(R.string.phone_taken)));
                                    } else if (accountStatusDto.code == 0) {
                                        observer.onNext(true);
                                        observer.onComplete();
                                    } else {
                                        observer.onError(new Throwable(mActivity.get()
                                                .getString(R.string.phone_taken)));
                                    }
                                } else {
                                    //监测是否需等待
                                    if (accountStatusDto.code == 1) {
                                        observer.onError(
                                                new Throwable(mActivity.get().getString(R.string.verify_again_later))
                                        );
                                    } else {
                                        observer.onNext(true);
                                        observer.onComplete();
                                    }
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                observer.onError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };
    }

    /**
     * Restarts a 60-second countdown on the button, ticking every 1000 ms. Any running timer is
     * cancelled first, so two timers never write to the button.
     */
    private void startTimer() {
        //启动60s定时
        long timeToWait = TimeUnit.MINUTES.toMillis(1);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(timeToWait, 1000) {
            @Override
            public void onTick(long l) {
                // toSeconds truncates, so the first tick shows 59 or 60 depending on timing, and
                // the label counts down from there.
                String leftSeconds = TimeUnit.MILLISECONDS.toSeconds(l)+"秒";
                sendCodeBtn.setText(leftSeconds);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                // Restores the button text and re-enables it once the wait is over.
                sendCodeBtn.setText(mActivity.get().getString(R.string.send_code_repeat));
            }
        }.start();
    }

    public void setEnteredPhone (String phone) {
        enteredPhone = phone;
    }

    /**
     * Only checks that some code was entered; it says nothing about whether the code is correct.
     */
    public boolean isValid() {
        return !enteredCode.isEmpty();
    }

    public String getEnteredCode() {
        return enteredCode;
    }
}
