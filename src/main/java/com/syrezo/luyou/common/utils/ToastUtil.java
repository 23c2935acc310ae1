/*
 * Shows toasts: a plain text message, short by default or for a given duration, or one built from
 * a layout resource and centred on the screen.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.annotation.LayoutRes;

public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The duration is meant to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * A toast that shows the layout, in the middle of the screen.
     */
    public static void showToastTip(Context context, @LayoutRes int layout) {
        Toast toast = new Toast(context);
        // The layout is inflated with no parent, so the size attributes on its root element get no
        // parent to apply them.
        toast.setView(LayoutInflater.from(context).inflate(layout, null));
        // The x and y offsets of 0 leave the toast exactly at the screen's centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
