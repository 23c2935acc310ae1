/*
 * Each static method writes one debug line under TAG, built from its arguments, so call sites stay
 * in place while the events go nowhere else.
 */
package com.syrezo.luyou.common.umstatis;

import com.syrezo.luyou.common.utils.LogUtils;

/**
 * Statistics events. The analytics service is not part of this build: each event goes to the log.
 */
public class UMStatisticsUtils {

    private static final String TAG = "UMStatistics";

    public static void disablePushAggent() {
        LogUtils.d(TAG, "disablePushAggent");
    }

    public static void onEvent(String eventId) {
        LogUtils.d(TAG, "event " + eventId);
    }

    public static void onUmEventValueMap(String type, String time, String imei, String registerOrLogin
            , String model, String appChannel, String version, String userId, String os
            , String extra1, String extra2) {
        // Every argument is joined as given, so a null appears as the text null; the two extras
        // are written without labels.
        LogUtils.d(TAG, "event " + type + ": time=" + time + ", imei=" + imei
                + ", account=" + registerOrLogin + ", model=" + model + ", channel=" + appChannel
                + ", version=" + version + ", userId=" + userId + ", os=" + os
                + ", " + extra1 + ", " + extra2);
    }
}
