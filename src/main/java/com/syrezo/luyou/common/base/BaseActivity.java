/*
 * Shared activity base. On create it re-runs routing setup, adds the activity to
 * ActivityCollector, colours the status bar, warns when offline, registers with EventBus and
 * builds a loading dialog. Each resume re-applies the navigation-bar style and registers the
 * network receiver with this activity as its callback, and each pause stops the receiver's
 * countdown and unregisters it, so network callbacks arrive only while the activity is resumed.
 * Touch dispatch hides the soft keyboard when a press lands outside the focused EditText. Other
 * helpers request runtime permissions and show toasts or the loading dialog.
 */
package com.syrezo.luyou.common.base;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.dialogs.LuyouLoadingDialog;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.network.NetworkChangeReceiver;
import com.syrezo.luyou.common.utils.ActivityCollector;
import com.syrezo.luyou.common.utils.NetCheckUtil;
import com.syrezo.luyou.common.utils.StatusBarUtil;
import com.syrezo.luyou.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity。所有的Activity都继承这个类型
 */
public class BaseActivity extends AppCompatActivity implements NetworkChangeReceiver.NetworkImp {

    public static final String TAG = "BaseActivity";

    public UserInfo USRRINFO;

    /**
     * Optional hook set through setMyOnTouchListener; it is called on each ACTION_DOWN before the
     * keyboard check, and its return value is ignored.
     */
    private MyOnTouchListener mMyOnTouchListener;

    /**
     * 是否有网络连接
     */
    public boolean isInterWorck = false;


    /**
     * Assigned only in registerNetWorkStatus, so it is null until the first onResume; onPause
     * checks for that, and isWorkConnet expects it to be set.
     */
    public NetworkChangeReceiver mNetStatusBroadCast;

    /**
     * 权限请求 requestCode
     */
    private static final int REQ_PERMISSION_CODE = 0x100;

    /**
     * The cast requires the application class to extend BaseApplication, or onCreate throws
     * ClassCastException.
     */
    public BaseApplication mApplication;

    /**
     * Built in onCreate; showLoadingDialog and hideLoadingDialog read the field directly, so they
     * depend on onCreate having run.
     */
    private LuyouLoadingDialog mDialog;

    /**
     * 当前页面是否不可见
     */
    protected boolean mIsCurrPageUnvisiable;

    /**
     * 是否由基类修改底部虚拟按键样式
     */
    protected boolean mNeedInitWindwoBySuper = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing setup runs again here and on every resume, in addition to the application's own
        // onCreate; what it does is defined by the BaseApplication subclass.
        BaseApplication.getInstance().initARouter();
        ActivityCollector.getInstance().addActivity(this);
        mApplication = (BaseApplication) getApplication();
        //设置状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.title_bar_bg), 0);

        // Only a toast is shown; creation continues while offline.
        if (!NetCheckUtil.isNetAvailable(this)) {
            ToastUtil.showMessage(this, getResources().getString(R.string.toast_error_network));
        }

