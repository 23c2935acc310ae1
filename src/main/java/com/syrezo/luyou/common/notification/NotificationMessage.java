/*
 * Holds the title, text and icon source of one notification as fixed values, and can resolve that
 * icon into a bitmap.
 */
package com.syrezo.luyou.common.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.ImageUtils;

import java.lang.ref.WeakReference;

public class NotificationMessage {

    private String mTitle;
    private String mContent;
    private int mIconResId;
    private String mIconUrl;

    public NotificationMessage(String title, String content, int resid, String iconUrl) {
        this.mTitle = title;
        this.mContent = content;
        this.mIconResId = resid;
        this.mIconUrl = iconUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Returns 1 for every message, whatever its fields hold.
     */
    public int getId(){
        return 1;
    }

    /**
     * Resolution order: a non-empty URL is fetched through ImageUtils.getHttpBitmap, otherwise a
     * positive resource id is decoded; if neither yields a bitmap, the launcher mipmap is decoded
     * instead, so a URL that fails to download still falls back to that icon.
     */
    public Bitmap getNotiLargeIcon() {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(mIconUrl)) {
            bitmap = ImageUtils.getHttpBitmap(mIconUrl);
        } else if (mIconResId > 0) {
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), mIconResId);
        }
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                    R.mipmap.ic_launcher);
        }
        return new WeakReference<>(bitmap).get();
    }
    
}
