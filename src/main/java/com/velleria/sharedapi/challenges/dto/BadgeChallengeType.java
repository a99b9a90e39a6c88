/*
 * Lists the challenge kinds, each pairing the key string used to match incoming values with a
 * display label.
 */
package com.velleria.sharedapi.challenges.dto;

public enum BadgeChallengeType {

    ANSWER("answer", "Answer"),
    REVIEW("review", "Regular Review"),
    SUBMIT_LINK("submit_link", "Link"),
    SUBMIT_PICTURE("submit_picture", "Submit Pic."),
    WRITE_BLOG("write_blog", "Create UGC"),
    VISIT_LINK("visit_link", "Visit Link");
    private String key;
    private String value;

    BadgeChallengeType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Lower-cases the constant name, which for every constant here equals its key; for example
     * SUBMIT_LINK gives submit_link.
     */
    public String toValue() {
        return this.name().toLowerCase();
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Matches on the key while ignoring case, so Submit_Link finds SUBMIT_LINK; an unknown or null
     * key returns null.
     */
    public static BadgeChallengeType fromValue(String key) {
        for (BadgeChallengeType badgeChallengeType : BadgeChallengeType.values()) {
            if (badgeChallengeType.key.equalsIgnoreCase(key)) {
                return badgeChallengeType;
            }
        }
        return null;
    }
}
