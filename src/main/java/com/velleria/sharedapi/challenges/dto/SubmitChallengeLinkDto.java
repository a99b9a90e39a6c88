package com.velleria.sharedapi.challenges.dto;

import java.io.Serializable;

/**
 * Body of POST badge/badge-answer for a challenge answered with a link.
 */
public class SubmitChallengeLinkDto implements Serializable {
    /**
     * Same endpoint as SubmitChallengeAnswerDto; link takes the place of answer, with the same
     * three string ids.
     */
    public String link;
    public String badgeId;
    public String challengeId;
    public String userId;

    public SubmitChallengeLinkDto(String link, String badgeId, String challengeId, String userId) {
        this.link = link;
        this.badgeId = badgeId;
        this.challengeId = challengeId;
        this.userId = userId;
    }
}
