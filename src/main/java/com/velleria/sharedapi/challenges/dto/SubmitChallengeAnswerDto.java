package com.velleria.sharedapi.challenges.dto;

import java.io.Serializable;

/**
 * Body of POST badge/badge-answer for a challenge answered with an answer.
 */
public class SubmitChallengeAnswerDto implements Serializable {
    /**
     * Same endpoint as SubmitChallengeLinkDto; answer takes the place of link, and the three ids
     * are sent as strings.
     */
    public String answer;
    public String badgeId;
    public String challengeId;
    public String userId;

    public SubmitChallengeAnswerDto(String answer, String badgeId, String challengeId, String userId) {
        this.answer = answer;
        this.badgeId = badgeId;
        this.challengeId = challengeId;
        this.userId = userId;
    }
}
