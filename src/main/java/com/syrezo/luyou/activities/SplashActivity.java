/*
 * Drives the start screen once it is told whether the network works. It first makes sure the
 * service-agreement dialog has been accepted, then collects any missing runtime permissions, and
 * starts SplashPresenter only when all of them are granted. Acceptance comes back as a sticky
 * EventBus UpdateSplashEvent, which stores the flag and restarts the permission step. A second
 * pass that still finds a refused permission ends the activity. The SplashView callbacks navToHome
 * and navToLogin hand over to the inherited splash-ad display, and updateUI opens the main or
 * login route depending on isUserLogin.
 */
package com.syrezo.luyou.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.LuyouApplication;
import com.syrezo.luyou.R;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.ScreenAutoAdapter;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.BarHide;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouad.activities.SplashAdActivity;
import com.syrezo.luyou.presentation.SplashView;
import com.syrezo.luyou.presentation.presenter.SplashPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * 启动页面
 */

@Route(path = "/main/splash")
public class SplashActivity extends SplashAdActivity
        implements SplashView {

    /**
     * Created only in init(), so it stays null until every permission has passed.
     */
    private SplashPresenter presenter;

    /**
     * Request code compared in onActivityResult: an OK result goes home, and any other result
     * closes the splash.
     */
    private int LOGIN_RESULT_CODE = 100;

    /**
     * Until the agreement has been accepted once, only the flag-16 dialog is shown, whatever the
     * network state. After that, a working network starts the permission step, and no network does
     * nothing here.
     */
    @Override
    public void isInternetWork(boolean isInternet) {
        if (!SharedPreferencesUtils.getBoolean("sp_server_protocal_ever_show", false)) {
            DialogActivity.navToDialog(this
                    , 16
                    , getString(R.string.server_protocal_tip_content));

        } else if (isInternet) {
            initLogin(true);
        }
    }

    /**
     * Passed with the system permission request; onRequestPermissionsResult never reads it and
     * simply re-checks every permission.
     */
    private final int REQUEST_PHONE_PERMISSIONS = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, so whatever it changes applies when the layout is
        // inflated.
        ScreenAutoAdapter.match(this, 375);
        setContentView(R.layout.activity_splash);
        BaseApplication.APP_STATUS = 1;
        ImmersionBar.with(this)
                .titleBar(findViewById(R.id.luyou_top_view))
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init();
        InitModel.getInstance().clearNotification();
        UMStatisticsUtils.disablePushAggent();

        // Hides the status bar as well, on top of the navigation bar that ImmersionBar hid above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void init() {
        // Copies a stored user, when there is one, into the UserInfo singleton before the
        // presenter starts, so the presenter sees that user.
        if (UserManager.getInstance().getUserInfo() != null)
            UserInfo.getInstance().setUserInfo(UserManager.getInstance().getUserInfo());
        presenter = new SplashPresenter(this);
        presenter.start();
    }

    /**
     * Permissions still missing, rebuilt by requestPermissions on every initLogin call.
     */
    private List<String> permissionsList;

    /**
     * isRequestAuthority is true on the first pass, which may ask the system for the missing
     * permissions. It is false on the pass after the answer, where anything still missing shows a
     * toast and finishes. Below API 23 the list stays empty, so init runs at once.
     */
    private void initLogin(boolean isRequestAuthority) {
        if (permissionsList == null) {
            permissionsList = new ArrayList<>();
        }
        // Cleared so a second pass counts only what is still denied, not what was found on the
        // first pass.
        if (!(permissionsList.isEmpty())) {
            permissionsList.clear();
        }
        requestPermissions();
        if (permissionsList.size() == 0) {
            init();
        } else {
            if (!isRequestAuthority) {
                ToastUtil.showMessage(this, getString(R.string.need_permission));
                finish();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The user's answer arrives in onRequestPermissionsResult.
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_PHONE_PERMISSIONS);
                }
            }
        }
    }

    /**
     * Adds each listed permission not yet granted. Below API 23 it adds nothing, because runtime
     * permission checks do not exist there.
     */
    private void requestPermissions() {
        //请求用户各种权限(必须权限)——静态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(LuyouApplication.getInstance()
                    , Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(LuyouApplication.getInstance()
                    , Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_WIFI_STATE);
            }
            if (ActivityCompat.checkSelfPermission(LuyouApplication.getInstance()
                    , Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
        }
    }

    @Override
    protected void initGuideLineView() {
        // Fills the inherited mGuideLineView from this activity's own layout.
        mGuideLineView = findViewById(R.id.luyou_guide_line_view);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Whatever the user chose, the permissions are checked again with no second request, so
        // refusing any one of them ends the splash.
        initLogin(false);
    }

    @Override
    public void navToHome() {
        // Only the home path also initialises IM; both paths pass a tag to the inherited ad
        // display.
        showSplashAd("main");
        InitModel.getInstance().initIM();
    }

    @Override
    public void navToLogin() {
        showSplashAd("login");
    }

    @Override
    public boolean isUserLogin() {
        // Visitor mode defaults to true, so a saved login still counts as logged out until that
        // preference has been set to false.
        return (UserManager.getInstance().isLogin()
                && !SharedPreferencesUtils.getBoolean("sp_visitor_mode", true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (LOGIN_RESULT_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                navToHome();
            } else {
                finish();
            }
        }
        // Request code 10 re-checks the draw-over-other-apps permission on return; a refusal only
        // produces a toast.
        if (requestCode == 10) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    ToastUtil.showMessage(this, "not granted", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    /**
     * Sticky, so an event posted before this activity registers is still delivered. It runs on the
     * main thread because it may finish the activity or start the permission request.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.UpdateSplashEvent splashEvent) {
        if (splashEvent == null)
            return;

        if (TextUtils.isEmpty(splashEvent.getEventName())) {
            return;
        }
        // The three names are tested independently; an unknown name does nothing.
        if (splashEvent.getEventName().equals("FinishSelf")) {
            finish();
        }
        if (splashEvent.getEventName().equals("splashNavToMain")) {
            navToMain();
        }
        if (splashEvent.getEventName().equals("splashAgreeServerProtocal")) {
            // Stored before initLogin, so later launches skip the agreement dialog in
            // isInternetWork.
            SharedPreferencesUtils.putBoolean("sp_server_protocal_ever_show", true);
            initLogin(true);
        }
    }

    /**
     * Reports the event, routes to main, then finishes so that Back does not return to the splash.
     */
    private void navToMain() {
        reportSplashAppEvent("scan_success_to_main", "registered");
        ARouter.getInstance().build("/main/main").navigation();
        finish();
    }

    private void reportSplashAppEvent(String countType, String accountType) {
        // Builds one statistics event from the time, device model, IMEI and user id. The
        // hard-coded version equals VERSION_NAME in the common module's BuildConfig.
        String timeId = TimeUtil.getCurrentTimeInString();
        String account = UserManager.getInstance().getUserInfo().getId();
        String cuid = SystemUtil.getSystemModel();
        String imei = SystemUtil.getIMEI();
        String value = "car_machine";
        UMStatisticsUtils.onUmEventValueMap(countType, timeId, imei
                , accountType, cuid, value
                , "1.0.2", account, "Android", "", "");
    }

    //更新UI
    @Override
    protected void updateUI() {
        // A user in visitor mode goes to the login route even with a saved login.
        if (isUserLogin()) {
            navToMain();
        } else {
            ARouter.getInstance().build("/main/login").navigation();
        }
    }
}
