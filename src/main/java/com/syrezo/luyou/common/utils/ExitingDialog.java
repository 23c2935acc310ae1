/*
 * Builds an OfflineDialog from the message and the confirm listener, with an empty listener as the
 * other action.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 确认退出的对话框：确定时调用 onConfirm，取消时只关闭
 */
public class ExitingDialog extends OfflineDialog {

    public ExitingDialog(@NonNull Context context, View.OnClickListener onConfirm, String message) {
        super(context, message, onConfirm, v -> {
        });
    }
}
