package com.velleria.shared_lib.config;

import com.velleria.shared_lib.api.ApiSettings;
import com.velleria.wom.BuildConfig;

/**
 * App-wide settings. Web pages and the network probe live on the API server (ApiSettings.BASE_URL).
 */
public final class GeneralConfig {

    public static final String appId = BuildConfig.APPLICATION_ID;
    public static final String appVersion = BuildConfig.VERSION_NAME;
    public static final String mainActivity = "com.velleria.wom.PjMainActivity";

    // Web pages
    public static final String termsCondtionsPage = ApiSettings.BASE_URL + "web/terms";
    public static final String privacyPage = ApiSettings.BASE_URL + "web/privacy";
    public static final String aboutUs = ApiSettings.BASE_URL + "web/about";
    /** Prefix of the shared web page of a UGC post; the post id or the server's share path follows. */
    public static final String WebUgcUrlShowUgc = ApiSettings.BASE_URL + "web/ugc/";
    /** URLs containing this stay inside the app's web view. */
    public static final String WEB_SERVICE_BASE = ApiSettings.BASE_URL;
    /** Base URL of the support chat service. */
    public static final String chatBackend = ApiSettings.BASE_URL;

    // Network check: any HTTP answer from here counts as online
    public static String networkTestDomain = ApiSettings.BASE_URL + "ping";
    public static final int netwrokCheckTimeSec = 3;

    // Phone sign-in; the phone length counts the two spaces the formatter puts in "138 0013 8000"
    public static final String phoneCountry = "CN";
    public static final String phoneCountryCode = "+86";
    public static final int phoneLength = 13;
    public static final int smsCodeLength = 6;
    public static final int pwdLength = 20;

    public static final int MAX_MEDIA_PICK = 9;
    public static final String DEFAULT_CURRENCY = "¥";

    // Social SDKs
    public static final String wechatAppId = "wx0000000000000000";
    public static final String miniappUsername = "gh_000000000000";
    public static final String weiboAppId = "0000000000";
    /** The social impact service id of Weibo. */
    public static final Long defaultWeiboId = 1L;

    public static final class HuaweiPush {
        public static final String appId = "100000000";
    }

    private GeneralConfig() {
    }
}
