/*
 * Draws one dot per real page, filling the current one in white and the rest in gray. setBanner
 * registers this view as the pager's page-change listener, and it removes itself from any earlier
 * pager. Each selected page is reduced modulo the dot count to get its dot. Every page event is
 * passed on to the one outside listener, if one is set.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a LuyouCycleViewPager, the current page's dot filled.
 */
public class LuyouCyclePagerIndicator extends View implements LuyouPageIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The pager being followed; it stays null until setBanner is called.
     */
    private LuyouCycleViewPager mBanner;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * The number of dots. It can be smaller than the adapter's count when the pager repeats its
     * pages.
     */
    private int mCount;
    /**
     * The index of the filled dot, always from 0 to mCount - 1, or 0 when there are no dots.
     */
    private int mCurrent;

    public LuyouCyclePagerIndicator(Context context) {
        this(context, null);
    }

    public LuyouCyclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBanner(LuyouCycleViewPager banner) {
        // With no adapter there are no dots yet; notifyDataSetChanged can fill in the count later.
        setBanner(banner, banner.getAdapter() == null ? 0 : banner.getAdapter().getCount());
    }

    @Override
    public void setBanner(LuyouCycleViewPager banner, int realCount) {
        // Without this, switching pagers would leave the old one still calling this indicator.
        if (mBanner != null) {
            mBanner.removeOnPageChangeListener(this);
        }
        mBanner = banner;
        mCount = realCount;
        // Maps the pager's position onto a dot: position 7 with 3 real pages fills dot 1.
        mCurrent = realCount == 0 ? 0 : banner.getCurrentItem() % realCount;
        banner.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mBanner != null) {
            // The item is passed to the pager as it is, not mapped through the real count.
            mBanner.setCurrentItem(item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mBanner != null && mBanner.getAdapter() != null) {
            // This replaces any realCount given to setBanner with the adapter's full count.
            mCount = mBanner.getAdapter().getCount();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        // The radius is a quarter of the height, and dot centres are four radii apart. For height
        // 20, width 200 and 3 dots: radius 5, step 20, startX (200 - 40) / 2 = 80, so the centres
        // fall at 80, 100 and 120.
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = (getWidth() - step * (mCount - 1)) / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(startX + step * i, getHeight() / 2f, radius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The modulo, as in setBanner; a count of 0 is guarded against so it never divides by
        // zero.
        mCurrent = mCount == 0 ? 0 : position % mCount;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
