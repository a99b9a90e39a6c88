package com.velleria.socialsharing.weibo;

import java.io.Serializable;

/**
 * What a UGC share to Weibo carries: the cover image, the post's title and text, and the web page
 * of the post.
 */
public class WeiboUgcShareDto implements Serializable {
    /**
     * Unlike WechatUgcShareDto it carries no post id; only description has a getter, the rest are
     * read as fields.
     */
    public String imageUrl;
    public String title;
    public String description;
    public String webUrl;

    public WeiboUgcShareDto(String imageUrl, String title, String description, String webUrl) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.description = description;
        this.webUrl = webUrl;
    }

    public String getDescription() {
        return description;
    }
}
