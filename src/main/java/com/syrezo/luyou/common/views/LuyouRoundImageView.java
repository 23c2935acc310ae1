/*
 * Clips the image to a rectangle with 6 dp rounded corners, fitted to the view's current size.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片
 */
public class LuyouRoundImageView extends AppCompatImageView {

    private final Path mPath = new Path();
    private final float mRadius;

    public LuyouRoundImageView(Context context) {
        this(context, null);
    }

    public LuyouRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 6 dp to pixels once; at density 3 that is 18 px.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The path is rebuilt on each draw, so it follows any change in size.
        mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
