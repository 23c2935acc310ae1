/*
 * Stand-in for songwenchao's Banner (com.ms.banner), which is not served here.
 *
 * A FrameLayout around an androidx ViewPager with one page per item of setPages, each made by a
 * new BannerViewHolder from the HolderCreator. start() shows the pages from the first one. The
 * pages can be swiped unless setViewPagerIsScroll(false). With auto play on (the default) and more
 * than one page, the next page is shown every three seconds, the last one followed by the first;
 * a swipe restarts the wait, and auto play pauses while the banner is off the window or after
 * stopAutoPlay. The OnPageChangeListener hears the ViewPager's page changes, and the
 * OnBannerClickListener hears taps on the pages, with the tapped item's position. No indicators,
 * no endless wrap-around paging, no transformers.
 */
package com.ms.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final long AUTO_PLAY_DELAY = 3000;

    private final PagingViewPager mPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextPage = this::showNextPage;
    private final List<Object> mItems = new ArrayList<>();
    private HolderCreator mCreator;
    private boolean mAutoPlay = true;
    private boolean mStarted;
    private ViewPager.OnPageChangeListener mPageListener;
    private OnBannerClickListener mClickListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new PagingViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mPageListener != null) {
                    mPageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                scheduleNextPage();
                if (mPageListener != null) {
                    mPageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    mHandler.removeCallbacks(mNextPage);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    scheduleNextPage();
                }
                if (mPageListener != null) {
                    mPageListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Sets the items (null: none) and what makes their pages; shown by {@link #start()}. */
    public Banner setPages(List<?> items, HolderCreator creator) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        mCreator = creator;
        return this;
    }

    /** Whether the pages can be swiped (default true). */
    public Banner setViewPagerIsScroll(boolean scroll) {
        mPager.mScrollable = scroll;
        return this;
    }

    /** Whether the pages turn by themselves every few seconds (default true). */
    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            mHandler.removeCallbacks(mNextPage);
        }
        return this;
    }

    /** Shows the pages, from the first, and starts auto play if it is on. */
    public Banner start() {
        mStarted = true;
        mPager.setAdapter(new Pages(new ArrayList<>(mItems), mCreator));
        mPager.setCurrentItem(0, false);
        scheduleNextPage();
        return this;
    }

    /** Stops the pages turning by themselves until the next {@link #start()}. */
    public void stopAutoPlay() {
        mStarted = false;
        mHandler.removeCallbacks(mNextPage);
    }

    /** Sets the listener of page changes (one at a time). */
    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageListener = listener;
        return this;
    }

    /** Sets the listener of taps on the pages (one at a time; null: none). */
    public Banner setOnBannerClickListener(OnBannerClickListener listener) {
        mClickListener = listener;
        return this;
    }

    private void onPageTapped(int position) {
        if (mClickListener != null) {
            mClickListener.onBannerClick(position);
        }
    }

    private void scheduleNextPage() {
        mHandler.removeCallbacks(mNextPage);
        PagerAdapter adapter = mPager.getAdapter();
        if (mStarted && mAutoPlay && adapter != null && adapter.getCount() > 1
                && isAttachedToWindow()) {
            mHandler.postDelayed(mNextPage, AUTO_PLAY_DELAY);
        }
    }

    private void showNextPage() {
        PagerAdapter adapter = mPager.getAdapter();
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        int next = (mPager.getCurrentItem() + 1) % adapter.getCount();
        mPager.setCurrentItem(next, next != 0);
        scheduleNextPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNextPage();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    /** One page per item, each made by a new holder; a tap on a page goes to onPageTapped. */
    private final class Pages extends PagerAdapter {

        private final List<Object> mItems;
        private final HolderCreator mCreator;

        Pages(List<Object> items, HolderCreator creator) {
            mItems = items;
            mCreator = creator;
        }

        @Override
        public int getCount() {
            return mCreator == null ? 0 : mItems.size();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BannerViewHolder<Object> holder = mCreator.createViewHolder();
            View page = holder.createView(container.getContext(), position, mItems.get(position));
            page.setOnClickListener(v -> onPageTapped(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object page) {
            container.removeView((View) page);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object page) {
            return view == page;
        }

        @Override
        public int getItemPosition(@NonNull Object page) {
            return POSITION_NONE;
        }
    }

    /** A ViewPager whose swiping can be turned off. */
    private static final class PagingViewPager extends ViewPager {

        boolean mScrollable = true;

        PagingViewPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return mScrollable && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScrollable && super.onTouchEvent(ev);
        }
    }
}
