/*
 * Shows the about screen: the version name formatted into a label, and an underlined
 * business-cooperation row. A long press on that row vibrates briefly, copies the app name string
 * to the clipboard as plain text and shows a toast. A plain tap on the row calls
 * ShareUtils.skipToWXPublic. The Vibrator is fetched lazily on the first long press and cancelled
 * in onStop, which does nothing if it was never created.
 */
package com.syrezo.luyou.users.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.utils.ShareUtils;

/**
 * 关于
 */
@Route(path = "/users/about")
public class AboutActivity extends BaseActivity {

    private TextView mTvBusinessCoop;

    /**
     * This stays null until the first long press, and stopVibrator relies on that to skip
     * cancelling.
     */
    private Vibrator mVibrator;

    private void startVibrator() {
        if (mVibrator == null) {
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }

        // A 60 ms pulse gives touch feedback for the long press.
        mVibrator.vibrate(60);
    }

    private void stopVibrator() {
        if (mVibrator == null) {
            return;
        }

        mVibrator.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();

        setContentView(R.layout.activity_about);

        initViews();
    }

    private void initViews() {
        String versionName = SystemUtil.getVerName();
        TextView tvVersionValue = findViewById(R.id.tv_version_value);
        tvVersionValue.setText(String.format(getString(R.string.about_version_text), versionName));

        mTvBusinessCoop = findViewById(R.id.tv_business_coop);
        // setFlags replaces every paint flag with the underline flag, which clears anti-aliasing,
        // so the next line switches it back on.
        mTvBusinessCoop.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvBusinessCoop.getPaint().setAntiAlias(true);
        findViewById(R.id.ll_business_coop).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                startVibrator();

                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText(null,
                        getString(R.string.app_name));
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);

                ToastUtil.showMessage(AboutActivity.this, getString(R.string.copy_succ));

                // Returning true consumes the long press, so the click listener below does not
                // also fire for the same touch.
                return true;
            }
        });
        findViewById(R.id.ll_business_coop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareUtils.getInstance().skipToWXPublic(AboutActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stops any vibration still running once the screen is no longer visible.
        stopVibrator();
    }
}
