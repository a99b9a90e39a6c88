package com.velleria.shared_lib.api;

/**
 * Web pages of the server that the app shows in its web views.
 */
public final class PJWebRoute {

    private PJWebRoute() {
    }

    public static String challengeDetail(String challengeId) {
        return ApiSettings.BASE_URL + "web/challenge/" + challengeId;
    }

    public static String actionDetail(String userId, String challengeId) {
        return ApiSettings.BASE_URL + "web/challenge/" + challengeId + "/action?userId=" + userId;
    }

    public static String badgeDetail(String badgeId) {
        return ApiSettings.BASE_URL + "web/badge/" + badgeId;
    }
}
