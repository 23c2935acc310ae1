/*
 * Tracks whether any activity is started by adding one on each start and taking one off on each
 * stop. All callers share one instance. init must register it with the Application before
 * isForeground gives a meaningful answer.
 */
package com.syrezo.luyou.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether one of the app's pages is showing: counts the started pages.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static final Foreground sInstance = new Foreground();

    /**
     * Started activities minus stopped ones. Any value above zero counts as foreground.
     */
    private int mStarted;

    public static void init(Application application) {
        // Only this registration feeds the counter. Before it runs, isForeground stays false.
        application.registerActivityLifecycleCallbacks(sInstance);
    }

    public static Foreground get() {
        return sInstance;
    }

    public boolean isForeground() {
        return mStarted > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
