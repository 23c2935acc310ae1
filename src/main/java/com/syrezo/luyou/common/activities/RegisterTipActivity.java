/*
 * Asks an unregistered user to sign up. Tapping the background closes the page, and the register
 * button opens the login route for a result. A RESULT_OK result starts IM, and any other result
 * closes this page. Sticky UpdateSplashEvent events can close the page or move to the main page,
 * which first reports a statistics event. Request code 10 handles the return from an
 * overlay-permission screen.
 */
package com.syrezo.luyou.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.BarHide;
import com.syrezo.luyou.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册提示页面
 */
@Route(path = "/common/register")
public class RegisterTipActivity extends BaseActivity implements View.OnClickListener {
    private static final int LOGIN_REQUEST_CODE = 100;

    /**
     * Starts this page from the given context with no extras.
     */
    public static void navToRegisterTip(Context context) {
        Intent intent = new Intent(context, RegisterTipActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tip);
        // The immersion bar pads luyou_top_view under the status bar and hides the navigation bar.
        ImmersionBar.with(this).titleBar(findViewById(R.id.luyou_top_view)).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fitsSystemWindows(true).init();
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        findViewById(R.id.root_relative_layout).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_relative_layout) {
            finish();
        } else if (v.getId() == R.id.tv_register){
            // Opens the login route with DialogLogout = 1 and waits for its result under
            // LOGIN_REQUEST_CODE, which onActivityResult handles.
            ARouter.getInstance().build("/main/login")
                    .withInt("DialogLogout", 1)
                    .navigation(this, LOGIN_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LOGIN_REQUEST_CODE == requestCode) {
            // Any result other than RESULT_OK, including a cancelled login, closes this page.
            if (resultCode == Activity.RESULT_OK){
                //初始化IM
                InitModel.getInstance().initIM();
            } else {
                finish();
            }
        }

        //悬浮窗申请的返回
        if (requestCode == 10) {
            // On Android M and above, the overlay permission is checked again after returning from
            // request code 10, and a toast reports when it is still missing. Below M no check is
            // made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtil.showMessage(this, "not granted",Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Sticky, so an UpdateSplashEvent posted before this subscriber registers is still delivered
     * when it registers; it runs on the main thread. Null events and empty names are ignored, and
     * names other than the two handled below do nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.UpdateSplashEvent event) {
        if (event == null || TextUtils.isEmpty(event.getEventName())) {
            return;
        }
        if (event.getEventName().equals("FinishSelf")) {
                finish();
        } else if (event.getEventName().equals("splashNavToMain")) {
            navToMain();
        }
    }
    private void navToMain() {
        // Clears fullscreen, then reports, navigates to the main route and finishes, in that
        // order.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        reportSplashAppEvent("scan_success_to_main","registered");
        ARouter.getInstance().build("/main/main").navigation();
        finish();
    }

    /**
     * Sends one statistics event to UMStatisticsUtils. The current time, user id, device model and
     * IMEI are read at call time, while channel and version are fixed strings. User info must
     * already be loaded, because its id is read directly.
     */
    private void reportSplashAppEvent(String type,String registerOrLogin) {
        String time = TimeUtil.getCurrentTimeInString();
        String id = UserManager.getInstance().getUserInfo().getId();
        String model = SystemUtil.getSystemModel();
        String imei = SystemUtil.getIMEI();
        String appChannel = "car_machine";
        String version = "1.0.2";
        UMStatisticsUtils.onUmEventValueMap(type, time, imei, registerOrLogin, model, appChannel, version, id, "Android", "", "");
    }
}
