package com.velleria.sharedapi.badgedetail.dto;

import com.velleria.sharedapi.profile.dto.ProfileBadeItemDto;

import java.io.Serializable;

/**
 * A badge the user has obtained (GET badge/obtained), with the points the user gained in it.
 */
public class UserBadgeDto implements Serializable {

    /**
     * Has no setters; point reads 0 when the response leaves it out.
     */
    private ProfileBadeItemDto badge;
    private long point;

    public ProfileBadeItemDto getBadge() {
        return badge;
    }

    public long getPoint() {
        return point;
    }
}
