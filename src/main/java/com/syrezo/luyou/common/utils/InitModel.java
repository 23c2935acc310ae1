package com.syrezo.luyou.common.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;

/**
 * Start-up and sign-out work shared by the pages.
 */
public class InitModel {

    private static final InitModel sInstance = new InitModel();

    public static InitModel getInstance() {
        return sInstance;
    }

    public void clearNotification() {
        NotificationManager manager = (NotificationManager) BaseApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public void initIM() {
    }

    /**
     * Forgets the signed-in user.
     */
    public void logout() {
        UserManager.getInstance().setUserInfo(null);
    }
}
