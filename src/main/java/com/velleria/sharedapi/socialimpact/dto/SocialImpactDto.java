/*
 * Holds one social impact record as private fields with getters and setters: image name, user and
 * SNS service ids, social_flag, user URL, service icon, description, rank, follower count and SNS
 * token. SocialImpactApi.submitUserWeibo sends it as Gson JSON and reads the reply into the same
 * type, so the JSON keys are exactly these field names, including the underscored social_flag.
 */
package com.velleria.sharedapi.socialimpact.dto;

import java.io.Serializable;

public class SocialImpactDto implements Serializable {
    private String imageName;
    private Long userId;
    private Long snsServiceId;
    /**
     * A Boolean wrapper, so the flag can be null, and Gson then leaves it out of the JSON.
     */
    private Boolean social_flag;
    private String snsUserUrl;
    private String snsServiceIcon;
    private String snsServiceDescription;
    private Integer snsServiceRank;
    /**
     * followerCount starts at 0L rather than null, so it is sent as 0 until it is set; every other
     * field starts null and is left out of the JSON until it is given a value.
     */
    private Long followerCount = 0L;
    private String snsToken;

    public Long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(Long followerCount) {
        this.followerCount = followerCount;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getSnsServiceId() {
        return snsServiceId;
    }

    public void setSnsServiceId(Long snsServiceId) {
        this.snsServiceId = snsServiceId;
    }

    public Boolean getSocial_flag() {
        return social_flag;
    }

    public void setSocial_flag(Boolean social_flag) {
        this.social_flag = social_flag;
    }

    public String getSnsUserUrl() {
        return snsUserUrl;
    }

    public void setSnsUserUrl(String snsUserUrl) {
        this.snsUserUrl = snsUserUrl;
    }

    public String getSnsServiceDescription() {
        return snsServiceDescription;
    }

    public void setSnsServiceDescription(String snsServiceDescription) {
        this.snsServiceDescription = snsServiceDescription;
    }

    public Integer getSnsServiceRank() {
        return snsServiceRank;
    }

    public void setSnsServiceRank(Integer snsServiceRank) {
        this.snsServiceRank = snsServiceRank;
    }

    public String getSnsServiceIcon() {
        return snsServiceIcon;
    }

    public void setSnsServiceIcon(String snsServiceIcon) {
        this.snsServiceIcon = snsServiceIcon;
    }

    public String getSnsToken() {
        return snsToken;
    }

    public void setSnsToken(String snsToken) {
        this.snsToken = snsToken;
    }
}
