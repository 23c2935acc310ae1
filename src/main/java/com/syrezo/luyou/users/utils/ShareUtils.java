/*
 * Shares a web page to WeChat, Weibo or QQ, and opens a WeChat official-account profile. One
 * shared instance creates the Weibo and Tencent clients on first use and caches them, while the
 * WeChat API comes from BaseApplication. Each share first checks that the target app is installed
 * and otherwise shows a toast and stops. WeChat and Weibo attach a thumbnail decoded from a
 * bundled drawable, and QQ results go to one shared listener that shows toasts. wxShare sets
 * WeChatUtilManager.mWeChatType to 1 before sending, and WXEntryActivity reads that flag to tell
 * share replies from login replies.
 */
package com.syrezo.luyou.users.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.utils.WeChatUtilManager;
import com.syrezo.luyou.users.R;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class ShareUtils {
    /**
     * This is a cached copy of the holder's instance, so getInstance returns the same object
     * whether or not it is set.
     */
    private static ShareUtils mInstance = null;
    private IWBAPI mWBAPI;
    private Tencent mTencent;

    private ShareUtils() {
    }

    private static class SingletonUtilHolder {
        private static final ShareUtils sINSTANCE = new ShareUtils();
    }

    public static ShareUtils getInstance() {
        if (mInstance == null) {
            mInstance = SingletonUtilHolder.sINSTANCE;
        }
        return mInstance;
    }

    /**
     * Registers with the app key, redirect URL and scope string. getWBAPI runs this before
     * isWBAppInstalled or shareMessage can be called.
     */
    private void initWBAPI(Context context) {
        //微博配置
        AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.registerApp(context, authInfo);
        mWBAPI.setLoggerEnable(true);
    }

    /**
     * 获取微博api接口
     */
    public IWBAPI getWBAPI(Context context) {
        // The context of the first caller is the one used for registration, and later contexts are
        // ignored.
        if (mWBAPI == null) {
            initWBAPI(context);
        }
        return mWBAPI;
    }

    /**
     * 获取qq api接口
     */
    public Tencent getTencent(Context context) {
        // Created once with the file-provider authority, and the first caller's context is kept.
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context, "com.syrezo.luyou.fileprovider");
        }
        return mTencent;
    }

    /**
     * 微信分享
     *
     * @param scene 0:分享好友  1：分享朋友圈
     */
    public void wxShare(Context context, String webPageUrl, String title, String description, int scene) {
        if (!BaseApplication.getInstance().getIwxapi().isWXAppInstalled()) {
            ToastUtil.showMessage(context, context.getString(R.string.share_not_install_wx));
            return;
        }
        // Marks the next WeChat reply as a share, so WXEntryActivity does not cast it to a login
        // response.
        WeChatUtilManager.mWeChatType = 1;
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webPageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_thumb);
        // Only the scaled 150x150 copy is sent, so the full-size decode is recycled at once.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        // bmpToByteArray recycles thumbBmp after encoding it, so thumbBmp must not be used after
        // this line.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The transaction becomes the prefix plus the current millis, e.g.
        // "luyou_share_web_page12345" when the clock reads 12345 ms.
        request.transaction = buildTransaction("luyou_share_web_page");
        request.message = msg;
        // Only 0 selects a chat with a friend. Any other value, such as 1 or 2, posts to the
        // timeline.
        request.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        BaseApplication.getInstance().getIwxapi().sendReq(request);
    }

    /**
     * 微博分享网页
     */
    public void wbShare(Context context, String pageUrl, String title, String description) {
        if (!getWBAPI(context).isWBAppInstalled()) {
            ToastUtil.showMessage(context, context.getString(R.string.share_not_install_wb));
            return;
        }
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        WebpageObject mediaObject = new WebpageObject();
        // Each share gets a fresh random identify.
        mediaObject.identify = UUID.randomUUID().toString();
        mediaObject.title = title;
        mediaObject.description = description;
        //设置缩略图
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_share_thumb);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Unlike wxShare, the full-size drawable is encoded as JPEG at quality 85, without
            // scaling.
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            mediaObject.thumbData = baos.toByteArray();
        } catch (Exception e) {
            // If encoding fails, thumbData stays unset and the share still goes ahead.
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mediaObject.actionUrl = pageUrl;
        mediaObject.defaultText = "分享路友App";
        weiboMultiMessage.mediaObject = mediaObject;
        // context must be an Activity, or the cast throws ClassCastException.
        getWBAPI(context).shareMessage((Activity) context, weiboMultiMessage, false);
    }

    /**
     * qq分享
     */
    public void qqShare(Context context, String targeUrl, String title, String description) {
        if (!getTencent(context).isQQInstalled(context)) {
            ToastUtil.showMessage(context, context.getString(R.string.share_not_install_qq));
            return;
        }
        final Bundle params = new Bundle();

        //分享图文内容
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targeUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(R.string.app_name));

        // context must be a BaseActivity for this cast, and results arrive in mQqShareListener.
        getTencent(context).shareToQQ(((BaseActivity) context), params, mQqShareListener);
    }

    /**
     * qq分享  监听
     */
    private IUiListener mQqShareListener = new DefaultUiListener() {
        @Override
        public void onCancel() {
            ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.str_share_errcode_cancel));
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.str_share_errcode_success));
        }

        @Override
        public void onError(UiError e) {
            ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.str_share_errcode_failed) + ": " + e.errorMessage);
        }

        @Override
        public void onWarning(int code) {
            // Only warning code -19 shows a toast. Other codes are ignored.
            if (code == -19) {
                ToastUtil.showMessage(BaseApplication.getInstance(), "请授权手Q访问分享的文件的读取权限!");
            }
        }
    };


    /**
     * A null type yields the millis alone, e.g. "12345". Otherwise the type is prefixed to the
     * millis.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. With needRecycle true, bmp is
     * recycled after compression.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //跳转微信公众号
    public void skipToWXPublic(Context context) {
        // Shows the same not-installed toast as wxShare and sends nothing.
        if (!BaseApplication.getInstance().getIwxapi().isWXAppInstalled()) {
            ToastUtil.showMessage(context, context.getString(R.string.share_not_install_wx));
            return;
        }
        JumpToBizProfile.Req req = new JumpToBizProfile.Req();
        req.toUserName = "YOUR_WX_OFFICIAL_ACCOUNT_ID";
        req.profileType = 1;
        req.extMsg = "";
        BaseApplication.getInstance().getIwxapi().sendReq(req);
    }


}
