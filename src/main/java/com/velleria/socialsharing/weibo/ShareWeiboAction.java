/*
 * Plain holder for a share's image URL, description, web link and title.
 */
package com.velleria.socialsharing.weibo;

public class ShareWeiboAction {
    public String imageUrl;
    public String description;
    public String webUrl;
    public String title;
}
