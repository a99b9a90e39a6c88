package com.velleria.sharedapi.profile.dto;

import java.io.Serializable;

/**
 * Body of PUT users for the onboarding location step: province and city by name, district by id.
 */
public class UserLocationInfoDto implements Serializable {

    /**
     * Names, not ids, for province and city; districtId stays null when no district is given.
     */
    public String province;
    public String city;
    public Long districtId;

    public UserLocationInfoDto(String province, String city, Long districtId) {
        this.province = province;
        this.city = city;
        this.districtId = districtId;
    }
}
