/*
 * Drives SMS-code login for a screen that supplies the code input and send button. Clicking send
 * disables the button, checks that enteredPhone is exactly 11 digits, calls
 * UserSessionApi.verifyPhone, and on success shows a popup and starts a one-minute countdown on
 * the button. The button is enabled again on error or when the countdown finishes. Tapping the
 * code field opens an input dialog, and every text change is copied into enteredCode, which
 * isValid and getEnteredCode read. The owner must call setup once and call setEnteredPhone before
 * a send click, because the phone number is only read at click time.
 */
package com.velleria.pjlogin;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjlogin.views.LoginInputLayout;
import com.velleria.sharedapi.session.UserSessionApi;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class LoginVerifyController {
    private AppCompatButton sendCodeBtn;
    /**
     * The activity is held weakly, and every popup, string and fragment-manager use dereferences
     * it with get().
     */
    private WeakReference<AppCompatActivity> mActivity;
    /**
     * Kept in a field so that a new countdown cancels the running one.
     */
    public CountDownTimer countDownTimer;

    public LoginInputLayout codeInput;
    /**
     * The empty default fails the 11-digit check, so a send click before setEnteredPhone ends in
     * the enter-valid-phone error.
     */
    public String enteredPhone = "";
    public String enteredCode = "";

    public LoginVerifyController(LoginInputLayout codeInput, AppCompatButton sendCodeBtn, AppCompatActivity activity) {

        this.codeInput = codeInput;
        this.sendCodeBtn = sendCodeBtn;
        this.mActivity = new WeakReference<>(activity);
    }

    /**
     * Installs all listeners; until it runs, the button and field do nothing and enteredCode stays
     * empty.
     */
    public void setup() {
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled at once so further taps cannot start another request;
                // only onError or the timer's onFinish enables it again.
                sendCodeBtn.setEnabled(false);

                // validatePhone either emits true or fails; flatMap ignores the value and switches
                // to sendCodeVerification, so a failed check skips the network call and goes
                // straight to onError.
                validatePhone()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(b -> {

                            return sendCodeVerification();
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(@io.reactivex.rxjava3.annotations.NonNull String s) {

                                // On success the user is told the code was sent and the button
                                // becomes a countdown.
                                PjPopupAlert.newInstance()
                                        .setTextMessage(mActivity.get().getString(R.string.code_sent_succesfull))
                                        .show(mActivity.get());

                                startTimer();
                            }

                            @Override
                            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                                // The message is either the validation text or the message of the
                                // API's throwable.
                                PjPopupAlert.newInstance()
                                        .setTextMessage(e.getMessage())
                                        .show(mActivity.get());


                                // Enabled again so the user can correct the number and retry.
                                sendCodeBtn.setEnabled(true);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        // The code is entered through a dialog seeded with the field's current text and its hint,
        // using plain text input type.
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PjInputAlert pjinputAlert = new PjInputAlert();
                pjinputAlert.setCurrentValue(codeInput.textInput.getText().toString());
                pjinputAlert.setPlaceholder(codeInput.textInput.getHint().toString());
                pjinputAlert.setInputType(InputType.TYPE_CLASS_TEXT);

                pjinputAlert.show(mActivity.get().getSupportFragmentManager(),
                        PjInputAlert.class.getName());

                // Both live input and submit write back to the field, which fires the TextWatcher
                // below; submit also closes the dialog.
                pjinputAlert.setInputListener(new PjInputAlert.OnInputListener() {
                    @Override
                    public void onInput(String s) {

                        codeInput.textInput.setText(s);
                    }

                    @Override
                    public void onSubmit(String s) {
                        pjinputAlert.dismiss();

                        codeInput.textInput.setText(s);
                    }
                });
            }
        });

        codeInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The value is read through getInputText rather than from the Editable argument.
                enteredCode = codeInput.getInputText();
            }
        });
    }

    /**
     * Wraps verifyPhone so that each subscription sends a new request for the enteredPhone value
     * at that moment. The first response is forwarded and then completes. A failure is forwarded
     * downstream and also shows a generic unknown-error popup, in addition to the caller's own
     * error popup.
     */
    private Observable<String> sendCodeVerification() {
        return new Observable<String>() {
            @Override
            protected void subscribeActual(@io.reactivex.rxjava3.annotations.NonNull Observer<? super String> observer) {
                // An empty disposable is handed over, so disposing downstream does not reach the
                // inner verifyPhone subscription.
                observer.onSubscribe(Disposable.empty());

                UserSessionApi.verifyPhone(enteredPhone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(@io.reactivex.rxjava3.annotations.NonNull String s) {

                                observer.onNext(s);
                                observer.onComplete();

                            }

                            @Override
                            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {

                                observer.onError(e);
                                PjPopupAlert.newInstance()
                                        .setTextMessage(mActivity.get().getString(R.string.unknown_error))
                                        .show(mActivity.get().getSupportFragmentManager(), "PjPopupAlert");

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        };

    }

    /**
     * Emits true for a phone number of exactly 11 ASCII digits and otherwise fails with the
     * localized enter-valid-phone message; a 10-digit number or one with a leading plus sign
     * fails.
     */
    private Observable<Boolean> validatePhone() {
        return new Observable<Boolean>() {
            @Override
            protected void subscribeActual(@io.reactivex.rxjava3.annotations.NonNull Observer<? super Boolean> observer) {
                observer.onSubscribe(Disposable.empty());
                if (!LoginVerifyController.this.enteredPhone.matches("^[0-9]{11}$")) {
                    observer.onError(new Throwable(mActivity.get().getString(R.string.enter_valid_phone)));

                    return;
                }

                observer.onNext(true);
                observer.onComplete();
            }
        };
    }


    /**
     * Counts down 60,000 ms in 1,000 ms ticks. Each tick writes the whole seconds left plus a
     * suffix to the button, so 59,400 ms left shows 59. The button stays disabled throughout, and
     * onFinish enables it again with the resend text.
     */
    private void startTimer() {
        long millisInFuture = TimeUnit.MINUTES.toMillis(1);
        long interval = 1000;

        // Cancelling the previous timer stops two countdowns from writing to the same button.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                String sec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + "秒";
                sendCodeBtn.setText(sec);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText(mActivity.get().getString(R.string.send_code_repeat));
            }
        };

        countDownTimer.start();
    }

    public void setEnteredPhone(String enteredPhone) {
        this.enteredPhone = enteredPhone;
    }

    /**
     * Checks only that some code was entered, not its length or format.
     */
    public boolean isValid() {
        return !enteredCode.isEmpty();
    }

    public String getEnteredCode() {
        return enteredCode;
    }
}
