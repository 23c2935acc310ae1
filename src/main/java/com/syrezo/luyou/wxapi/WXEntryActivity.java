/*
 * Receives WeChat SDK results delivered by intent, passes them to the app's WeChat API, and
 * finishes after each request or response. onResp reads WeChatUtilManager.mWeChatType to decide
 * whether a reply belongs to a share (1) or a login (any other value). A successful login forwards
 * the authorization code to the registered callback. Cancellation and denial become a localized
 * message for the callback's onError.
 */
package com.syrezo.luyou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syrezo.luyou.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.utils.WeChatUtilManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信登录和微信分享回调，处理后finish()
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private final String TAG = WXEntryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the intent and calls back into onReq or onResp on this activity.
        BaseApplication.getInstance().getIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent matches the latest delivery when the activity is
        // reused.
        setIntent(intent);
        BaseApplication.getInstance().getIwxapi().handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                break;
            default:
                break;
        }
        // No request type is acted on, and every request closes the activity.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        int defaultErrStrResId;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (WeChatUtilManager.mWeChatType == 1) {
                    LogUtils.d(TAG, "share ERR_OK");
                } else {
                    // Casting assumes every non-share reply is a SendAuth.Resp from a login
                    // request.
                    String code = ((SendAuth.Resp) resp).code;
                    // With no callback registered, the code is dropped, but the success toast
                    // still shows.
                    if (WeChatUtilManager.getInstance() != null && WeChatUtilManager.getInstance().getCallback() != null) {
                        WeChatUtilManager.getInstance().getCallback().onWeChatSigned(code);
                    }
                    LogUtils.d(TAG, "Login ERR_OK");
                    ToastUtil.showMessage(this, getString(R.string.str_login_auth_success));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A share cancel uses the share-cancel text, and a login cancel uses the
                // login-canceled text.
                if (WeChatUtilManager.mWeChatType == 1) {
                    LogUtils.d(TAG, "ERR_USER_CANCEL");
                    defaultErrStrResId = R.string.str_share_errcode_cancel;
                } else {
                    defaultErrStrResId = R.string.str_login_auth_canceled;
                }
                if (WeChatUtilManager.getInstance() != null && WeChatUtilManager.getInstance().getCallback() != null) {
                    WeChatUtilManager.getInstance().getCallback().onError( getString(defaultErrStrResId));
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (WeChatUtilManager.mWeChatType == 1) {
                    LogUtils.d(TAG, "ERR_AUTH_DENIED");
                    defaultErrStrResId = R.string.str_share_errcode_failed;
                } else {
                    defaultErrStrResId = R.string.str_login_auth_failed;
                }
                if (WeChatUtilManager.getInstance() != null && WeChatUtilManager.getInstance().getCallback() != null) {
                    WeChatUtilManager.getInstance().getCallback().onError(getString(defaultErrStrResId));
                }
                break;
            default:
                // Any other error code is only logged, and the callback's onError is not called.
                LogUtils.d(TAG,"return2");
                break;
        }
        // Finishes for every response, success or failure.
        finish();
    }
}
