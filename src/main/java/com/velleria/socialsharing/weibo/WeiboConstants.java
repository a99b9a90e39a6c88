/*
 * Constants for Weibo authorization: the redirect URL and comma-separated permission scope that
 * WeiboManager.registerApp passes to AuthInfo, plus a thumbnail size limit.
 */
package com.velleria.socialsharing.weibo;

public interface WeiboConstants {
    public static final String DEFAULT_URL = "https://api.weibo.com/oauth2/default.html";
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write," +
                    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                    "follow_app_official_microblog," + "invitation_write";

    public static final int MAX_THUMBNAIL_SIZE = 320;
}
