package com.syrezo.luyou.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    public static String getCurrentTimeInString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The whole days from the second time to the first (both "yyyy-MM-dd HH:mm:ss"), negative if the
     * second is later; 0 when either cannot be read.
     */
    public static long getDataDays(String later, String earlier) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return (format.parse(later).getTime() - format.parse(earlier).getTime()) / (24L * 60 * 60 * 1000);
        } catch (java.text.ParseException | NullPointerException e) {
            return 0;
        }
    }

    /**
     * A time given in seconds, for a list: the hour today, else the day; "" for none.
     */
    public static String getTimeStr(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        Date date = new Date(seconds * 1000);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
        if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        return day.startsWith(new SimpleDateFormat("yyyy").format(new Date())) ? day.substring(5) : day;
    }

    /**
     * A message's time (seconds) for the line above it: the hour today, else the day and hour.
     */
    public static String getChatTimeStr(long seconds) {
        String day = getTimeStr(seconds);
        return day.contains(":") ? day : day + " " + new SimpleDateFormat("HH:mm").format(new Date(seconds * 1000));
    }

    /**
     * A time given in seconds, as "yyyy-MM-dd HH:mm".
     */
    public static String getCurrentTimeInStringSample(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }
}
