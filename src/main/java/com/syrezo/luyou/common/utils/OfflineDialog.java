/*
 * Shows a full-screen confirm/cancel dialog whose message text is passed in. The constructor
 * stores the text and both click listeners, then `init` inflates the layout and wires the two
 * buttons. Each button runs its listener first and then closes the dialog, so both listeners must
 * be non-null.
 */
package com.syrezo.luyou.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.common.R;

public class OfflineDialog extends Dialog {
    /**
     * Context used only to get the inflater in `init`.
     */
    private final Context mContext;
    private View rootView;
    private View.OnClickListener confirmListner, cancelListner;

    private String content;

    public OfflineDialog(@NonNull Context context, String content, View.OnClickListener confirmListner, View.OnClickListener cancelListner) {
        super(context, R.style.DialogFullscreen);
        mContext = context;
        this.confirmListner = confirmListner;
        this.cancelListner = cancelListner;
        this.content = content;
        init();
    }

    private void init() {
        // The layout is inflated without a parent because `setContentView` attaches it to the
        // dialog window.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_exit_current_account, null, false);
        setContentView(rootView);
        // This lookup only works after `setContentView` has run, so these two steps must stay in
        // this order.
        TextView text = findViewById(R.id.content);
        text.setText(content);

        rootView.findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            // The caller's listener runs before `dismiss()`, so it still sees the dialog showing.
            confirmListner.onClick(v);
            dismiss();
        });
        rootView.findViewById(R.id.cancel_btn).setOnClickListener(v -> {
            cancelListner.onClick(v);
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
