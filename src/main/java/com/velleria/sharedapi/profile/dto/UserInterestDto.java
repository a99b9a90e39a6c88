/*
 * Wraps a list of badge ids, which starts empty, in a Serializable object; setBadgesId replaces
 * the list and can set it to null.
 */
package com.velleria.sharedapi.profile.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInterestDto implements Serializable {

    public List<Long> badgesId = new ArrayList<>();

    public List<Long> getBadgesId() {
        return badgesId;
    }

    public void setBadgesId(List<Long> badgesId) {
        this.badgesId = badgesId;
    }
}
