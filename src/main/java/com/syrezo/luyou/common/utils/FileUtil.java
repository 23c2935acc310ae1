package com.syrezo.luyou.common.utils;

import com.syrezo.luyou.common.base.BaseApplication;

import java.io.File;

/**
 * Files the app keeps in its cache folder.
 */
public class FileUtil {

    public static String getCacheFilePath(String fileName) {
        return new File(BaseApplication.getAppContext().getCacheDir(), fileName).getPath();
    }
}
