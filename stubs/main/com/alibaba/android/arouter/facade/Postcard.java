/*
 * Stand-in for ARouter's Postcard (com.alibaba:arouter-api): the extras and flags of one
 * navigation, and the navigation itself. A path that no activity declares is logged.
 */
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.io.Serializable;

public final class Postcard {

    private final String mPath;
    private final Bundle mExtras = new Bundle();
    private int mFlags;

    public Postcard(String path) {
        mPath = path;
    }

    public Postcard withString(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mExtras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mExtras.putLong(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mExtras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mExtras.putParcelable(key, value);
        return this;
    }

    public Postcard withCharSequence(String key, CharSequence value) {
        mExtras.putCharSequence(key, value);
        return this;
    }

    /**
     * Replaces the flags given before.
     */
    public Postcard withFlags(int flags) {
        mFlags = flags;
        return this;
    }

    /**
     * Starts the activity from the application, in a new task where needed.
     */
    public Object navigation() {
        return navigation(null, -1);
    }

    public Object navigation(Activity activity, int requestCode) {
        Class<?> destination = ARouter.getInstance().getDestination(mPath);
        // An unknown path only logs and returns null here. The real ARouter instead shows a toast
        // in debug mode and calls the NavigationCallback's onLost or the DegradeService.
        if (destination == null) {
            Log.w("ARouter", "no route for " + mPath);
            return null;
        }
        Context context = activity != null ? activity : ARouter.getInstance().getApplication();
        Intent intent = new Intent(context, destination);
        intent.putExtras(mExtras);
        intent.setFlags(mFlags);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
        return null;
    }
}
