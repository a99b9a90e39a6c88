/*
 * Collects the user's province, city and district through three chained pick dialogs, plus an
 * optional referral code, and submits them. A LocationStorage built in onViewCreated holds the
 * location tree and the current picks. The show…Pick methods open dialogs over its lists, and the
 * on…Pick methods write the chosen name into a field and reveal the next field down. Account data
 * prefills the chain from the top when it arrives. On the next button, all three location fields
 * must validate; then the referral code is sent and, only after that succeeds, the location,
 * before the host activity moves on.
 */
package com.velleria.pjboarding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.velleria.image_picker.LoaderDialog;
import com.velleria.image_picker.LoadingDialogWrapper;
import com.velleria.pjalert.PJLocationPickAlert;
import com.velleria.pjalert.PJLocationpickListener;
import com.velleria.pjalert.PjPopupAlert;
import com.velleria.pjboarding.view.EmptyValidation;
import com.velleria.pjboarding.view.ProfileInputLayout;
import com.velleria.pjboarding.view.ProfileTextLayout;
import com.velleria.pjcomplete_profile.R;
import com.velleria.shared_lib.dto.LocationDto;
import com.velleria.shared_lib.dto.PickableLocationDto;
import com.velleria.shared_lib.dto.UserDto;
import com.velleria.shared_lib.util.AssetsUtil;
import com.velleria.shared_lib.util.LocationStorage;
import com.velleria.shared_lib.views.PjButton;
import com.velleria.sharedapi.profile.ProfileApi;
import com.velleria.sharedapi.profile.dto.UserLocationInfoDto;

