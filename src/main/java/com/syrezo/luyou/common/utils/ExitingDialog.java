package com.syrezo.luyou.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.common.R;

/**
 * 确认退出的对话框：确定时调用 onConfirm，取消时只关闭
 */
public class ExitingDialog extends Dialog {

    public ExitingDialog(@NonNull Context context, View.OnClickListener onConfirm, String message) {
        super(context, R.style.DialogFullscreen);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_exit_current_account, null, false);
        setContentView(rootView);
        ((TextView) rootView.findViewById(R.id.content)).setText(message);
        rootView.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            onConfirm.onClick(v);
            dismiss();
        });
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> dismiss());
    }
}
