/*
 * Holds the body of a WeChat login request: PjWechatApi.loginWithWechat turns its public fields
 * into JSON with Gson. Gson reads the fields directly, so the getters and setters do not affect
 * what is sent.
 */
package com.velleria.pjlogin_api;

import java.io.Serializable;

public class WxLoginDto implements Serializable {
    public String phoneNumber;
    public String wechatSocialUniqueId;
    /**
     * No constructor sets code, so it stays null, and Gson leaves it out of the body, unless
     * setCode is called first.
     */
    public String code;

    public WxLoginDto(String phoneNumber, String wechatSocialUniqueId) {
        this.phoneNumber = phoneNumber;
        this.wechatSocialUniqueId = wechatSocialUniqueId;
    }

    public WxLoginDto(String wechatSocialUniqueId) {
        this.wechatSocialUniqueId = wechatSocialUniqueId;
    }


    public WxLoginDto() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWechatSocialUniqueId() {
        return wechatSocialUniqueId;
    }

    public void setWechatSocialUniqueId(String wechatSocialUniqueId) {
        this.wechatSocialUniqueId = wechatSocialUniqueId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
