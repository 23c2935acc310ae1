/*
 * Base activity that shows a loading dialog during creation and clears BaseActivity's
 * mNeedInitWindwoBySuper flag. It applies its own ImmersionBar styling (white status bar, dark
 * icons, red navigation bar, keyboard handling) and hides the dialog half a second after each
 * resume.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.immersionbar.ImmersionBar;

public class BureauBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoadingDialog();
        mNeedInitWindwoBySuper = false;
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .navigationBarColor(R.color.btn_red)
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Handler binds to the main looper here, so hideLoadingDialog runs on the UI thread
        // 500 ms later, and each resume posts one such call.
        new Handler().postDelayed(()-> hideLoadingDialog(), 500);
    }
}
