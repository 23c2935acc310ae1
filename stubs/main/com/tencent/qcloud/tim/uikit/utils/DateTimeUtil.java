package com.tencent.qcloud.tim.uikit.utils;

/** Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Durations in words (秒/分/小时/天). */
public class DateTimeUtil {

    /** E.g. 59 → "59秒", 61 → "1分1秒", 3661 → "1小时1分1秒", 86400 → "1天", 90061 → "1天1小时1分1秒". */
    public static String formatSeconds(long seconds) {
        if (seconds <= 60) {
            return seconds + "秒";
        }
        long second = seconds % 60;
        long minutes = seconds / 60;
        if (minutes <= 60) {
            return minutes + "分" + second + "秒";
        }
        long minute = minutes % 60;
        long hours = minutes / 60;
        if (hours % 24 == 0) {
            return hours / 24 + "天";
        }
        if (hours > 24) {
            return hours / 24 + "天" + hours % 24 + "小时" + minute + "分" + second + "秒";
        }
        return hours + "小时" + minute + "分" + second + "秒";
    }
}
