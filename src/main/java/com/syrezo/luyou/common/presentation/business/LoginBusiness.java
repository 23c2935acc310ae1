/*
 * Static wrappers that log a user into and out of the IM service through TUIKitImpl, reporting the
 * outcome to the caller's callback.
 */
package com.syrezo.luyou.common.presentation.business;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.qcloud.tim.uikit.TUIKitImpl;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class LoginBusiness {

    private LoginBusiness() {
    }

    /**
     * 登录IMSDK
     * @param userId 用户id
     * @param userSig 用户sig
     */
    public static void loginIm(String userId, String userSig, IUIKitCallBack callBack) {
        // If userId or userSig is null, nothing is called, so the callback never fires and the
        // caller gets no error.
        if (userId != null && userSig != null) {
            TUIKitImpl.login(userId, userSig, callBack);
        }
    }

    /**
     * 退出IMSDK
     */
    public static void logout(TIMCallBack callBack) {
        TUIKitImpl.logout(callBack);
    }

}