import io.reactivex.rxjava3.observers.DefaultObserver;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BoardingCityInfoFragment extends Fragment {

    private BoardingViewModel mBoardingViewModel;

    public static BoardingCityInfoFragment newInstance() {
        BoardingCityInfoFragment fragment = new BoardingCityInfoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private ProfileTextLayout provinceInput, cityInput, districtInput;
    private ProfileInputLayout refcodeInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Failure to read the asset list is logged and leaves the empty list from the field
            // initializer.
            locations = AssetsUtil.getLocations(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view model is scoped to this fragment, not to the activity, so each boarding step
        // gets its own instance.
        if (mBoardingViewModel == null) {
            mBoardingViewModel = new ViewModelProvider(this).get(BoardingViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.city_info_fragment, container, false);
    }

    private List<LocationDto> locations = new ArrayList<>();
    public LocationStorage locationStorage;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fresh storage for each view means the picks start empty whenever the view is
        // recreated; the account prefill below fills them again.
        locationStorage = new LocationStorage();
        locationStorage.loadLocations(getContext());

        //Get fields
        provinceInput = view.findViewById(R.id.province);
        cityInput = view.findViewById(R.id.city);
        districtInput = view.findViewById(R.id.area);

        refcodeInput = view.findViewById(R.id.refcodeInput);
        refcodeInput.textInput.setSingleLine(true);

        PjButton nextStepBtn = view.findViewById(R.id.nextStep);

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

        //Prefill from account data
        LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
        loaderDialog.showDialog();
        // The loader stays up until the first account value arrives; each later emission reruns
        // the whole prefill over the current fields.
        mBoardingViewModel.getAccountData(getActivity()).observe(getViewLifecycleOwner(), new Observer<UserDto>() {
            @Override
            public void onChanged(UserDto userDto) {
                loaderDialog.dismissDialog();
                onProvincePick(locationStorage.getProvince(userDto.getProvince()));
                // The city is applied only once the storage holds a picked province, and the
                // district only once it holds a picked city, so the prefill stops at the first
                // level it cannot resolve.
                if (locationStorage.pickedProvince != null) {
                    onCityPick(locationStorage.getCity(userDto.getCity()));
                }
                if (locationStorage.pickedCity != null) {
                    onDistrictPick(locationStorage.pickedDistrict(userDto.getDistrictId()));
                }
            }
        });

        refcodeInput.textInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        // Only the three location fields are required; the referral code is not validated and is
        // sent even when empty.
        List<EmptyValidation> fieldList = new ArrayList<>();
        fieldList.add(provinceInput);
        fieldList.add(cityInput);
        fieldList.add(districtInput);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean validated = true;
                // Every field is validated with no early exit, so each field runs its own check
                // instead of stopping at the first failure.
                for (int i = 0; i < fieldList.size(); i++) {
                    EmptyValidation emptyValidation = fieldList.get(i);
                    if (!emptyValidation.validate()) {
                        validated = false;
                    }
                }
                if (!validated) {
                    return;
                }

                String refCode = BoardingCityInfoFragment.this.refcodeInput.textInput.getText().toString();
                // Province and city go by name, the district by id; pickedDistrict must be set
                // here, since validation passed only on non-empty field text.
                UserLocationInfoDto locationInfoDto = new UserLocationInfoDto(
                        locationStorage.pickedProvince.name,
                        locationStorage.pickedCity.name,
                        locationStorage.pickedDistrict.id);

                LoadingDialogWrapper loaderDialog = LoaderDialog.instance(getContext());
                loaderDialog.showDialog();

                // The location call is chained by flatMap, so it runs only after addReferral
                // emits; a referral failure skips it and goes straight to onError. No observeOn is
                // used, so the callbacks may run off the main thread, and they post their UI work
                // to the main looper.
                ProfileApi.addReferral(refCode)
                        .subscribeOn(Schedulers.io())
                        .flatMap((String t) -> {
                            return ProfileApi.addUserLocationInfo(locationInfoDto);
                        })
                        .subscribeOn(Schedulers.io())
                        .safeSubscribe(new DefaultObserver<String>() {
                            @Override
                            public void onNext(String placeholder) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loaderDialog.dismissDialog();
                                        // The fragment may have been detached while the request
                                        // ran. The activity is cast to BoardingNavListener, so the
                                        // host must implement it.
                                        if (getActivity() != null) {
                                            ((BoardingNavListener) getActivity()).nextStep();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable e) {
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loaderDialog.dismissDialog();
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        // A message containing "code is invalid" is mapped to the
                                        // localized invalid-referral text; any other error shows
                                        // its raw message after a fixed prefix.
                                        if (e.getMessage() != null && e.getMessage().contains("code is invalid")) {
                                            PjPopupAlert.newInstance().setTextMessage(getString(R.string.referal_code_invalid)).show((AppCompatActivity) getActivity());
                                        } else {
                                            PjPopupAlert.newInstance().setTextMessage("错误: " + e.getMessage()).show((AppCompatActivity) getActivity());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        });
    }

    /**
     * Lists all provinces. On a pick, the city and district are cleared before the new province is
     * applied, so no city from another province survives. Example: changing the province after a
     * full pick empties the city and district text and hides the district field, while the city
     * field stays visible for a new choice.
     */
    private void showProvincePick() {
        PJLocationPickAlert locationPickAlert = new PJLocationPickAlert();
        locationPickAlert.setLocationList(locationStorage.locations);
        locationPickAlert.setPickedLocation(locationStorage.pickedProvince);
        locationPickAlert.show(getActivity().getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new PJLocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto location) {
                resetProvinceTree();
                onProvincePick(locationStorage.getProvince(location.getId()));
            }
        });
    }

    private void showCityPick() {
        PJLocationPickAlert locationPickAlert = new PJLocationPickAlert();
        // With no province picked, the dialog gets no list set.
        if (locationStorage.pickedProvince != null) {
            locationPickAlert.setLocationList(locationStorage.pickedProvince.cities);
        }
        locationPickAlert.setPickedLocation(locationStorage.pickedCity);
        locationPickAlert.show(getActivity().getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new PJLocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto location) {
                // Choosing a city clears the district pick and text first, then applies the new
                // city.
                resetCityTree();
                onCityPick(locationStorage.getCity(location.getId()));
            }
        });
    }

    private void showDistrictPick() {
        PJLocationPickAlert locationPickAlert = new PJLocationPickAlert();
        if (locationStorage.pickedCity != null) {
            locationPickAlert.setLocationList(locationStorage.pickedCity.districts);
        }
        locationPickAlert.setPickedLocation(locationStorage.pickedDistrict);
        locationPickAlert.show(getActivity().getSupportFragmentManager(), "ProvincePickAlert");
        locationPickAlert.setLocationpickListener(new PJLocationpickListener() {
            @Override
            public void onPickLocation(PickableLocationDto location) {
                // Only the district is replaced here; nothing below it is reset, and
                // onDistrictPick reveals the referral field.
                onDistrictPick(locationStorage.pickedDistrict(location.getId()));
            }
        });
    }

    /**
     * A null lookup is ignored and the fields stay as they were. The city field is shown only when
     * the province name written is non-empty, so a blank name hides it.
     */
    private void onProvincePick(LocationDto locationDto) {
        if (locationDto == null) {
            return;
        }
        provinceInput.textInput.setText(locationDto.getName());
        if (!provinceInput.textInput.getText().toString().isEmpty()) {
            cityInput.setVisibility(View.VISIBLE);
        } else {
            cityInput.setVisibility(View.GONE);
        }
    }

    /**
     * As onProvincePick, a lookup that found nothing (null) is ignored.
     */
    private void onCityPick(LocationDto.CityDto cityDto) {
        if (cityDto == null) {
            return;
        }
        cityInput.textInput.setText(cityDto.getName());
        if (!cityInput.textInput.getText().toString().isEmpty()) {
            districtInput.setVisibility(View.VISIBLE);
        } else {
            districtInput.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every pick below the province; pickedProvince itself is left as it is.
     */
    private void resetProvinceTree() {
        locationStorage.pickedCity = null;
        locationStorage.pickedDistrict = null;
        resetCityTree();
    }

    /**
     * Clears the city and district picks and their text, and hides the district field. The city
     * field's visibility and the referral field are left unchanged.
     */
    private void resetCityTree() {
        locationStorage.pickedCity = null;
        locationStorage.pickedDistrict = null;
        cityInput.textInput.setText("");
        districtInput.textInput.setText("");
        districtInput.setVisibility(View.GONE);
    }

    /**
     * A non-empty district reveals the referral code field; a null lookup is ignored, as with onCityPick.
     */
    private void onDistrictPick(LocationDto.DistrictDto districtDto) {
        if (districtDto == null) {
            return;
        }
        districtInput.textInput.setText(districtDto.getName());
        if (!districtInput.textInput.getText().toString().isEmpty()) {
            refcodeInput.setVisibility(View.VISIBLE);
        } else {
            refcodeInput.setVisibility(View.GONE);
        }
    }
}
