/*
 * Static helpers for device and app facts: dp-to-pixel conversion, the device model, the device
 * id, the app's version name and the status bar's height. The id and version lookups use
 * BaseApplication's application context and return "" instead of throwing.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.syrezo.luyou.common.base.BaseApplication;

public class SystemUtil {

    /**
     * Hands the work to DimenUtils, so this gives the same pixel count as that class.
     */
    public static int dip2px(Context context, float dp) {
        return DimenUtils.dp2px(context, dp);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The device id, or "" where the system does not give it.
     */
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) BaseApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The app's version name, as the manifest gives it.
     */
    public static String getVerName() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimen by name; getIdentifier returns 0 when no such resource
        // exists, and then the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
