package com.syrezo.luyou.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片压缩
 */
public class BitmapUtil {

    /** The longest side a compressed picture keeps. */
    private static final int MAX_SIDE = 1280;

    /**
     * A smaller JPEG copy of the picture beside it, for uploading; the picture's own path when it
     * cannot be read or written.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File source = new File(path);
        File copy = new File(source.getParentFile(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(copy)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out) ? copy.getPath() : path;
        } catch (IOException e) {
            return path;
        } finally {
            bitmap.recycle();
        }
    }

    public static void deletFile(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }
}
