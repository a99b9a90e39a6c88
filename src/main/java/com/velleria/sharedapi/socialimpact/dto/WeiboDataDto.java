/*
 * Receives the followers_count and access_token fields of the weibo/show.json reply, whose
 * underscored names are used directly as JSON keys; followers_count stays 0 when the key is
 * missing.
 */
package com.velleria.sharedapi.socialimpact.dto;

import java.io.Serializable;

public class WeiboDataDto implements Serializable {
    public Long followers_count = 0L;
    public String access_token;

    public Long getFollowers_count() {
        return followers_count;
    }

    public void setFollowers_count(Long followers_count) {
        this.followers_count = followers_count;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
