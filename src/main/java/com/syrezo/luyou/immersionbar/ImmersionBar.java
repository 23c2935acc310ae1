/*
 * Collects status bar and navigation bar options through chainable setters and applies them all in
 * init. Nothing reaches the window before init, so init must be called last. with(fragment) uses
 * the fragment's activity, so the fragment must be attached. titleBar(id, ...) looks the view up
 * at once, so the content view must already be set; each init call adds the status bar height to
 * the title bar again.
 */
package com.syrezo.luyou.immersionbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * The status bar of a page. With a title bar view, the page is laid out under a transparent status
 * bar and the title bar gets the bar's height added on top, so its content stays below the bar;
 * without one, the bar takes the given colour.
 */
public class ImmersionBar {

    private final Activity mActivity;
    /**
     * When set, init lays the page out under the status bar and pads this view down by the bar's
     * height.
     */
    private View mTitleBar;
    private BarHide mBarHide;
    private Integer mStatusBarColor;
    /**
     * Null leaves the content's first child untouched; true or false is applied to it in init.
     */
    private Boolean mFitsSystemWindows;
    private boolean mDarkFont;
    private Integer mNavigationBarColor;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    public ImmersionBar titleBar(View view, boolean statusBarColorTransformEnable) {
        return titleBar(view);
    }

    public ImmersionBar titleBar(@IdRes int viewId, boolean statusBarColorTransformEnable) {
        return titleBar(mActivity.findViewById(viewId));
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    /** Dark icons and text on the status bar, for a light bar colour. */
    public ImmersionBar statusBarDarkFont(boolean dark) {
        mDarkFont = dark;
        return this;
    }

    /** Kept for the caller; the window's soft input mode already resizes the page. */
    public ImmersionBar keyboardEnable(boolean enable) {
        return this;
    }

    public ImmersionBar navigationBarColor(@ColorRes int colorRes) {
        mNavigationBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        mBarHide = barHide;
        return this;
    }

    public void init() {
        View decor = mActivity.getWindow().getDecorView();
        // Starts from the decor's current flags, so flags set elsewhere are kept.
        int flags = decor.getSystemUiVisibility();
        if (mTitleBar != null) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (mDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (mBarHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decor.setSystemUiVisibility(flags);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without statusBarColor the bar gets 0, a fully transparent colour, which lets a title
        // bar show through.
        mActivity.getWindow().setStatusBarColor(mStatusBarColor != null ? mStatusBarColor : 0);
        if (mNavigationBarColor != null) {
            mActivity.getWindow().setNavigationBarColor(mNavigationBarColor);
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is changed, and only once a content view
        // exists.
        if (mFitsSystemWindows != null && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mFitsSystemWindows);
        }
        if (mTitleBar != null) {
            int statusBarHeight = getStatusBarHeight();
            mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + statusBarHeight,
                    mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
            // A fixed positive height grows by the bar's height so the extra top padding does not
            // squeeze the content, e.g. 48px plus a 24px bar gives 72px. wrap_content and
            // match_parent are negative and are left as they are.
            if (mTitleBar.getLayoutParams() != null && mTitleBar.getLayoutParams().height > 0) {
                mTitleBar.getLayoutParams().height += statusBarHeight;
            }
        }
    }

    private int getStatusBarHeight() {
        // Reads the platform's status_bar_height dimension by name; when the resource is not found
        // it returns 0 and no padding is added.
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
    }
}
