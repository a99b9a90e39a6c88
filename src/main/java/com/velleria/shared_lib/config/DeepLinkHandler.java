package com.velleria.shared_lib.config;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velleria.shared_lib.util.PjStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * All in-app navigation. A route is "path/pjapp.action.show.X" (or just the action): the activity is
 * found by its action, and the query map travels as the query of the data Uri app://npjapp/path,
 * which is what the target activities read with getData().getQueryParameter().
 * The query key clearHistory=1 starts the target in a fresh task.
 */
public final class DeepLinkHandler {
    public static final String SCHEME = "app";
    public static final String HOST = "npjapp";
    private static final String ACTION_PREFIX = "pjapp.action.show.";

    private DeepLinkHandler() {
    }

    public static Intent buildIntent(String route, Map<String, String> query, Context context) {
        int slash = route.lastIndexOf('/');
        String action = slash >= 0 ? route.substring(slash + 1) : route;
        Uri.Builder uri = new Uri.Builder().scheme(SCHEME).authority(HOST);
        if (slash > 0) {
            uri.path(route.substring(0, slash));
        }
        boolean clearHistory = false;
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                if ("clearHistory".equals(entry.getKey())) {
                    clearHistory = "1".equals(entry.getValue());
                }
                uri.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Intent intent = new Intent(action, uri.build());
        intent.setPackage(context.getPackageName());
        if (clearHistory) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openActivity(String route, Map<String, String> query, Context context) {
        context.startActivity(buildIntent(route, query, context));
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static void showHome(Context context) {
        openActivity(ACTION_PREFIX + "HOME", null, context);
    }

    public static void showHomeClean(Context context) {
        openActivity(ACTION_PREFIX + "HOME", params("clearHistory", "1"), context);
    }

    public static void showHomeWithTab(Context context, String tab) {
        openActivity(ACTION_PREFIX + "HOME", params("nav", tab), context);
    }

    public static void showGuestHome(Context context) {
        openActivity(ACTION_PREFIX + "GUEST_HOME", params("clearHistory", "1"), context);
    }

    public static void showWelcome(Context context) {
        openActivity("welcome/" + ACTION_PREFIX + "WELCOME", null, context);
    }

    public static void showWelcomeClean(Context context) {
        openActivity("welcome/" + ACTION_PREFIX + "WELCOME", params("clearHistory", "1"), context);
    }

    public static void showOnBoardingPage(Activity activity) {
        openActivity("boarding/" + ACTION_PREFIX + "BOARDING", params("step", "1"), activity);
    }

    public static void showNetworkError(Activity activity) {
        openActivity("network_error/" + ACTION_PREFIX + "NETWORK_ERROR", null, activity);
    }

    public static void showBoxCampaign(Activity activity) {
        openActivity("box_campaign/" + ACTION_PREFIX + "BOX_CAMPAIGN", null, activity);
    }

    public static void showSupportPage(Context context) {
        openActivity("pjsupport/" + ACTION_PREFIX + "PJSUPPORT", null, context);
    }

    public static void showSettings(String page, Context context) {
        openActivity("settings/" + ACTION_PREFIX + "SETTINGS", params("page", page), context);
    }

    public static void showUgcSearch(Context context, String type, String query) {
        openActivity("ugc_search/" + ACTION_PREFIX + "UGC_SEARCH", params("type", type, "query", query), context);
    }

    public static void showUgcReviewScore(Context context) {
        openActivity("ugc_review_score/" + ACTION_PREFIX + "UGC_REVIEW_SCORE", null, context);
    }

    public static void openMyPosts(String tab, Context context) {
        openActivity("myposts/" + ACTION_PREFIX + "MY_POSTS", params("tab", tab), context);
    }

    public static void showPostUdc(String draftId, Context context) {
        openActivity("post_ugc/" + ACTION_PREFIX + "POST_UGC", params("draftId", draftId), context);
    }

    public static void openUgcDetail(String ugcId, Context context) {
        openActivity("ugc_detail/" + ACTION_PREFIX + "UGC_DETAIL", params("id", ugcId), context);
    }

    public static void openPublicProfile(String userId, Context context) {
        openActivity("public_profile/" + ACTION_PREFIX + "PUBLIC_PROFILE", params("userId", userId), context);
    }

    public static void openWebView(String url, Context context) {
        openActivity("web_view/" + ACTION_PREFIX + "WEB_VIEW", params("url", PjStringUtils.toBase64(url)), context);
    }

    public static void showProductReview(String productId, String challengeId, Context context) {
        openActivity("product_reviews/" + ACTION_PREFIX + "PRODUCT_REVIEWS",
                params("id", productId, "challengeId", challengeId), context);
    }

    /** signupMode 1 is the end of sign-up; the page only checks whether the key is present. */
    public static void showSocialImpact(Context context, int signupMode) {
        openActivity("social_impact/" + ACTION_PREFIX + "SOCIAL_IMPACT",
                signupMode == 1 ? params("signupMode", "1") : null, context);
    }

    public static void showProfileSurvey(Context context) {
        openActivity("survey/" + ACTION_PREFIX + "SURVEY", params("from", SurveyTypeParams.PROFILE), context);
    }

    /** Opens home on the notice tab, for notifications. */
    public static PendingIntent getIntentToNotice(Context context, Bundle extras) {
        Intent intent = buildIntent(ACTION_PREFIX + "HOME", params("nav", "notice"), context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Query maps for the survey page (keys read by PjSurveyActivity and BadgeDetailActivity). */
    public static final class SurveyTypeParams {
        public static final String PRE = "pre-survey";
        public static final String POST = "post-survey";
        public static final String PROFILE = "profile-survey";

        public static Map<String, String> preSurveyParams(String campaignId) {
            return params("campaignId", campaignId, "from", PRE);
        }

        public static Map<String, String> postSurveyParams(String badgeId) {
            return params("badgeId", badgeId, "from", POST);
        }
    }
}
