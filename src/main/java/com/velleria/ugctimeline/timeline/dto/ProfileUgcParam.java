/*
 * Holds a page number and profile id for a profile content request.
 */
package com.velleria.ugctimeline.timeline.dto;

public class ProfileUgcParam {
    public ProfileUgcParam(Integer page, Long profileId) {
        this.page = page;
        this.profileId = profileId;
    }

    public Integer page;

    public Long profileId;
}
