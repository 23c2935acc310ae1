/*
 * Reports a click as too fast when it comes under a second after the previous call, using one
 * static time shared by every caller.
 */
package com.syrezo.luyou.common.utils;

/**
 * 防止快速重复点击
 */
public class DoubleUtils {

    private static final long INTERVAL = 1000;
    private static long sLastClickTime;

    /** 距上次点击不足 1 秒时为 true */
    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < INTERVAL;
        // The time is stored even for a fast click, so clicks every half second keep reporting
        // fast.
        sLastClickTime = now;
        return fast;
    }
}
