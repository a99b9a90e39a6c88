package com.velleria.sharedapi.profile.dto;

import java.io.Serializable;

/**
 * One entry of badge/top-editors: an editor the new user may follow, with the editor's score.
 */
public class TopEditorsDto implements Serializable {

    public Long userId;
    public String nickname;
    public String profileImage;
    /**
     * Has no getter and is read through the field; null when the entry carries no score.
     */
    public Long editorScore;

    public Long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
