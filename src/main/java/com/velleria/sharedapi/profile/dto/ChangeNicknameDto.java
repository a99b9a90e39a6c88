package com.velleria.sharedapi.profile.dto;

import java.io.Serializable;

/**
 * Body of PUT users when only the nickname changes.
 */
public class ChangeNicknameDto implements Serializable {

    /**
     * The only field, so no other profile value is in this body.
     */
    public String nickname;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
