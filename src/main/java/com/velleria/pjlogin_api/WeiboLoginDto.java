/*
 * Holds the body of a Weibo login request: PjWeiboApi.loginWithWeibo turns its public fields into
 * JSON with Gson. Gson reads the fields directly, so the getters and setters do not affect what is
 * sent.
 */
package com.velleria.pjlogin_api;

import java.io.Serializable;

public class WeiboLoginDto implements Serializable {
    public String phoneNumber;
    public String weiboSocialUniqueId;
    /**
     * No constructor sets code, so it stays null, and Gson leaves it out of the body, unless
     * setCode is called first.
     */
    public String code;

    public WeiboLoginDto(String phoneNumber, String weiboSocialUniqueId) {
        this.phoneNumber = phoneNumber;
        this.weiboSocialUniqueId = weiboSocialUniqueId;
    }

    public WeiboLoginDto(String weiboSocialUniqueId) {
        this.weiboSocialUniqueId = weiboSocialUniqueId;
    }


    public WeiboLoginDto() {
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWeiboSocialUniqueId() {
        return weiboSocialUniqueId;
    }

    public void setWeiboSocialUniqueId(String weiboSocialUniqueId) {
        this.weiboSocialUniqueId = weiboSocialUniqueId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
