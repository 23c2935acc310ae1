/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively. The size is the sum of file lengths, with directories adding nothing of their own,
 * and is shown in 1024-based units. Clearing deletes every entry inside each directory but keeps
 * the directory itself.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;

import com.syrezo.luyou.common.base.BaseApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 应用缓存（内部和外部缓存目录）的大小和清除
 */
public class CacheUtils {

    public static String getTotalCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += sizeOf(dir);
        }
        return formatSize(size);
    }

    public static void clearAllCache() {
        for (File dir : cacheDirs()) {
            // getExternalCacheDir can return null when external storage is unavailable, so a null
            // directory is skipped, as is one whose listing fails.
            File[] children = dir == null ? null : dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
    }

    private static File[] cacheDirs() {
        Context context = BaseApplication.getAppContext();
        return new File[]{context.getCacheDir(), context.getExternalCacheDir()};
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, so the file's length is counted.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first, because File.delete fails on a directory that is not empty.
        file.delete();
    }

    /**
     * For example, 1023 gives 1023B, 1536 gives 1.50KB and 3145728 gives 3.00MB.
     */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
