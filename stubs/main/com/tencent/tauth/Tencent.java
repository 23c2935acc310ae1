/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served here.
 *
 * Sharing goes through the QQ app, another app, absent here. isQQInstalled really asks the
 * PackageManager whether QQ (package com.tencent.mobileqq) is installed, so it answers false
 * unless a test installs that package. shareToQQ then, like the real SDK with no QQ app, reports
 * through the listener's onError that QQ is not installed. With QQ installed it hands the share to
 * QQ as a plain ACTION_SEND of the title, summary and page (the stand-in does not speak QQ's own
 * protocol) and reports nothing, as no answer would come back; if QQ takes no such intent, it
 * reports an error. The app id and the file provider's authority are kept but not used.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.share.QQShare;

public class Tencent {

    /** QQ's package name. */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** This stand-in's error code when QQ is absent or cannot take the share. */
    private static final int ERROR_QQ_UNAVAILABLE = -1;

    private final String mAppId;
    private final String mAuthority;

    private Tencent(String appId, String authority) {
        mAppId = appId;
        mAuthority = authority;
    }

    /**
     * Makes an instance for the app registered with QQ under appId.
     *
     * @param authority the authority of the app's FileProvider, for sharing local files
     */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId, authority);
    }

    /** Whether the QQ app is installed. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares a page to QQ, described by params with the keys of {@link QQShare}. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ is not installed",
                        "package " + QQ_PACKAGE + " not found"));
            }
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[] {QQShare.SHARE_TO_QQ_TITLE, QQShare.SHARE_TO_QQ_SUMMARY,
                QQShare.SHARE_TO_QQ_TARGET_URL}) {
            String value = params == null ? null : params.getString(key);
            if (value != null && !value.isEmpty()) {
                text.append(text.length() == 0 ? "" : "\n").append(value);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setPackage(QQ_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        if (params != null && params.getString(QQShare.SHARE_TO_QQ_TITLE) != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.getString(QQShare.SHARE_TO_QQ_TITLE));
        }
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, "QQ cannot take the share",
                        e.getMessage()));
            }
        }
    }
}
