/*
 * Lays a content view and any number of button views side by side in one row, measuring itself
 * only as wide as the first child. The buttons therefore start off-screen to the right and are
 * revealed by horizontal scrolling. dispatchTouchEvent drags scrollX between 0 and the buttons'
 * total width. On release it snaps open or closed with a 300 ms animation, chosen by velocity and
 * then distance. A static field remembers the layout marked open; a touch starting on another
 * layout closes that one at once and skips dragging for the rest of the gesture. A static set
 * filled through addSwipeView lets callers close or lock every registered layout.
 */
package com.syrezo.luyou.common.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class LuyouSwipeLayout extends ViewGroup {



    /**
     * Serves both as the unit for computeCurrentVelocity, where 1000 means pixels per second, and
     * as the fling cutoff in those units.
     */
    private static final int INSTANT_SPEED = 1000;


    /**
     * Stays true until a move in this gesture travels farther than the touch slop. A tap on the
     * content of an open row closes the row only while it is still true.
     */
    private boolean mIsUnMoved = true;

    /**
     * Sum of the measured widths of every visible child after the first; it is also the largest
     * scrollX allowed.
     */
    private int mRightViewWidth;
    /**
     * Holds the tallest visible child's measured height, which becomes this view's content height.
     */
    private int mRightViewHeight;


    /**
     * 当前手指触摸点在屏幕上的坐标
     */
    private PointF mCurrPointF = new PointF();

    /**
     * 上一个位置触摸的点
     */
    private PointF mLastPointF = new PointF();

    /**
     * 第一个子View，即内容区域
     */
    private View mFirstCachedContentView;

    /**
     * Both animators are kept so cancelAnim can stop a running open or close before another
     * starts; each drives scrollTo from its animated value.
     */
    private ValueAnimator mExpandAnim;
    private ValueAnimator mCloseAnim;


    /**
     * 滑动到松手时，回弹滑出高级功能区域阈值
     */
    private int mSwipThreshold;

    /**
     * 监听扩展开的按钮事件
     */
    private OnExpandOperListener mOnExpandOperListener;

    /**
     * 是否可以滚动
     */
    private boolean mIsCanScroll = true;

    /**
     * 当前已打开的菜单按钮Layout
     */
    private static LuyouSwipeLayout mCurrExpandCachedView;

    /**
     * Distance in pixels a finger must travel before movement counts as a drag, taken from the
     * system configuration.
     */
    private int mTouchSlop;
    /**
     * Upper bound passed to computeCurrentVelocity, so measured speed is capped at the system's
     * maximum fling velocity.
     */
    private int mMaxSwipSpeed;

    /**
     * 是否在滑动，swipping状态为长按检测的抛弃状态，处于长按会交于手势检测getCommand，但如果处于滑动
     * 状态时就会抛弃手势检测
     */
    private boolean mIsSwipping;

    /**
     * Obtained on the first event of a gesture and recycled on UP or CANCEL, so each gesture gets
     * a fresh tracker.
     */
    private VelocityTracker mVelocityTracker;

    /**
     * 当前swipping手指按着的id，解决多指按压，
     */
    private int mPointerId;

    /**
     * 是否处于点击状态
     */
    private boolean mIsTouching;


    /**
     * Set on DOWN when a different layout was open and got closed. While it is set, MOVE does not
     * scroll, UP does not settle, and onInterceptTouchEvent claims the events.
     */
    private boolean mInterceptFlag;

    /**
     * When false, both touch methods fall straight through to the ViewGroup defaults, so no
     * dragging or snapping happens.
     */
    public void setIsCanScroll(boolean isCanScroll) {
        this.mIsCanScroll = isCanScroll;
    }

    public void setOnExpandOperListener(OnExpandOperListener listener) {
        this.mOnExpandOperListener = listener;
    }

    public LuyouSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMaxSwipSpeed = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();



    }

    /**
     * Returns the layout marked open, or null when none is; the field is static, so every instance
     * shares it.
     */
    public static LuyouSwipeLayout getViewCache() {
        return mCurrExpandCachedView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setClickable(true);//解决当前layout外部区域冲突影响事件传递问题

        // The totals are reset on every pass, because onMeasure can run many times and the sums
        // below accumulate.
        mRightViewWidth = 0;
        mRightViewHeight = 0;
        int width = 0;
        View child;
        final int childCount = getChildCount();
        MarginLayoutParams params;

        boolean matchParentChildren = false;

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // A second pass to match the tallest sibling is needed only when the parent does not fix
        // the height and a child asks for MATCH_PARENT.
        boolean matchParentHeight = heightMode != MeasureSpec.EXACTLY;
        for (int i = 0; i < childCount; i++) {
            child = getChildAt(i);
            child.setClickable(true);//解决右划功能按钮区域冲突影响事件传递问题
            // GONE children add neither width nor height. The check comes after setClickable, so
            // they are still made clickable.
            if (child.getVisibility() == GONE) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            params = (MarginLayoutParams) child.getLayoutParams();
            mRightViewHeight = Math.max(mRightViewHeight, child.getMeasuredHeight());

            if (matchParentHeight && params.height == LayoutParams.MATCH_PARENT) {
                matchParentChildren = true;
            }

            // Index 0 is the content view and sets this layout's width; each later child widens
            // the hidden button strip instead. If child 0 is GONE, width stays 0.
            if (i > 0) {
                mRightViewWidth += child.getMeasuredWidth();
            } else {
                mFirstCachedContentView = child;
                width = child.getMeasuredWidth();
            }

        }
        
        // The measured width covers only the content view plus padding, so the buttons laid out
        // after it sit outside the bounds until scrolled in.
        setMeasuredDimension(
                getPaddingLeft() + getPaddingRight() + width,
                mRightViewHeight + getPaddingTop() + getPaddingBottom());



        // For example, buttons 200 px wide give a threshold of 80 px; integer division truncates,
        // so 195 px gives 78.
        mSwipThreshold = 4 * mRightViewWidth /10;//超过mRightViewWidth的十分之四松手时展开，否则回弹

        if (matchParentChildren) {
            // Runs after setMeasuredDimension because forceUniformHeight reads getMeasuredHeight
            // as the exact height for the second pass.
            forceUniformHeight(childCount, widthMeasureSpec);
        }

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Remeasures each visible MATCH_PARENT child with an exact height equal to this view's
     * measured height, padding included. measureChildWithMargins then subtracts padding and
     * margins from that spec.
     */
    private void forceUniformHeight(int count, int widthMeasureSpec) {
        // Pretend that the linear layout has an exact size. This is the measured height of
        // ourselves. The measured height should be the max height of the children, changed
        // to accommodate the heightMeasureSpec from the parent
        int uniformMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
                MeasureSpec.EXACTLY);
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams)
                        child.getLayoutParams();
                if (lp.height == LayoutParams.MATCH_PARENT) {
                    // Temporarily force children to reuse their old measured width
                    int oldWidth = lp.width;
                    lp.width = child.getMeasuredWidth();

                    // Remeasure with new dimensions
                    measureChildWithMargins(child, widthMeasureSpec, 0, uniformMeasureSpec, 0);
                    lp.width = oldWidth;
                }
            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right at the top padding. For example, with no padding, a
        // 360 px content view followed by buttons of 120 px and 80 px places the buttons at
        // 360–480 and 480–560.
        int childLeft = getPaddingLeft();
        View child;
        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {
            child = getChildAt(i);
            if (child.getVisibility() == GONE) { continue;}
            if (i == 0) {
                child.layout(childLeft, getPaddingTop(),
                        childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                childLeft = childLeft + child.getMeasuredWidth();
            } else {
                child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
                childLeft = childLeft + child.getMeasuredWidth();
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int offsetX;
        // When scrolling is disabled, the event goes straight to the default dispatch without
        // touching any drag state.
        if (!mIsCanScroll) {
            return super.dispatchTouchEvent(event);
        }
        // Every event of the gesture, DOWN included, is fed to the tracker, so the release
        // velocity reflects the whole motion.
        acquireVelocityTracker(event);//获得速率追踪器
        final VelocityTracker verTracker = mVelocityTracker;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsSwipping = false;
                mIsUnMoved = true;


                mInterceptFlag = false;
                if (mIsTouching) {
                    //预防双指触发，当我经过swipinglayout不需要水平位移的时候即滚动距离为0，如果松开左指或按住左指，右指仍然会传递event到该swipinglayout
                    return false;
                }
                mIsTouching = true;
                // Both points start at the DOWN position. mLastPointF advances on each MOVE for
                // step-by-step scrolling, while mCurrPointF stays fixed so UP and intercept can
                // measure total travel.
                mLastPointF.set(event.getRawX(), event.getRawY());
                mCurrPointF.set(event.getRawX(), event.getRawY());//ACTION_UP需要进行比对通过手指位移/速率
                // A different open layout is snapped closed without animation. If this layout is
                // the open one, it stays open and only the parent is told not to intercept.
                if (mCurrExpandCachedView != null) {
                    if (mCurrExpandCachedView != this) {//同一个viewHolder View，可以由CACHE直接置零
                        mCurrExpandCachedView.shrinkSelf();
                        mInterceptFlag = true;
                    }

                    /**
                     * 解决目前问题，伸展了菜单按钮的时候，可以设置这个去拦截，当某个按动作正好与recyclerview列表的scroll是水平同一个时，
                     * 会不经过本Layout拦截，因此需要先把所有被伸展开的菜单给置0，并且置mIsIntercept，如果父View有拦截事件(这个不能直接去shrinkSelf,会直接显抖动着换了个人在滑动，接着界面又变回原样，优化时可以先判断)
                     * 这种情况下需要ACTION_CANCLE,需要完全抛弃掉本次,前面已经提前位移的只能回弹了,这种状态拦截了可能会把recycler view拖死
                     */
                    getParent().requestDisallowInterceptTouchEvent(true);

                }
                // The first pointer's id is kept so the release velocity is read for the finger
                // that started the gesture.
                mPointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInterceptFlag) {
                    //作为拦截状态点击的down，不再影响依赖父事件拦截
                    break;
                }
                // Positive moveX means the finger moved left, which raises scrollX and reveals the
                // buttons. For example, a move from 500 to 470 scrolls 30 px further open.
                float moveX = mLastPointF.x - event.getRawX();
                if (Math.abs(moveX) > 10 || Math.abs(getScrollX()) > 10) {//通知父布局不拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (Math.abs(moveX) > mTouchSlop) {
                    mIsUnMoved = false;
                }

                offsetX = (int) moveX;
                scrollBy(offsetX, 0);

                // Clamping keeps scrollX between 0 and mRightViewWidth, so dragging right when
                // closed or left when fully open has no effect.
                if (getScrollX() < 0) {
                    scrollTo(0, 0);
                }
                if (getScrollX() > mRightViewWidth) {
                    scrollTo(mRightViewWidth, 0);
                }
                mLastPointF.set(event.getRawX(), event.getRawY());

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Travel from the DOWN point beyond the slop marks the gesture as a swipe;
                // onInterceptTouchEvent then claims the UP, so the child's click does not fire.
                if (Math.abs(event.getRawX() - mCurrPointF.x) > mTouchSlop) {
                    mIsSwipping = true;
                }
                if (!mInterceptFlag) {//被拦截时的UP，只需将标志位置回去就不再影响拦截
                    verTracker.computeCurrentVelocity(INSTANT_SPEED, mMaxSwipSpeed);
                    float xVelocity = verTracker.getXVelocity(mPointerId);
                    // A fast release outranks position. At -1500 px/s the row opens even from
                    // scrollX 10, and at +1500 px/s it closes even when nearly open. Slower
                    // releases use the 40% threshold.
                    if (Math.abs(xVelocity) > INSTANT_SPEED) {//降低fling状态用户使用难度,1s内明确左右调快速滚轴
                        if (xVelocity < -INSTANT_SPEED) {//向左移动
                            expandAnim();
                        } else {//向右移动
                            shrinkAnim();
                        }
                    } else if (Math.abs(getScrollX()) > mSwipThreshold) {
                        expandAnim();
                    } else {
                        shrinkAnim();
                    }
                }

                // The tracker and the touching flag are cleared on both UP and CANCEL, so the next
                // DOWN starts fresh.
                releaseVelocityTracker();
                mIsTouching = false;
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mIsCanScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // On an open row, a release over the still-visible content, left of the revealed
                // buttons, is intercepted. It closes the row only if the finger barely moved;
                // releases on the buttons go through to them.
                if (getScrollX() > mTouchSlop) {
                    if (ev.getX() < getWidth() - getScrollX()) {
                        if (mIsUnMoved) {
                            shrinkSelf();
                        }
                        return true;
                    }
                }
                if (mIsSwipping) {//滑动事件只不拦截长按事件的点击
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal travel beyond the slop from the DOWN point takes the event stream
                // away from the children, which then receive CANCEL.
                if (Math.abs(ev.getRawX() - mCurrPointF.x) > mTouchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        //退化的不拦截情况：1.拦截标志位,2.无拦截情况bButtonLayout,3.拦截过程
        if (mInterceptFlag) {//拦截事件会仍然会由此layout传递出去事件，用于形成事件从头到尾的控制
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * 开始展开动画
     */
    public void expandAnim() {
        // Marking this layout open before animating means a DOWN on another layout during the
        // animation already closes it.
        mCurrExpandCachedView = this;
        if (mFirstCachedContentView != null) {
            mFirstCachedContentView.setLongClickable(false);//解决当展开情况下，用户去点击列表上的其他选项可能会进入到长按点击。用以禁止
        }
        cancelAnim();
        // Starting from the current scrollX lets the animation continue from wherever the drag
        // stopped. The overshoot interpolator briefly scrolls past the full button width before
        // settling.
        mExpandAnim = ValueAnimator.ofInt(getScrollX(), mRightViewWidth);
        mExpandAnim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollTo(value, 0);
        });
        mExpandAnim.setInterpolator(new OvershootInterpolator());
        mExpandAnim.setDuration(300).start();
        // The listener fires as soon as opening starts, not when the animation ends.
        if (mOnExpandOperListener != null) {
            mOnExpandOperListener.onExpandOper();
        }
    }

    /**
     * 取消正在执行的展开/收回动画
     */
    private void cancelAnim() {
        if (mCloseAnim != null) {
            if (mCloseAnim.isRunning()) {
                mCloseAnim.cancel();
            }
        }
        if (mExpandAnim != null) {
            if (mExpandAnim.isRunning()) {
                mExpandAnim.cancel();
            }
        }
    }

    /**
     * 收回动画，并清除当前已展开的View
     */
    public void shrinkAnim() {
        // Clearing the open marker first means a DOWN elsewhere during the close animation no
        // longer tries to shrink this layout.
        mCurrExpandCachedView = null;
        if (mFirstCachedContentView != null) {
            mFirstCachedContentView.setLongClickable(true);
        }
        cancelAnim();
        mCloseAnim = ValueAnimator.ofInt(getScrollX(), 0);
        mCloseAnim.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            scrollTo(value, 0);
        });
        // The accelerating interpolator has no overshoot, so scrollX ends exactly at 0.
        mCloseAnim.setInterpolator(new AccelerateInterpolator());
        mCloseAnim.setDuration(300).start();
    }

    /**
     * 按照touch event滑入时播入速率追踪器，与release一一对应
     */
    private void acquireVelocityTracker(final MotionEvent event) {
        // The tracker is obtained lazily, and every event is added until releaseVelocityTracker
        // recycles it.
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 按照touch event动作滚动进行速率追踪器的释放
     */
    private void releaseVelocityTracker() {
        if (null != mVelocityTracker) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 从窗口移除时收回当前展开的View，并移出收缩控件集合
     */
    @Override
    protected void onDetachedFromWindow() {
        // A layout that is open when it leaves the window is animated closed, and the static
        // marker is cleared.
        if (this == mCurrExpandCachedView) {
            mCurrExpandCachedView.shrinkAnim();
            mCurrExpandCachedView = null;
        }
        // Detaching also drops the layout from the shared set, so shrinkAllView and
        // allViewCanScroll stop reaching it until addSwipeView is called again.
        mSwipelayouts.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean performLongClick() {
        //正在进行右划菜单动作，禁止进行长按监听
        if (Math.abs(getScrollX()) > mTouchSlop) {
            // Returning false without calling super suppresses the long-click listener while the
            // row is dragged or open.
            return false;
        }
        return super.performLongClick();
    }

    /**
     * 解决当前LuyouSwipeLayout的收回
     */
    public void shrinkSelf() {
        // Acts only on the layout marked open. Any running animation is cancelled, scrollX jumps
        // to 0 with no animation, and long clicks on the content come back.
        if (this == mCurrExpandCachedView) {
            cancelAnim();
            mCurrExpandCachedView.scrollTo(0, 0);
            mCurrExpandCachedView = null;
            if (mFirstCachedContentView != null) {
                mFirstCachedContentView.setLongClickable(true);
            }
        }

    }

    /**
     * 将给定的LuyouSwipeLayout直接收回
     *
     * @param layout
     */
    public void shrink(LuyouSwipeLayout layout) {
        // Jumps the given layout to scrollX 0 without animation; unlike shrinkSelf, it leaves the
        // open marker and the long-click state untouched.
        if (null != layout) {
            cancelAnim();
            layout.scrollTo(0, 0);
        }
    }

    /**
     * 保存的收缩控件集合
     */
    private static Set<LuyouSwipeLayout> mSwipelayouts = new HashSet<>();

    /**
     * 将新的收缩View添加到集合
     *
     * @param layout
     */
    public static void addSwipeView(LuyouSwipeLayout layout) {
        // Layouts are only in the shared set when callers add them, and adding the same layout
        // twice keeps one entry.
        if (layout != null) {
            mSwipelayouts.add(layout);
        }
    }

    /**
     * 收回给定的View对象
     *
     * @param layout
     */
    public static void removeSwipeView(LuyouSwipeLayout layout) {
        // Only scrolls the layout closed; it stays in the shared set until it detaches.
        if (layout != null) {
            layout.shrink(layout);
        }
    }

    /**
     * 隐藏其他右滑动控件，防止多条记录同时右滑
     */
    public void hideOtherSwipView() {
        // Every registered layout other than this one is jumped closed, so only this row can stay
        // open.
        Iterator<LuyouSwipeLayout> iterator = mSwipelayouts.iterator();
        while (iterator.hasNext()) {
            LuyouSwipeLayout item = iterator.next();
            if (item == null) {
                mSwipelayouts.remove(item);
            } else if (item != this) {
                item.shrink(item);
            }
        }
    }

    /**
     * 关闭所有的可滑动控件
     */
    public static void shrinkAllView() {
        // Jumps every registered layout to closed at once, with no animation.
        Iterator<LuyouSwipeLayout> iterator = mSwipelayouts.iterator();
        while (iterator.hasNext()) {
            LuyouSwipeLayout item = iterator.next();
            if (item == null) {
                mSwipelayouts.remove(item);
            } else {
                item.shrink(item);
            }
        }
    }

    /**
     * 是否让所有的可滑动控件不可滑动
     *
     * @param isCanScroll
     */
    public void allViewCanScroll(boolean isCanScroll) {
        // Applies the flag to every registered layout, this one included.
        Iterator<LuyouSwipeLayout> iterator = mSwipelayouts.iterator();
        while (iterator.hasNext()) {
            LuyouSwipeLayout item = iterator.next();
            if (item == null) {
                mSwipelayouts.remove(item);
            } else {
                item.setIsCanScroll(isCanScroll);
            }
        }
    }

    /**
     * Callback fired from expandAnim at the start of each opening animation.
     */
    public interface OnExpandOperListener {
        void onExpandOper();
    }

}
