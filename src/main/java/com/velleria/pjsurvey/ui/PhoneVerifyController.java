/*
 * Runs the phone-change verification form hosted in an activity. setup binds the send-code button
 * and the code input, which means the activity's content view must already be set.
 * showPhoneVerification records the phone to verify and reveals the form. Tapping send checks the
 * number's format and account status with UserSessionApi, requests a code, and then starts a
 * one-minute countdown on the button. The typed code flows from a PjInputAlert dialog into
 * codeInput and, through a text watcher, into enteredCode, which isValid inspects before
 * changePhone submits the old phone, the new phone and the code.
 */
package com.velleria.pjsurvey.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjsurvey.R;
import com.velleria.sharedapi.session.UserSessionApi;
import com.velleria.sharedapi.session.dto.AccountStatusDto;
import com.velleria.sharedapi.session.dto.ChangePhoneDTO;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class PhoneVerifyController  {

    /**
     * Starts empty, and the 11-digit check in validatePhone rejects it until showPhoneVerification
     * sets a number.
     */
    public String enteredPhone = "";
    public String enteredCode = "";

    private AppCompatButton sendCodeBtn;
    public CountDownTimer countDownTimer;
    private ViewGroup verificationForm;
    /**
     * Every use calls get() without a null check, so each method needs the activity to still be
     * alive.
     */
    private WeakReference<AppCompatActivity> mActivity;

    public DeliveryInputLayout codeInput;
    private String currentUserPhone;

    public PhoneVerifyController(AppCompatActivity activity){
        mActivity = new WeakReference<>(activity);
        // Read once here; requirePhoneVerification and changePhone compare or send this snapshot.
        currentUserPhone = SessionStorage.getUserPhone();
    }

    public void setup(){
        codeInput = mActivity.get().findViewById(R.id.codeInput);

        sendCodeBtn = mActivity.get().findViewById(R.id.sendCodeBtn);
        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks repeat taps while the request is running; the button is enabled again on
                // error or when the countdown finishes.
                sendCodeBtn.setEnabled(false);

                // validatePhone emits true only for an acceptable number, and flatMap then starts
                // the code request. An error from either step skips the rest and reaches onError
                // below.
                validatePhone()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(b -> sendCodeVerification())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new DefaultObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            // The emitted string is not used; the button stays disabled while
                            // startTimer counts down.
                            PjPopupAlert.newInstance()
                                .setTextMessage(mActivity.get().getString(R.string.code_sent_succesfull))
                                .show(mActivity.get());
                            startTimer();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Validation failures carry localized messages, and errors from
                            // UserSessionApi are shown with their own message.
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
        });
        codeInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PjInputAlert inputAlert = new PjInputAlert();

                inputAlert.setCurrentValue(codeInput.textInput.getText().toString());
                inputAlert.setPlaceholder(codeInput.textInput.getHint().toString());
                // The code is entered as plain text, not as a phone or number type.
                inputAlert.setInputType(InputType.TYPE_CLASS_TEXT);

                inputAlert.show(mActivity.get().getSupportFragmentManager(), PjInputAlert.class.getName());

                // The listener is attached after show is called; onInput mirrors each change into
                // the field, and onSubmit also closes the dialog.
                inputAlert.setInputListener(new PjInputAlert.OnInputListener() {
                    @Override
                    public void onInput(String input) {
                        codeInput.textInput.setText(input);
                    }

                    @Override
                    public void onSubmit(String input) {
                        inputAlert.dismiss();
                        codeInput.textInput.setText(input);
                    }
                });
            }
        });

        codeInput.textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Also fires when the dialog's listener calls setText, which keeps enteredCode
                // equal to the field's text.
                enteredCode = codeInput.getInputText();
            }
        });
    }

    /**
     * Wraps UserSessionApi.verifyPhone in an Observable that emits the first result string and
     * then completes. Disposable.empty means disposing downstream does not cancel the inner
     * request.
     */
    private Observable<String> sendCodeVerification(){
        return new Observable<String>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super String> observer) {
                observer.onSubscribe(Disposable.empty());
                UserSessionApi.verifyPhone(enteredPhone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new DefaultObserver<String>() {
                        @Override
                        public void onNext(String s) {
                            observer.onNext(s);
                            observer.onComplete();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is also forwarded to the outer subscriber, whose onError
                            // shows its own popup with the error's message.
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

    private Observable<Boolean> validatePhone(){
        return new Observable<Boolean>() {
            @Override
            protected void subscribeActual(@NonNull Observer<? super Boolean> observer) {
                observer.onSubscribe(Disposable.empty());
                // The number must be exactly 11 ASCII digits, so a 10-digit entry, spaces or a
                // leading plus sign fail before any network call is made.
                if(!enteredPhone.matches("^[0-9]{11}$")){
                    observer.onError(new Throwable(mActivity.get().getString(R.string.enter_valid_phone)));
                    return;
                }

                UserSessionApi.checkAccountStatus(enteredPhone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(new DefaultObserver<AccountStatusDto>() {
                        @Override
                        public void onNext(AccountStatusDto accountStatusDto) {
                            // Outcomes: status false with code 2 gives phone_taken; false with 0
                            // passes; true with 1 gives verify_again_later; true with any other
                            // code passes; false with any other code falls through to phone_taken.
                            if((accountStatusDto.status == false && accountStatusDto.code == 2)){
                                observer.onError(new Throwable(mActivity.get().getString(R.string.phone_taken)));
                            } else if((accountStatusDto.status == false && accountStatusDto.code == 0)){
                                observer.onNext(true);
                                observer.onComplete();
                            } else if (accountStatusDto.status == true) {
                                if(accountStatusDto.code == 1){
                                    observer.onError(new Throwable(mActivity.get().getString(R.string.verify_again_later)));
                                } else {
                                    observer.onNext(true);
                                    observer.onComplete();
                                }
                            } else {
                                observer.onError(new Throwable(mActivity.get().getString(R.string.phone_taken)));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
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
     * Uses the code field's current text rather than enteredCode, and trims all three values
     * before building the request.
     */
    public Observable<String> changePhone(String newPhone){
        return UserSessionApi.changePhone(new ChangePhoneDTO(currentUserPhone.trim(), newPhone.trim(), codeInput.getInputText().trim()), SessionStorage.getLocalUserSt());
    }

    private void startTimer(){
        // The countdown lasts 60,000 ms and ticks every 1000 ms.
        long millis = TimeUnit.MINUTES.toMillis(1);
        // Cancelling the previous countdown keeps two timers from writing to the button at once.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
                // The remaining milliseconds are truncated to whole seconds, so l = 45,300 shows
                // "45秒".
                String text = TimeUnit.MILLISECONDS.toSeconds(l) + "秒";
                sendCodeBtn.setText(text);
            }

            @Override
            public void onFinish() {
                sendCodeBtn.setEnabled(true);
                sendCodeBtn.setText(mActivity.get().getString(R.string.send_code_repeat));
            }
        }.start();
    }

    /**
     * Checks only that some code was typed, not its length or format.
     */
    public boolean isValid(){
        return !enteredCode.isEmpty();
    }

    public void showPhoneVerification(String phone){
        enteredPhone = phone;

        ViewGroup verifyLayout = mActivity.get().findViewById(R.id.verificationInput);
        verifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Exact string comparison against the stored phone, so a value that differs only by
     * surrounding spaces still counts as a change.
     */
    public boolean requirePhoneVerification(String phone){
        if(!currentUserPhone.equals(phone)){
            return true;
        }

        return false;
    }

    public void hidePhoneVerification(){
        ViewGroup view = mActivity.get().findViewById(R.id.verificationInput);
        // GONE frees the form's layout space; enteredPhone, enteredCode and any running countdown
        // are left unchanged.
        view.setVisibility(View.GONE);
    }

    public String getEnteredCode(){
        return enteredCode;
    }
}
