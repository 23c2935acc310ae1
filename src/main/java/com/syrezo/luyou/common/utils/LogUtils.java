package com.syrezo.luyou.common.utils;

import android.util.Log;

import com.syrezo.luyou.common.base.BaseApplication;

/**
 * Logs only in debug mode. A null tag or message is logged as "null".
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        if (BaseApplication.mIsDebug) {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (BaseApplication.mIsDebug) {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BaseApplication.mIsDebug) {
            Log.i(String.valueOf(tag), String.valueOf(msg));
        }
    }
}
