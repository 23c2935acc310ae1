/*
 * Stand-in for the QQ open SDK (com.tencent.connect.share), which is not served here.
 * The keys of a share's Bundle, as given to Tencent.shareToQQ.
 */
package com.tencent.connect.share;

public final class QQShare {

    /** The share's title. */
    public static final String SHARE_TO_QQ_TITLE = "title";
    /** The page the share opens. */
    public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
    /** The share's text under the title. */
    public static final String SHARE_TO_QQ_SUMMARY = "summary";
    /** The sharing app's name. */
    public static final String SHARE_TO_QQ_APP_NAME = "appName";

    private QQShare() {
    }
}
