/*
 * One shared registry that activities join and leave. finishAll asks each one still live to
 * finish, and isNoContext reports whether none remain.
 */
package com.syrezo.luyou.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are created and not yet destroyed, in the order they were created.
 */
public class ActivityCollector {

    private static final ActivityCollector sInstance = new ActivityCollector();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityCollector getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes only the first equal entry, so an activity added twice is still listed once.
        mActivities.remove(activity);
    }

    public void finishAll() {
        // A copy is iterated so that a removeActivity call during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Activities already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public boolean isNoContext() {
        return mActivities.isEmpty();
    }
}
