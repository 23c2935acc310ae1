/*
 * Sets an opaque status bar colour, darkened toward black by the alpha argument.
 */
package com.syrezo.luyou.common.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

public class StatusBarUtil {

    /**
     * Colours the status bar; statusBarAlpha (0 to 255) darkens the colour, 0 keeps it.
     */
    public static void setColor(Activity activity, @ColorInt int color, int statusBarAlpha) {
        float a = 1 - statusBarAlpha / 255f;
        // Example: alpha 51 gives a factor of 0.8, so red 200 becomes 160. Alpha 255 gives black,
        // and the colour's own alpha is dropped.
        int shown = Color.argb(255, (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(shown);
    }
}
