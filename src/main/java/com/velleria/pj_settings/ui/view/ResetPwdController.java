package com.velleria.pj_settings.ui.view;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.velleria.pj_settings.R;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.sharedapi.session.UserSessionApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Drives the send-code button and the code field for resetting a password. Its behaviour matches
 * RemoveAccountController.
 */
public class ResetPwdController {
    public CountDownTimer countDownTimer;
    public String enteredPhone = "";
    public String enteredCode = "";
    public SettingsInputLayout codeInput;
    private AppCompatButton sendCodeBtn;

    private WeakReference<AppCompatActivity> mActivity;

    public ResetPwdController(SettingsInputLayout input, AppCompatButton btn, AppCompatActivity activity) {
        codeInput = input;
        sendCodeBtn = btn;
        mActivity = new WeakReference<>(activity);
    }

    /**
     * Keeps enteredCode equal to the field text after every edit.
     */
    public void setup() {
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
     * The button stays disabled from here until an error, or until the 60-second timer ends after
     * a successful send.
     */
    public void startVerification() {
        //锁定，禁用避免重复验证
        sendCodeBtn.setEnabled(false);
        validatePhone()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(v -> sendCodeVerification())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(new DefaultObserver<String>() {
                    @Override
                    public void onNext(@NonNull String s) {
                        //成功发送短信
                        PjPopupAlert.newInstance()
                                .setTextMessage(mActivity.get().getString(R.string.code_sent_succesfull))
                                .show(mActivity.get());
                        startTimer();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        PjPopupAlert.newInstance()
                                .setTextMessage(e.getMessage())
                                .show(mActivity.get());
                        sendCodeBtn.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * A cold Observable: each subscription triggers one more verifyPhone request and emits its
     * single result.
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
                            public void onNext(@NonNull String s) {
                                observer.onNext(s);
                                observer.onComplete();
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The outer subscriber also shows e's message, so a failure shows
                                // two popups.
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
     * Cancels the previous timer before starting a new one, so there is only one countdown; each
     * tick shows whole seconds, for example 59000 ms shows 59秒.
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
                String leftSeconds = TimeUnit.MILLISECONDS.toSeconds(l)+"秒";
                sendCodeBtn.setText(leftSeconds);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText(mActivity.get().getString(R.string.send_code_repeat));
            }
        }.start();
    }

    /**
     * Only checks for an empty string; any non-empty text passes on to the SMS request.
     */
    private Observable<Boolean> validatePhone() {
        return new Observable<Boolean>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super Boolean> observer) {
                observer.onSubscribe(Disposable.empty());
                if (enteredPhone.isEmpty()) {
                    observer.onError(new Throwable(mActivity.get().getString(R.string.enter_valid_phone)));
                } else {
                    observer.onNext(true);
                    observer.onComplete();
                }
            }
        };
    }

    public void setEnteredPhone (String phone) {
        enteredPhone = phone;
    }

    /**
     * True once any code text exists; correctness is not checked.
     */
    public boolean isValid() {
        return !enteredCode.isEmpty();
    }

    public String getEnteredCode() {
        return enteredCode;
    }
}
