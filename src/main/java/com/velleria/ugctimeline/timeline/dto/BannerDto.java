/*
 * Serializable bean for one banner record: numeric ids, creation and update times and a record
 * status, all held as plain values, plus the banner type, image name, link and background colour.
 * It only stores and returns values, with no checks or conversions.
 */
package com.velleria.ugctimeline.timeline.dto;

import java.io.Serializable;

public class BannerDto implements Serializable {
    private float id;
    /**
     * The creation and update times are kept as strings and are never parsed here.
     */
    private  String createdOn;
    private String updatedOn;
    private String recordStatus;
    private float userId;
    private String bannerType;
    public String imageName;
    private  String linkUrl;
    /**
     * TimelineBaseFragment.updateStatusBar(int) reads this string and uses it as the status bar
     * and slider background colour for the selected banner.
     */
    private String bgColor;


    public float getId() {
        return id;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getRecordStatus() {
        return recordStatus;
    }

    public float getUserId() {
        return userId;
    }

    public String getBannerType() {
        return bannerType;
    }

    public String getImageName() {
        return imageName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setId(float id) {
        this.id = id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setRecordStatus(String recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setUserId(float userId) {
        this.userId = userId;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
