/*
 * A pager that auto-advances one page per interval while running. A Runnable posted on the view
 * moves it forward and posts itself again. Each page is scaled by how far it sits from the centre.
 * startAutoScroll and stopAutoScroll toggle the running flag, and detaching from the window stops
 * the cycle.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that turns to the next page every interval, from the last page back to the first.
 * Pages beside the current one are shrunk by the narrow factor (1 keeps them whole).
 */
public class LuyouCycleViewPager extends ViewPager {

    /**
     * The delay between page turns, in milliseconds.
     */
    private int mInterval = 3000;
    private float mNarrowFactor = 1f;
    /**
     * Checked by mNextPage, so a run already in flight does nothing once scrolling has stopped.
     */
    private boolean mRunning;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            // With zero or one page there is nowhere to move, but the loop keeps repeating.
            if (count > 1) {
                // Wraps to the first page: with 4 pages, page 3 goes to 0. The page turn is
                // smoothly scrolled.
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, mInterval);
        }
    };

    public LuyouCycleViewPager(Context context) {
        this(context, null);
    }

    public LuyouCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Distance beyond one page counts as one. With factor 0.8: position 0 gives scale
                // 1, 0.5 gives 0.9, and 1 or more gives 0.8.
                float scale = 1 - (1 - mNarrowFactor) * Math.min(1f, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setNarrowFactor(float narrowFactor) {
        mNarrowFactor = narrowFactor;
    }

    public boolean currIsRunning() {
        return mRunning;
    }

    public void startAutoScroll(int delayTimeInMills) {
        // Cancels any pending run first, so repeated calls never leave two loops posted.
        stopAutoScroll();
        mRunning = true;
        postDelayed(mNextPage, delayTimeInMills);
    }

    public void stopAutoScroll() {
        mRunning = false;
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending Runnable so it cannot fire on a view that is no longer shown.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }
}
