package com.velleria.socialsharing.weixin;

import java.io.Serializable;

/**
 * What a UGC share to WeChat carries: the cover image, the post's id, title and text, and the web
 * page of the post.
 */
public class WechatUgcShareDto implements Serializable {
    public String imageUrl;
    public String ugcId;
    public String title;
    public String description;
    /**
     * webUrl has no getter and is read through the field.
     */
    public String webUrl;

    /**
     * Leaves ugcId null.
     */
    public WechatUgcShareDto(String imageUrl, String title, String description, String webUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.webUrl = webUrl;
    }

    /**
     * Fills the four shared fields through the other constructor, then sets ugcId.
     */
    public WechatUgcShareDto(String imageUrl, String ugcId, String title, String description, String webUrl) {
        this(imageUrl, title, description, webUrl);
        this.ugcId = ugcId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUgcId() {
        return ugcId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
