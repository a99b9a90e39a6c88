/*
 * Static helpers that turn date strings into epoch milliseconds and shift timestamps by one day or
 * by eight hours, all in the device's default time zone through Calendar and SimpleDateFormat.
 */
package com.velleria.shared_lib.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class PjDateUtil {
    private static DateFormat formatteDate = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Returns the current time plus one calendar day, in milliseconds.
     */
    public static long pastDay(){
        Calendar cl = Calendar.getInstance();
        cl.add(Calendar.DAY_OF_MONTH,1);
        return cl.getTimeInMillis();
    }

    public static long addDay(long timestamp){
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(timestamp);
        cl.add(Calendar.DAY_OF_MONTH,1);

        return cl.getTime().getTime();

    }

    public static long fixTimestamp(long timestamp){
        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(timestamp);
        // Moves the timestamp back eight hours.
        cl.add(Calendar.HOUR,-8);

        return cl.getTime().getTime();
    }

    // Parses the date part of an ISO-style timestamp and adds one day; 0 on failure
    public static Long getPjTimestamp(String strDate){
        // strDate must be non-null because replace runs outside the try; the pattern reads only
        // yyyy-MM-dd and DateFormat.parse ignores trailing text, so the time part is dropped and
        // the day is counted from local midnight.
        strDate = strDate.replace("T"," ");
        long pjTimstamp =0;
        try {
            Date date =  formatteDate.parse(strDate);
            pjTimstamp = addDay(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pjTimstamp;
    }

    public static Long getTimestamp(String strDate){
        long timstamp =0;
        // Parses the same way as getPjTimestamp but without the added day; a string that does not
        // start with yyyy-MM-dd yields 0.
        strDate = strDate.replace("T"," ");
        try {
            Date date =  formatteDate.parse(strDate);
            timstamp = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return timstamp;

    }
}