        // EventBus rejects a subscriber that has no @Subscribe method, and onMessageEvent supplies
        // one; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        mDialog = new LuyouLoadingDialog(this).builder();
    }

    /**
     * Recreates the dialog if the field is null, so this accessor always returns an instance.
     */
    public LuyouLoadingDialog getLoadingDialog() {
        if (mDialog == null) {
            mDialog = new LuyouLoadingDialog(this).builder();
        }
        return mDialog;
    }

    public void showLoadingDialog() {

        // The isShowing guard keeps repeated calls from showing the dialog twice.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {

        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    @Override
    protected void onResume() {
        // The receiver is registered on every resume and unregistered on every pause, which keeps
        // the two calls paired.
        super.onResume();
        //重新识别路由
        BaseApplication.getInstance().initARouter();
        //初始化底部虚拟按键样式
        initWindowStyle();
        //网络状态
        registerNetWorkStatus();
    }


    /**
     * 设置底部栏样式
     */
    private void initWindowStyle() {
        // Subclasses set mNeedInitWindwoBySuper to false to keep their own window styling.
        if (!mNeedInitWindwoBySuper) {
            return;
        }

        Window window = getWindow();
        // setNavigationBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.status_bar_color));
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.GONE);
        } else {
            //隐藏底部导航栏，类似于全屏显示效果
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            //由窗口绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * getInstance is called each time, and setNetworkImp points the receiver's callback at this
     * activity, so the activity that resumed most recently receives isInternetWork.
     */
    public void registerNetWorkStatus() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetStatusBroadCast = NetworkChangeReceiver.getInstance();
        mNetStatusBroadCast.setNetworkImp(this);
        registerReceiver(mNetStatusBroadCast, filter);
    }


    public void getToastShow(String message) {
        ToastUtil.showMessage(this, message);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Glide's memory cache is cleared on every pause and again in onDestroy.
        Glide.get(this).clearMemory();

        // Null until the first registration; any pending offline countdown is stopped before
        // unregistering.
        if (mNetStatusBroadCast != null) {
            mNetStatusBroadCast.stopCountDown();
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that exception is swallowed.
            try {
                unregisterReceiver(mNetStatusBroadCast);
            } catch (Exception ignored) {
            }
        }

    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsCurrPageUnvisiable = false;
        // Removes every sticky event on the default bus, not only those meant for this activity,
        // so subscribers registering later will not receive them.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);

        // Keeps ActivityCollector in step with the addActivity call in onCreate.
        ActivityCollector.getInstance().removeActivity(this);
        Glide.get(this).clearMemory();
    }

    /**
     * Records the state; on loss it starts the receiver's countdown and shows the offline toast,
     * and on recovery it stops the countdown.
     */
    public void isWorkConnet(boolean connected) {
        isInterWorck = connected;

        if (!connected) {
            mNetStatusBroadCast.startCountDown();
            getToastShow(getResources().getString(R.string.toast_error_network));
        } else {
            mNetStatusBroadCast.stopCountDown();
        }

    }


    /**
     * Callback from NetworkChangeReceiver, forwarded to isWorkConnet so that subclasses can
     * override either method.
     */
    @Override
    public void isInternetWork(boolean connected) {
        isWorkConnet(connected);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is set true here and reset to false in onDestroy.
        mIsCurrPageUnvisiable = true;
        finish();
    }

    /**
     * 	录音权限
     */
    public boolean applyAudioPermission() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要申请的权限列表
            List<String> permissionList = new ArrayList<>();
            // 录制语音权限
            permissionList.add(Manifest.permission.RECORD_AUDIO);

            // 申请权限
            if (permissionList.size() != 0) {
                // 将List转为数组
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), REQ_PERMISSION_CODE);
                // The list always holds the permission just added, so on API 23 and above the
                // request is always made and false returned, even when the permission is already
                // granted. The outcome arrives asynchronously in onRequestPermissionsResult with
                // code 0x100.
                return false;
            }
        }
        // Reached only below API 23, where permissions are granted at install time.
        return true;
    }

    /**
     * 	定位与Wi-Fi状态权限
     */
    public boolean applyLocationPermission() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要申请的权限列表
            List<String> permissionList = new ArrayList<>();
            // Both permissions go in one request, and the result callback reports each one
            // separately.
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissionList.add(Manifest.permission.ACCESS_WIFI_STATE);

            // 申请权限
            if (permissionList.size() != 0) {
                // 将List转为数组
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }


    /**
     * 	读写文件权限
     */
    public boolean applyExternalStoragePermission() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要申请的权限列表
            List<String> permissionList = new ArrayList<>();

            // 读外置存储权限
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);

            // 写外置存储权限
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // 申请权限
            if (permissionList.size() != 0) {
                // 将List转为数组
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), REQ_PERMISSION_CODE);
                // Read and write storage are requested together; false means only that a request
                // was started.
                return false;
            }
        }
        return true;
    }


    /**
     * 	摄像头权限
     */
    public boolean applyCameraPermission() {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 需要申请的权限列表
            List<String> permissionList = new ArrayList<>();

            // 拍摄照片权限
            permissionList.add(Manifest.permission.CAMERA);

            // 申请权限
            if (permissionList.size() != 0) {
                // 将List转为数组
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), REQ_PERMISSION_CODE);
                // As with the other apply methods, false means a request is pending, not that
                // access was denied.
                return false;
            }
        }
        return true;
    }

    /*
     *判断是否需要隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the listener and the keyboard check before normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mMyOnTouchListener != null) {
                mMyOnTouchListener.onTouch(ev);
            }
            View v = getCurrentFocus();
            // v is null when nothing has focus; isShouldHideInput then returns false, so
            // getWindowToken is never called on null.
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            // Other actions go straight to the window's view hierarchy, skipping the listener and
            // keyboard check; if no view consumes them, the activity's onTouchEvent decides.
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused field's window rectangle using strict
        // comparisons, so points on the edge count as outside. Example: a field at (100,200) sized
        // 300x80 spans x 100–400 and y 200–280; a touch at (150,250) returns false and keeps the
        // keyboard, while (50,250) returns true. Any focused view that is not an EditText returns
        // false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {

    }

    /**
     * Routing setup runs before the route is built, so navigation works even if it is called
     * before any resume.
     */
    public void navToRegisterTip() {
        BaseApplication.getInstance().initARouter();
        ARouter.getInstance()
                .build("/common/register")
                .navigation();
    }

    public void setMyOnTouchListener(MyOnTouchListener listener) {
        mMyOnTouchListener = listener;
    }

    /**
     * dispatchTouchEvent ignores the boolean result, so an implementation cannot consume the
     * event.
     */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

}
