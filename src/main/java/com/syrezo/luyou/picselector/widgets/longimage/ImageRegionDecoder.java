/*
 * Region decoder contract: init prepares a Uri and returns a Point, then decodeRegion returns
 * Bitmaps for source rectangles at a sample size.
 */
package com.syrezo.luyou.picselector.widgets.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

public interface ImageRegionDecoder {
    Point init(Context context, Uri uri) throws Exception;

    Bitmap decodeRegion(Rect sRect, int sampleSize);

    boolean isReady();

    void recycle();
}
