/*
 * Plain serializable data holder for one survey entry. It bundles a nested question record, a
 * completion value, a campaign membership with its user, a status flag and a type string. All
 * fields are public and no class here has logic.
 */
package com.velleria.pjsurvey_api;

import java.io.Serializable;

public class PjSurveyDto implements Serializable {
    public static class Question {
        public Long id;
        public String type;
        public String question;
        public String category;
        public Long choiceMin;
        public Long choiceMax;
        public String imageName;
        public Long campaignId;
        public boolean openResponseFlag;
        public boolean limitChoice;
        public boolean hasAnyAnswer;
    }
    /**
     * Private nested types, so only the outer class can name them, although campaignMember is a
     * public field.
     */
    private static class SurveyUser {
        public Long id;
        public String login;
    }
    private static class CampaignMember {
        public Long id;
        public Long userId;
        public Long campaignId;
        public SurveyUser user;
    }

    public Question question;
    public Double completion;
    public CampaignMember campaignMember;
    public boolean surveyStatus;
    public String type;
}
