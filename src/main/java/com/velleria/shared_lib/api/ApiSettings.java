package com.velleria.shared_lib.api;

/**
 * Where the app's server is. The base URL is the System property "wom.api.base" when set, else the
 * server on this machine; it is read once, when this class is loaded.
 */
public final class ApiSettings {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8086/";
    public static final String BASE_URL = withSlash(System.getProperty("wom.api.base", DEFAULT_BASE_URL));

    /** The notice tab's web page. */
    public static final String NOTICE_PAGE = BASE_URL + "web/notice";

    private ApiSettings() {
    }

    public static String getSurveyUrl(String campaignId, String badgeId, String from) {
        return BASE_URL + "web/survey?campaignId=" + campaignId + "&badgeId=" + badgeId + "&from=" + from;
    }

    /** Help page on linking the social network account with this id. */
    public static String getSnsHelp(String snsId) {
        return BASE_URL + "web/sns-help/" + snsId;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
