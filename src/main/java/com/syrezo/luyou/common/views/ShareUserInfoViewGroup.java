/*
 * Lets a screen react to touches that land outside one registered view and to vertical swipes, by
 * inspecting each event dispatched to this layout before its children get it. A press records its
 * height and, if the registered view is visible and excludes the press point, notifies the
 * listener. A release or cancel notifies a scroll when the finger moved far enough vertically.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class ShareUserInfoViewGroup extends RelativeLayout {

    private View mTouchOutsideView;
    private OnTouchOutsideViewListener mOnTouchOutsideViewListener;
    /**
     * Y of the last ACTION_DOWN in this layout's coordinates, compared on up or cancel.
     */
    private float oldY;
    /**
     * In pixels: down at y=100 and up at y=160 gives 60, which fires onScroll, while up at 150
     * gives exactly 50 and does not.
     */
    private static final int MIN_DISTANCE = 50;

    public interface OnTouchOutsideViewListener {
        void onTouchOutSide(View view, MotionEvent event);

        void onScroll();
    }

    public ShareUserInfoViewGroup(Context context) {
        this(context, null);
    }

    public ShareUserInfoViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareUserInfoViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The outside check needs both values, but scroll reports need only the listener.
     */
    public void setOnTouchOutSideViewListener(View view,
                                              OnTouchOutsideViewListener l) {
        mTouchOutsideView = view;
        mOnTouchOutsideViewListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            oldY = ev.getY();
            if (mOnTouchOutsideViewListener != null
                    && mTouchOutsideView != null
                    && mTouchOutsideView.getVisibility() == View.VISIBLE) {
                Rect outRect = new Rect();
                mTouchOutsideView.getGlobalVisibleRect(outRect);
                // Raw coordinates match getGlobalVisibleRect, which reports screen-relative
                // bounds.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    mOnTouchOutsideViewListener.onTouchOutSide(mTouchOutsideView, ev);
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (mOnTouchOutsideViewListener != null) {
                if (Math.abs(ev.getY() - oldY) > MIN_DISTANCE) {
                    mOnTouchOutsideViewListener.onScroll();
                }
            }

        }
        // The listener cannot consume the event, so children still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }
}
