/*
 * Draws separators between RecyclerView items. A separator can come from the theme's list divider,
 * from a given drawable, or from a solid colour with margins. Every constructor chains through the
 * two-argument one, which checks the orientation and loads the theme drawable. The longer
 * constructors then override the thickness, the drawable or the paint. `getItemOffsets` reserves
 * `mDividerHeight` pixels below each item, and `onDraw` fills that strip for each visible child.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;

/**
 * 功能描述：RecycleView item间的分隔线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * One-entry attribute list; index 0 of the resulting TypedArray is the theme's list divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    /**
     * Separator thickness in pixels, which is 1dp unless a later constructor replaces it.
     */
    private int mOrientation, mDividerHeight;
    private Drawable mDivider;
    private Paint mPaint;
    private int leftMargin, topMargin, rightMargin, bottomMargin;


    /**
     * drawable填充
     */
    public RecycleViewDivider(Context context, int orientation) {
        mDividerHeight = BaseApplication.getInstance()
                .getResources()
                .getDimensionPixelSize(R.dimen.dp_1);

        // Any value other than the two LinearLayoutManager constants is rejected.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        mOrientation = orientation;
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled after reading.
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this(context, orientation);
        mDivider = ContextCompat.getDrawable(context, drawableId);
        // Thickness follows the drawable's own height. A drawable without an intrinsic height
        // reports -1 here.
        mDividerHeight = mDivider.getIntrinsicHeight();
    }

    /**
     * 纯色分隔线，无边距
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this(context, orientation, dividerHeight, dividerColor, 0, 0, 0, 0);
    }

    public RecycleViewDivider(Context context, int orientation,
                              int dividerHeight, int dividerColor, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The theme drawable loaded there is kept, so both the drawable and the coloured rectangle
        // get drawn.
        this(context, orientation);
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets a bottom gap of `mDividerHeight`, whatever the
        // orientation.
        outRect.set(0, 0, 0, mDividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Orientations other than VERTICAL fall through to `drawHorizontal`.
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else drawHorizontal(c, parent);
    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // For example, with padding 16, margins 8 and width 400 on both sides, the line spans from
        // 24 to 376.
        final int left = parent.getPaddingLeft() + leftMargin;
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight() - rightMargin;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // With a child bottom of 100, a bottom margin of 4 and a thickness of 2, the strip
            // covers 104 to 106.
            final int top = child.getBottom() + params.bottomMargin; //父容器内的距离
            final int bottom = top + mDividerHeight;
            if (null != mDivider) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            // When both are set, the rectangle is painted over the drawable and hides it.
            if (null != mPaint)
                c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop() + topMargin;
        // Every bar spans the full padded height, minus the top and bottom margins.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom() - bottomMargin;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A bar of width `mDividerHeight` starts just past the child's right margin.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerHeight;
            if (null != mDivider) {
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
            if (null != mPaint)
                c.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
