package com.syrezo.luyou.common.mgr;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the signed-in user across starts, as JSON in the shared preferences.
 */
public class UserManager {

    private static final String SP_USER_INFO = "sp_user_info";

    /** IM资料中路友自定义字段 */
    public static final String CUSTOM_VIP = "Tag_Profile_Custom_Vip";
    public static final String CUSTOM_CAR = "Tag_Profile_Custom_Car";
    public static final String CUSTOM_GID = "Tag_Profile_Custom_Gid";
    public static final String CUSTOM_ONLINE = "Tag_Profile_Custom_Online";
    public static final String CUSTOM_VLOG = "Tag_Profile_Custom_VLog";

    private static UserManager sInstance;

    private UserInfo mUserInfo;

    private UserManager() {
        String json = SharedPreferencesUtils.getString(SP_USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            mUserInfo = UserInfo.getInstance();
            mUserInfo.setUserInfo(new Gson().fromJson(json, UserInfo.class));
        }
    }

    public static synchronized UserManager getInstance() {
        if (sInstance == null) {
            sInstance = new UserManager();
        }
        return sInstance;
    }

    /**
     * A user with no id and no token when no one has signed in (a visitor).
     */
    public UserInfo getUserInfo() {
        return mUserInfo != null ? mUserInfo : new UserInfo();
    }

    /**
     * Stores the user in UserInfo.getInstance(), which is then the one kept, or forgets it with null.
     */
    public void setUserInfo(UserInfo userInfo) {
        UserInfo.getInstance().setUserInfo(userInfo);
        mUserInfo = userInfo == null ? null : UserInfo.getInstance();
        SharedPreferencesUtils.putString(SP_USER_INFO, userInfo == null ? "" : new Gson().toJson(mUserInfo));
    }

    /**
     * The IM profile gets the user's nickname, avatar and VIP.
     */
    public static void setTimUserInfo(UserInfo userInfo) {
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, userInfo.getNickname() == null ? "" : userInfo.getNickname());
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, face(userInfo.getAvatar()));
        profile.put(CUSTOM_VIP, timVip(userInfo.getVip()));
        modifySelfProfile(profile);
    }

    public static void setTIMUserFace(String faceUrl) {
        modifySelfProfile(Collections.singletonMap(TIMUserProfile.TIM_PROFILE_TYPE_KEY_FACEURL, face(faceUrl)));
    }

    /**
     * The server's avatar is a key on the image host; IM profiles hold the whole address, which the
     * chat, member and conversation lists load as it is.
     */
    private static String face(String avatar) {
        return avatar == null || avatar.isEmpty() ? "" : "http://images.example/" + avatar;
    }

    public static void setTIMUserName(String nickname) {
        modifySelfProfile(Collections.singletonMap(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickname));
    }

    public static void setTIMUserVIP(String vip) {
        modifySelfProfile(Collections.singletonMap(CUSTOM_VIP, timVip(vip)));
    }

    /** The server counts VIP "1" for a year and "2" for a month; the IM profile the other way round. */
    private static byte[] timVip(String vip) {
        return ("1".equals(vip) ? "2" : "2".equals(vip) ? "1" : "0").getBytes(StandardCharsets.UTF_8);
    }

    private static void modifySelfProfile(Map<String, Object> profile) {
        TIMFriendshipManager.getInstance().modifySelfProfile(new HashMap<>(profile), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("UserManager", "modifySelfProfile: " + code + " " + desc);
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /** 会员类型："0" 普通，"1" 月度，"2" 年度 */
    public static String getCustomVipType(Map<String, byte[]> customInfo) {
        String vip = getCustom(customInfo, CUSTOM_VIP);
        return TextUtils.isEmpty(vip) ? "0" : vip;
    }

    /** 车型id */
    public static String getCustomCarType(Map<String, byte[]> customInfo) {
        return getCustom(customInfo, CUSTOM_CAR);
    }

    /** 车辆认证的GID */
    public static String getCustomGID(Map<String, byte[]> customInfo) {
        return getCustom(customInfo, CUSTOM_GID);
    }

    /** 是否认证的视频博主 */
    public static boolean isCustomVLog(Map<String, byte[]> customInfo) {
        return "1".equals(getCustom(customInfo, CUSTOM_VLOG));
    }

    /** 在线方式，"2" 为安卓端实时在线 */
    public static String getCustomOnlineType(Map<String, byte[]> customInfo) {
        return getCustom(customInfo, CUSTOM_ONLINE);
    }

    private static String getCustom(Map<String, byte[]> customInfo, String key) {
        byte[] value = customInfo == null ? null : customInfo.get(key);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    public boolean isLogin() {
        return mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getId());
    }
}
