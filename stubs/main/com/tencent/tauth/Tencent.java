/*
 * Stand-in for the QQ open SDK (com.tencent.tauth), which is not served here.
 *
 * Sharing goes through the QQ app, another app, absent here. isQQInstalled really asks the
 * PackageManager whether QQ (package com.tencent.mobileqq) is installed, so it answers false
 * here. QQ's own share protocol is not rebuilt: shareToQQ reports through the listener's onError
 * that QQ can't take the share. The app id and the file provider's authority are not used.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

    /** QQ's package name. */
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** Makes an instance for the app registered with QQ under appId. */
    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent();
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

    /** Shares a page to QQ, described by params with the keys of {@link com.tencent.connect.share.QQShare}. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ can't take the share here", QQ_PACKAGE));
    }
}
