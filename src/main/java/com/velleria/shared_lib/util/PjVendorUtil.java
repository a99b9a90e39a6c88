/*
 * Reports whether the device maker named in Build.MANUFACTURER contains huawei.
 */
package com.velleria.shared_lib.util;

import android.os.Build;

import java.util.Locale;

public final class PjVendorUtil {

    /**
     * check if current vendor is huawei
     */
    public static boolean isHuawei() {
        boolean ret = false;
        try {
            String manufacturer = Build.MANUFACTURER;
            // Locale.ENGLISH keeps the lower-casing independent of the user's locale; if the
            // manufacturer string is missing, the catch leaves ret false.
            manufacturer = manufacturer.toLowerCase(Locale.ENGLISH);
            ret = manufacturer.contains("huawei");
        } catch (Exception e) {
            e.printStackTrace(); //ignore the exception
        }

        return ret;


    }
}
