/*
 * Stand-in for ARouter (com.alibaba:arouter-api), which finds its routes by scanning the APK's dex
 * files or through a Gradle plugin. This one builds its path table from the activities that the
 * manifest declares and their @Route annotations.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {

    static final String TAG = "ARouter";

    private static final ARouter sInstance = new ARouter();
    private static boolean sDebug;

    private final Map<String, Class<?>> mRoutes = new HashMap<>();
    private Application mApplication;

    public static ARouter getInstance() {
        // This stub returns the instance even before init, unlike the real ARouter, whose
        // getInstance throws an InitException until init has run.
        return sInstance;
    }

    public static synchronized void init(Application application) {
        sInstance.mApplication = application;
        sInstance.mRoutes.clear();
        try {
            ActivityInfo[] activities = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities == null ? new ActivityInfo[0] : activities) {
                Class<?> cls = Class.forName(info.name, false, application.getClassLoader());
                Route route = cls.getAnnotation(Route.class);
                if (route != null) {
                    sInstance.mRoutes.put(route.path(), cls);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Log.e(TAG, "init: " + e);
        }
        if (sDebug) {
            Log.d(TAG, "routes: " + sInstance.mRoutes.keySet());
        }
    }

    public static void openLog() {
        sDebug = true;
    }

    public static void openDebug() {
        sDebug = true;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public Class<?> getDestination(String path) {
        return mRoutes.get(path);
    }

    public Application getApplication() {
        return mApplication;
    }
}
