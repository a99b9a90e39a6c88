/*
 * Drives a delivery form with three free-text fields edited in a pop-up, three cascading pickers
 * (province, city, district) fed from location data read from assets, and a phone verification
 * step. Each text change reruns validation, which enables the submit button only when every field
 * is filled and any needed verification is valid. Submitting sends the member's details to the
 * campaign API, changing the phone number first when verification applies. It then tells a
 * listener whether the stored login should be cleared. setUp must run after the activity's layout
 * is set.
 */
package com.velleria.pjsurvey.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.velleria.local_storage.SessionStorage;
import com.velleria.pjalert.PjInputAlert;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjsurvey.R;
import com.velleria.shared_lib.dto.LocationDto;
import com.velleria.shared_lib.dto.PickableLocationDto;
import com.velleria.shared_lib.util.AssetsUtil;
import com.velleria.sharedapi.campaign.BoxCampaignApi;
import com.velleria.sharedapi.campaign.dto.CampaignMemberDto;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DeliveryInputController {
    /**
     * Held weakly so the controller does not keep the activity alive; every use calls get()
     * directly, so calls must happen while the activity still exists.
     */
    private WeakReference<AppCompatActivity> mActivity;
    public DeliveryInputLayout nameInput;
    public DeliveryInputLayout phoneInput;
    public DeliveryInputLayout provinceInput;
    public DeliveryInputLayout cityInput;
    public DeliveryInputLayout districtInput;
    public DeliveryInputLayout addressInput;
    /**
     * Each pick comes from the list of the one above it: a new province clears city and district,
     * and a new city clears district.
     */
    public LocationDto pickedProvince;
    public LocationDto.CityDto pickedCity;
    public LocationDto.DistrictDto pickedDistrict;
    private List<LocationDto> locations = new ArrayList<>();
    public DeliverySubmitformListener submitformListener;
    public AppCompatButton submitForm;
    public String campaignId;
    private PhoneVerifyController phoneVerifyController;
    public boolean didChangeNumber = false;
    /**
     * Phone number stored for the session, read in setUp and shown as the phone field's first
     * value.
     */
    private String currentPhone;
    public DeliveryInputController(AppCompatActivity activity, String campaignId) {
        mActivity = new WeakReference<>(activity);
        this.phoneVerifyController = new PhoneVerifyController(activity);
        this.campaignId = campaignId;
    }

    /**
     * If loading locations throws, the list stays empty, so the province picker has nothing to
     * offer, but the rest of setUp still runs.
     */
    public void setUp() {
        try {
            this.locations = AssetsUtil.getLocations(mActivity.get());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        this.phoneVerifyController.setup();
        nameInput = mActivity.get().findViewById(R.id.name);
        phoneInput = mActivity.get().findViewById(R.id.phone);
        provinceInput = mActivity.get().findViewById(R.id.province);
        cityInput = mActivity.get().findViewById(R.id.city);
        districtInput = mActivity.get().findViewById(R.id.area);
        addressInput = mActivity.get().findViewById(R.id.address);
        submitForm = mActivity.get().findViewById(R.id.submitForm);

        nameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInput(nameInput, 1);
            }
        });
        phoneInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInput(phoneInput, 3);
            }
        });
        addressInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleInput(addressInput, 1);
            }
        });
        provinceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvincePick();
            }
        });
        cityInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityPick();
            }
        });
        districtInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDistrictPick();
            }
        });
        submitForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitForm();
            }
        });
        this.currentPhone = SessionStorage.getUserPhone();
        // The phone text is set before the watchers are attached, so this does not trigger
        // validation; the submit button keeps its layout state until a later edit.
        phoneInput.textInput.setText(currentPhone);
        nameInput.textInput.addTextChangedListener(inputWatcher);
        phoneInput.textInput.addTextChangedListener(inputWatcher);
        provinceInput.textInput.addTextChangedListener(inputWatcher);
        cityInput.textInput.addTextChangedListener(inputWatcher);
        districtInput.textInput.addTextChangedListener(inputWatcher);
        addressInput.textInput.addTextChangedListener(inputWatcher);
        // The verification code field is watched as well, so typing a code can enable submission.
        this.phoneVerifyController.codeInput.textInput.addTextChangedListener(inputWatcher);
    }

    /**
     * The button is disabled to block repeat taps. Only an error enables it again; on success it
     * stays disabled and the listener takes over.
     */
    private void onSubmitForm() {
        submitForm.setEnabled(false);
        // The two observers differ only in the flag passed to the listener: false for a plain
        // submission, true after the phone number was changed.
        DefaultObserver<String> submitObserver = new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                if (submitformListener != null) {
                    submitformListener.onFormSubmited(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                submitForm.setEnabled(true);
                PjPopupAlert.newInstance()
                        .setTextMessage(e.getMessage())
                        .show(mActivity.get());
            }

            @Override
            public void onComplete() {

            }
        };
        DefaultObserver<String> submitWithLogoutObserver = new DefaultObserver<String>() {
            @Override
            public void onNext(String s) {
                if (submitformListener != null) {
                    submitformListener.onFormSubmited(true);
                }
            }

            @Override
            public void onError(Throwable e) {
                submitForm.setEnabled(true);
                PjPopupAlert.newInstance()
                        .setTextMessage(e.getMessage())
                        .show(mActivity.get());
            }

            @Override
            public void onComplete() {}
        };
        // The change path needs both a number that requires verification and a valid verification.
        // changePhone's value is dropped and the member update runs after it, so a failure in
        // either step reaches the same error handler.
        if (this.phoneVerifyController.requirePhoneVerification(this.phoneInput.getInputText()) && this.phoneVerifyController.isValid()) {
            this.phoneVerifyController.changePhone(this.phoneInput.getInputText())
                    .subscribeOn(Schedulers.io())
                    .flatMap(value -> {
                        return submitMemberDetail();
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(submitWithLogoutObserver);
            return;
        }
        // Otherwise, including when verification is needed but not valid, only the member details
        // are sent.
        this.submitMemberDetail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(submitObserver);


    }

    /**
     * Reads the field texts at call time; inside the flatMap that happens only after changePhone
     * emits. Province and city are sent as their displayed names, the district by pickedDistrict's
     * id, so pickedDistrict must be non-null here.
     */
    private Observable<String> submitMemberDetail() {
        CampaignMemberDto memberDto = new CampaignMemberDto();
        memberDto.setAddress(addressInput.getInputText());
        memberDto.setCity(cityInput.getInputText());
        memberDto.setProvince(provinceInput.getInputText());
        memberDto.setName(nameInput.getInputText());
        memberDto.setUserId(SessionStorage.getLocalUserId());
        memberDto.setPhoneNumber(phoneInput.getInputText());
        memberDto.setDistrictId(this.pickedDistrict.id);
        return BoxCampaignApi.updateCampaignMemberDetail(memberDto, this.campaignId);
    }

    private void showProvincePick() {
        LocationPickAlert locationPickAlert = new LocationPickAlert();
        locationPickAlert.setLocationList(this.locations);
        locationPickAlert.setPickedLocation(this.pickedProvince);
        locationPickAlert.show((mActivity.get()).getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new LocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto locationDto) {
                // The picked item is matched back to a LocationDto by id. Picking the current
                // province again returns early, leaving city, district and text as they are; a
                // different one resets city and district.
                Long pickId = locationDto.getId();
                for (int i = 0; i < locations.size(); i++) {
                    if (locations.get(i).id.equals(pickId)) {
                        if (pickedProvince != null) {
                            if (pickedProvince.id.equals(locations.get(i).id)) {
                                return;
                            }
                        }

                        pickedProvince = locations.get(i);
                        resetCity();
                        resetDistrict();
                        break;
                    }
                }
                provinceInput.textInput.setText(locationDto.getName());
            }
        });
    }

    /**
     * Does nothing until a province is picked and lists only that province's cities; repeating the
     * current city is ignored, and a new one clears the district.
     */
    private void showCityPick() {
        if (this.pickedProvince == null) {
            return;
        }
        LocationPickAlert locationPickAlert = new LocationPickAlert();
        locationPickAlert.setLocationList(this.pickedProvince.cities);
        locationPickAlert.setPickedLocation(this.pickedCity);
        locationPickAlert.show((mActivity.get()).getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new LocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto locationDto) {
                Long pickId = locationDto.getId();
                List<LocationDto.CityDto> preCities = pickedProvince.cities;
                for (int i = 0; i < preCities.size(); i++) {
                    if (preCities.get(i).id.equals(pickId)) {
                        if (pickedCity != null) {
                            if (pickedCity.id.equals(preCities.get(i).id)) {
                                return;
                            }
                        }
                        pickedCity = preCities.get(i);
                        resetDistrict();
                        break;
                    }
                }
                cityInput.textInput.setText(locationDto.getName());
            }
        });
    }

    /**
     * Requires a picked city. Any district pick, even the current one, just replaces
     * pickedDistrict, since nothing depends on it below.
     */
    private void showDistrictPick() {
        if (this.pickedCity == null) {
            return;
        }
        LocationPickAlert locationPickAlert = new LocationPickAlert();
        locationPickAlert.setLocationList(this.pickedCity.districts);
        locationPickAlert.setPickedLocation(this.pickedDistrict);
        locationPickAlert.show((mActivity.get()).getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new LocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto locationDto) {
                Long pickId = locationDto.getId();
                List<LocationDto.DistrictDto> preDistricts = pickedCity.districts;
                for (int i = 0; i < preDistricts.size(); i++) {
                    if (preDistricts.get(i).getId().equals(pickId)) {
                        pickedDistrict = preDistricts.get(i);
                        break;
                    }
                }
                districtInput.textInput.setText(locationDto.getName());
            }
        });
    }

    /**
     * Prefills the alert with the field's text and hint. Every keystroke is copied into the field,
     * so validation runs while typing; submit writes the final text and dismisses the alert.
     */
    private void handleInput(DeliveryInputLayout inputLayout, int inputType) {
        PjInputAlert pjinputAlert = new PjInputAlert();
        pjinputAlert.setCurrentValue(inputLayout.textInput.getText().toString());
        pjinputAlert.setPlaceholder(inputLayout.textInput.getHint().toString());
        pjinputAlert.setInputType(inputType);
        pjinputAlert.show((mActivity.get()).getSupportFragmentManager(), PjInputAlert.class.getName());
        pjinputAlert.setInputListener(new PjInputAlert.OnInputListener() {
            @Override
            public void onInput(String text) {
                inputLayout.textInput.setText(text);
            }

            @Override
            public void onSubmit(String text) {
                pjinputAlert.dismiss();
                inputLayout.textInput.setText(text);
            }
        });
    }

    /**
     * Clearing the text fires inputWatcher, so validation reruns and, with an empty field, the
     * submit button is disabled.
     */
    private void resetDistrict() {
        this.districtInput.textInput.setText("");
        this.pickedDistrict = null;
    }

    private void resetCity() {
        this.pickedCity = null;
        this.cityInput.textInput.setText("");
    }

    public interface DeliverySubmitformListener {
        void onFormSubmited(boolean logout);
    }

    /**
     * Also shows the phone verification UI when the entered number needs it and hides it
     * otherwise, on every text change. Fields are checked for emptiness only, so a single space
     * passes.
     */
    private boolean validateInput() {
        if (this.phoneVerifyController.requirePhoneVerification(this.phoneInput.getInputText())) {
            this.phoneVerifyController.showPhoneVerification(this.phoneInput.getInputText());
            if (!this.phoneVerifyController.isValid()) {
                return false;
            }
        } else {
            this.phoneVerifyController.hidePhoneVerification();
        }
        if (this.cityInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        if (this.provinceInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        if (this.districtInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        if (this.nameInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        if (this.phoneInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        if (this.addressInput.textInput.getText().toString().isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Shared by all watched fields; each change reruns the full validation.
     */
    private TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (validateInput()) {
                submitForm.setEnabled(true);
            } else {
                submitForm.setEnabled(false);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    };

    /**
     * Without a listener, a successful submission has no visible effect and the button stays
     * disabled.
     */
    public void setSubmitformListener(DeliverySubmitformListener listener) {
        this.submitformListener = listener;
    }
}
