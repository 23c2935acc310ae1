/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here.
 *
 * A small pull-to-refresh container. It holds one content child (the first scrollable child, such
 * as a RecyclerView, or the middle one of three) and optionally a header view before it and a
 * footer view after it, which are laid out just above and just below the content and so are
 * hidden until pulled into view.
 *  - A vertical drag down past the touch slop, while the content cannot scroll further up and
 *    refresh is enabled, moves all children down by half the drag distance (translationY). When
 *    released at least the header's height down (any distance if there is no header), the layout
 *    enters the refreshing state, keeps the header in view and calls OnRefreshListener#onRefresh.
 *  - A drag up, while the content cannot scroll further down and load-more is enabled, does the
 *    same with the footer and OnLoadMoreListener#onLoadMore.
 *  - finishRefresh(int)/finishLoadMore(int) go back to idle after the delay and move the children
 *    back to 0. While refreshing or loading, no new pull starts, so no listener is called twice.
 * Other releases just move the children back to 0. No header/footer animations, no nested
 * scrolling, no auto load-more at the end of the list.
 */
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayDeque;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private enum State { IDLE, REFRESHING, LOADING }

    private static final float DRAG_RATE = 0.5f;
    /**
     * Every settle takes a fixed 250 ms here and cannot be changed, while the library's rebound
     * duration defaults to 300 ms and can be set.
     */
    private static final int SETTLE_DURATION = 250;
    private static final int INVALID_POINTER = -1;

    private final int mTouchSlop;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private State mState = State.IDLE;

    private int mContentIndex = -1;
    private View mScrollTarget;
    private float mOffset;
    private ValueAnimator mAnimator;

    private int mActivePointerId = INVALID_POINTER;
    private float mDownX;
    private float mDownY;
    private float mDragStartY;
    private float mDragStartOffset;
    /** 1 while pulling down (refresh), -1 while pulling up (load more), 0 when not dragging. */
    private int mDragDirection;

    private final Runnable mFinishRefresh = new Runnable() {
        @Override
        public void run() {
            if (mState == State.REFRESHING) {
                mState = State.IDLE;
                if (mDragDirection == 0) {
                    animateOffsetTo(0);
                }
            }
        }
    };

    private final Runnable mFinishLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mState == State.LOADING) {
                mState = State.IDLE;
                if (mDragDirection == 0) {
                    animateOffsetTo(0);
                }
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs go only to ViewGroup. The library's own srl attributes, such as
        // srlEnableRefresh and srlEnableLoadMore, are not read here, so these settings can be
        // changed only through the setters.
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ------------------------------------------------------------------ RefreshLayout

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) {
            mEnableLoadMore = listener != null;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        removeCallbacks(mFinishRefresh);
        postDelayed(mFinishRefresh, Math.max(0, delayed));
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        removeCallbacks(mFinishLoadMore);
        postDelayed(mFinishLoadMore, Math.max(0, delayed));
        return this;
    }

    // ------------------------------------------------------------------ touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragDirection = 0;
                mActivePointerId = INVALID_POINTER;
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch: keep the gesture to detect a pull.
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (mDragDirection == 0 && !checkStartDrag(ev)) {
                    return true;
                }
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    return true;
                }
                float offset = mDragStartOffset + (ev.getY(index) - mDragStartY) * DRAG_RATE;
                setOffset(mDragDirection > 0 ? Math.max(0f, offset) : Math.min(0f, offset));
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(ev);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
                release(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                release(false);
                return true;
            default:
                return true;
        }
    }

    private void onDown(MotionEvent ev) {
        mActivePointerId = ev.getPointerId(0);
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDragDirection = 0;
    }

    private void onPointerDown(MotionEvent ev) {
        int index = ev.getActionIndex();
        mActivePointerId = ev.getPointerId(index);
        resetTouchBase(ev, index);
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) == mActivePointerId) {
            int newIndex = index == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newIndex);
            resetTouchBase(ev, newIndex);
        }
    }

    /** Continues the gesture from another finger without a jump. */
    private void resetTouchBase(MotionEvent ev, int index) {
        if (mDragDirection != 0) {
            mDragStartY = ev.getY(index);
            mDragStartOffset = mOffset;
        } else {
            mDownX = ev.getX(index);
            mDownY = ev.getY(index);
        }
    }

    /** Starts a pull when a vertical move passes the touch slop in a direction that may be pulled. */
    private boolean checkStartDrag(MotionEvent ev) {
        if (mDragDirection != 0) {
            return true;
        }
        if (mState != State.IDLE || !isEnabled()) {
            return false;
        }
        int index = ev.findPointerIndex(mActivePointerId);
        if (index < 0) {
            return false;
        }
        float y = ev.getY(index);
        float dy = y - mDownY;
        float dx = ev.getX(index) - mDownX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        View target = scrollTarget();
        if (target == null) {
            return false;
        }
        if (dy > 0 && mEnableRefresh && !target.canScrollVertically(-1)) {
            startDrag(1, y);
        } else if (dy < 0 && mEnableLoadMore && !target.canScrollVertically(1)) {
            startDrag(-1, y);
        }
        return mDragDirection != 0;
    }

    private void startDrag(int direction, float y) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mDragDirection = direction;
        mDragStartY = y;
        mDragStartOffset = mOffset;
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void release(boolean trigger) {
        int direction = mDragDirection;
        mDragDirection = 0;
        mActivePointerId = INVALID_POINTER;
        if (direction == 0) {
            return;
        }
        if (trigger && mState == State.IDLE) {
            // Without a header child, slotHeight gives 0, so a refresh starts on any release and
            // holds at offset 0. The library instead puts in its default header when the layout
            // has none.
            if (direction > 0 && mOffset > 0 && mOffset >= slotHeight(mContentIndex - 1)
                    && mEnableRefresh && mRefreshListener != null) {
                removeCallbacks(mFinishRefresh);
                mState = State.REFRESHING;
                animateOffsetTo(slotHeight(mContentIndex - 1));
                mRefreshListener.onRefresh(this);
                return;
            }
            if (direction < 0 && mOffset < 0 && -mOffset >= slotHeight(mContentIndex + 1)
                    && mEnableLoadMore && mLoadMoreListener != null) {
                removeCallbacks(mFinishLoadMore);
                mState = State.LOADING;
                animateOffsetTo(-slotHeight(mContentIndex + 1));
                mLoadMoreListener.onLoadMore(this);
                return;
            }
        }
        animateOffsetTo(0);
    }

    // ------------------------------------------------------------------ offset

    private void setOffset(float offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mOffset == target) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mOffset, target);
        animator.setDuration(SETTLE_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    // ------------------------------------------------------------------ children

    /** Picks the content child: a scrollable child, else one holding a scrollable view, else the middle one. */
    private void resolveContent() {
        int count = getChildCount();
        mContentIndex = -1;
        mScrollTarget = null;
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count && mContentIndex < 0; i++) {
            if (isScrollable(getChildAt(i))) {
                mContentIndex = i;
            }
        }
        for (int i = 0; i < count && mContentIndex < 0; i++) {
            if (findScrollable(getChildAt(i)) != null) {
                mContentIndex = i;
            }
        }
        if (mContentIndex < 0) {
            mContentIndex = count >= 3 ? 1 : 0;
        }
        View content = getChildAt(mContentIndex);
        View scrollable = findScrollable(content);
        mScrollTarget = scrollable != null ? scrollable : content;
    }

    private View scrollTarget() {
        if (mScrollTarget == null || mScrollTarget.getParent() == null) {
            resolveContent();
        }
        return mScrollTarget;
    }

    private static boolean isScrollable(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView
                || view instanceof NestedScrollingChild || view instanceof WebView;
    }

    private static View findScrollable(View root) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (isScrollable(view)) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Height of the slot a header (before the content) or footer (after it) takes with its
     * margins: the pull needed to show it and the offset held while refreshing/loading.
     */
    private int slotHeight(int index) {
        if (index < 0 || index >= getChildCount() || index == mContentIndex) {
            return 0;
        }
        View child = getChildAt(index);
        if (child.getVisibility() == GONE) {
            return 0;
        }
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return Math.max(0, lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        resolveContent();
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (i == mContentIndex) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        int width = Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int bottom = (b - t) - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = getPaddingLeft() + lp.leftMargin;
            int childTop;
            if (i == mContentIndex) {
                childTop = top + lp.topMargin;
            } else if (i < mContentIndex) {
                childTop = top - slotHeight(i) + lp.topMargin;   // header: just above the content
            } else {
                childTop = bottom + lp.topMargin;                 // footer: just below the content
            }
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            child.setTranslationY(mOffset);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
                : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // These are plain margin params. Unlike the library's own LayoutParams, they do not read
        // its per-child attributes such as layout_srlSpinnerStyle and layout_srlBackgroundColor.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
