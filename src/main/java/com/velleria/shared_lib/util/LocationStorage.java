package com.velleria.shared_lib.util;

import android.content.Context;

import com.velleria.shared_lib.dto.LocationDto;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The bundled location lists and the province, city and district picked from them. Each lookup
 * searches the level below the one picked before it and stores its result (null when nothing
 * matches) as the picked value of its level.
 */
public class LocationStorage {
    /**
     * Stays empty until loadLocations succeeds, so every lookup before that returns null.
     */
    public List<LocationDto> locations = new ArrayList<>();
    public LocationDto pickedProvince;
    public LocationDto.CityDto pickedCity;
    public LocationDto.DistrictDto pickedDistrict;

    /**
     * On any failure the previous list is kept and the error is only printed.
     */
    public void loadLocations(Context context) {
        try {
            locations = AssetsUtil.getLocations(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The province with this name, as stored in a user's profile. */
    public LocationDto getProvince(String name) {
        // Cleared first so a name with no match leaves no earlier pick behind. With several
        // matches the last one is kept.
        pickedProvince = null;
        for (LocationDto province : locations) {
            if (Objects.equals(province.name, name)) {
                pickedProvince = province;
            }
        }
        return pickedProvince;
    }

    public LocationDto getProvince(Long id) {
        pickedProvince = null;
        for (LocationDto province : locations) {
            if (Objects.equals(province.id, id)) {
                pickedProvince = province;
            }
        }
        return pickedProvince;
    }

    /** The city of the picked province with this name. */
    public LocationDto.CityDto getCity(String name) {
        // Null when no province is picked, even if a city of that name exists elsewhere.
        pickedCity = null;
        if (pickedProvince != null) {
            for (LocationDto.CityDto city : pickedProvince.cities) {
                if (Objects.equals(city.name, name)) {
                    pickedCity = city;
                }
            }
        }
        return pickedCity;
    }

    public LocationDto.CityDto getCity(Long id) {
        pickedCity = null;
        if (pickedProvince != null) {
            for (LocationDto.CityDto city : pickedProvince.cities) {
                if (Objects.equals(city.id, id)) {
                    pickedCity = city;
                }
            }
        }
        return pickedCity;
    }

    /**
     * Needs getCity to have picked a city first.
     */
    public LocationDto.DistrictDto pickedDistrict(Long id) {
        pickedDistrict = null;
        if (pickedCity != null) {
            for (LocationDto.DistrictDto district : pickedCity.districts) {
                if (Objects.equals(district.id, id)) {
                    pickedDistrict = district;
                }
            }
        }
        return pickedDistrict;
    }
}
