package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.BitmapFactory;

import com.tencent.imsdk.ImServiceStandIn;

/** Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Picture sizes read from the file. */
public class ImageUtil {

    /** {width, height} of the picture at path; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        int[] size = new int[]{0, 0};
        if (path == null) {
            return size;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            size[0] = options.outWidth;
            size[1] = options.outHeight;
        } catch (RuntimeException ignored) {
            // read the header below
        }
        if (size[0] <= 0 || size[1] <= 0) {
            size = ImServiceStandIn.readImageSize(path);
        }
        return size;
    }
}
