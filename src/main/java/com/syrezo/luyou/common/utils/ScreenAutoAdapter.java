package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scales the density so that the screen is designWidthDp wide, whatever the device.
 */
public class ScreenAutoAdapter {

    public static void match(Context context, int designWidthDp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float ratio = metrics.scaledDensity / metrics.density;
        metrics.density = (float) metrics.widthPixels / designWidthDp;
        metrics.scaledDensity = metrics.density * ratio;
        metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
