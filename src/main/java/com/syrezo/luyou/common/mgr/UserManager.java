package com.syrezo.luyou.common.mgr;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;

/**
 * Keeps the signed-in user across starts, as JSON in the shared preferences.
 */
public class UserManager {

    private static final String SP_USER_INFO = "sp_user_info";

    private static UserManager sInstance;

    private UserInfo mUserInfo;

    private UserManager() {
        String json = SharedPreferencesUtils.getString(SP_USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            mUserInfo = new Gson().fromJson(json, UserInfo.class);
        }
    }

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * Null when no one has signed in.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Stores the user, or forgets it with null, and updates UserInfo.getInstance().
     */
    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        SharedPreferencesUtils.putString(SP_USER_INFO, userInfo == null ? "" : new Gson().toJson(userInfo));
        UserInfo.getInstance().setUserInfo(userInfo);
    }

    public boolean isLogin() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getId());
    }
}
