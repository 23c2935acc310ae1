/*
 * Abstract application base whose onCreate first calls the subclass routing setup, then creates
 * the WeChat API object, registers the app id and hands the object to WeChatUtilManager. Static
 * fields hold app-wide status, a debug flag and a friend-request count. getInstance and
 * getAppContext read mInstance, which this class does not assign, so a subclass must set it before
 * either is used. User data is read from UserManager.
 */
package com.syrezo.luyou.common.base;

import android.content.Context;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.WeChatUtilManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class BaseApplication extends MultiDexApplication {

    /**
     * Intended to hold APP_STATUS_NORMAL or APP_STATUS_KILLED; until it is set, it defaults to 0,
     * the killed value.
     */
    public static int APP_STATUS;

    public static final int APP_STATUS_NORMAL = 1;//正常

    public static final int APP_STATUS_KILLED = 0;//杀死

    /**
     * 单例
     */
    public static BaseApplication mInstance;

    /**
     * Null until onCreate runs initWeChat.
     */
    private IWXAPI iwxapi;

    /**
     * 是否是DEBUG模式
     */
    public static boolean mIsDebug = true;

    /**
     * 加好友的请求数目
     */
    public static int addFriendNumber = 0;

    /**
     * 初始化微信
     */
    private void initWeChat() {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appid注册到微信
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // The same instance is passed to WeChatUtilManager and returned by getIwxapi.
        WeChatUtilManager.init(iwxapi);
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Routing setup runs before the WeChat setup, and activities call it again on create and
        // resume.
        initARouter();
        initWeChat();
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException while mInstance is unset.
        return mInstance.getApplicationContext();
    }

    public UserInfo getUserInfo() {
        return UserManager.getInstance().getUserInfo();
    }

    /**
     * @param pid 进程id
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 初始化路由
     */
    public abstract void initARouter();
}
