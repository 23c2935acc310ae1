package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import com.syrezo.luyou.common.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the app keeps in its cache folder.
 */
public class FileUtil {

    public enum FileType {
        AUDIO(".mp3");

        private final String suffix;

        FileType(String suffix) {
            this.suffix = suffix;
        }
    }

    public static String getCacheFilePath(String fileName) {
        return new File(BaseApplication.getAppContext().getCacheDir(), fileName).getPath();
    }

    public static boolean isCacheFileExist(String fileName) {
        return new File(getCacheFilePath(fileName)).exists();
    }

    /**
     * A new empty file in the cache folder, null when it cannot be made.
     */
    public static File getTempFile(FileType type) {
        try {
            return File.createTempFile("tmp", type.suffix, BaseApplication.getAppContext().getCacheDir());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A path for what the Uri points at: its own for a file, else a copy in the cache folder
     * under the name the provider gives; null when it cannot be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = uri.getLastPathSegment();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME) >= 0) {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            }
        }
        File copy = new File(context.getCacheDir(), new File(name == null ? "file" : name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes the bitmap as a JPEG under this name in the cache folder; its path, or "" when it
     * could not be written.
     */
    public static String createFile(Bitmap bitmap, String fileName) {
        String path = getCacheFilePath(fileName);
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? path : "";
        } catch (IOException e) {
            return "";
        }
    }
}
