/*
 * Holds one member's delivery details as write-only fields: callers fill them through the setters,
 * and Gson reads the private fields directly when it builds the request body, so the class has no
 * getters.
 */
package com.velleria.sharedapi.campaign.dto;

import java.io.Serializable;

/**
 * A campaign member's delivery details, sent with Gson to campaign/{id}/pre-survey-member-detail.
 */
public class CampaignMemberDto implements Serializable {

    private Long userId;
    private String name;
    private String phoneNumber;
    /**
     * Province and city are sent by name, while the district further down is sent by its numeric
     * id.
     */
    private String province;
    private String city;
    private Long districtId;
    private String address;

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrictId(Long districtId) {
        this.districtId = districtId;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
