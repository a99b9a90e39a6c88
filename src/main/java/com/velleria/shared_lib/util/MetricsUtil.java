package com.velleria.shared_lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp/px conversions.
 */
public final class MetricsUtil {

    /** Width in dp of the screen the designs are drawn for. */
    private static final float DESIGN_WIDTH_DP = 375f;

    private MetricsUtil() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getMetricsWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getMetricsHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
    }

    /**
     * Rounds half up: at density 2.75, 10dp is 27.5px and becomes 28.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(convertDpToPixel(dp, context));
    }

    /**
     * Returns pixels, exactly as dpToPx does.
     */
    public static int intToDp(int dp, Context context) {
        return dpToPx(dp, context);
    }

    /**
     * A size given in dp of the design scaled to this screen's width, in dp.
     */
    public static int desiredDp(int designDp, Context context) {
        DisplayMetrics metrics = metrics(context);
        // e.g. 1080px at density 3 is 360dp wide; a design size of 100dp then becomes 100 * 360 /
        // 375 = 96.
        float screenWidthDp = metrics.widthPixels / metrics.density;
        return Math.round(designDp * screenWidthDp / DESIGN_WIDTH_DP);
    }
}
