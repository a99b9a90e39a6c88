package com.velleria.local_storage;

import java.io.Serializable;

/**
 * A WeChat (or Weibo) sign-in: the social account's open id and its access token.
 */
public class WXAuthUser implements Serializable {
    /**
     * openid is public and also has accessors; accessToken is reached only through its accessors.
     */
    public String openid;
    private String accessToken;

    /**
     * Leaves both fields null. There is no explicit serialVersionUID, so changing the fields
     * changes the computed one.
     */
    public WXAuthUser() {
    }

    public WXAuthUser(String openid, String accessToken) {
        this.openid = openid;
        this.accessToken = accessToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
