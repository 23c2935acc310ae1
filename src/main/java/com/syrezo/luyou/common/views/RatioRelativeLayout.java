/*
 * Keeps a width-to-height ratio. When the width is exact and the height is not, the height is
 * computed from the width and the aspect_ratio attribute, which defaults to 1; otherwise
 * RelativeLayout measures normally.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syrezo.luyou.common.R;

/**
 * 约束宽高比的RelativeLayout
 */
public class RatioRelativeLayout extends RelativeLayout {
    private float mAspectRatio;

    public RatioRelativeLayout(Context context) {
        this(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        // A ratio of 0 turns the adjustment off, which also keeps onMeasure from dividing by zero.
        mAspectRatio = a.getFloat(R.styleable.RatioRelativeLayout_aspect_ratio, 1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && mAspectRatio != 0) {
            //需要扣除padding
            int exHeight = (int) ((widthSize - getPaddingLeft() - getPaddingRight()) / mAspectRatio) + getPaddingTop() + getPaddingBottom();
            // The width mode is EXACTLY in this branch, so the computed height becomes an exact
            // height spec, replacing what the parent asked for.
            int widthExactSpec = MeasureSpec.makeMeasureSpec(exHeight, widthMode);
            super.onMeasure(widthMeasureSpec, widthExactSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
