package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
