/*
 * Contract for decoding the image at a Uri into a whole Bitmap.
 */
package com.syrezo.luyou.picselector.widgets.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageDecoder {

    Bitmap decode(Context context, Uri uri) throws Exception;

}
