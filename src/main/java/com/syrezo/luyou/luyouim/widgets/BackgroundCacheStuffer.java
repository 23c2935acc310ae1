/*
 * Draws the rounded background behind each danmaku's text. A single Paint and RectF are reused on
 * every draw call, so drawing allocates nothing.
 */
package com.syrezo.luyou.luyouim.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * 弹幕背景：在文字后面画一个半透明白色的圆角（两端半圆）底框
 */
public class BackgroundCacheStuffer extends BaseCacheStuffer {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BackgroundCacheStuffer() {
        mBgPaint.setColor(0x99FFFFFF);
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top, float right, float bottom) {
        mRect.set(left, top, right, bottom);
        // A radius of half the height makes both ends semicircles, e.g. top 10 and bottom 50 give
        // a radius of 20.
        float radius = (bottom - top) / 2;
        canvas.drawRoundRect(mRect, radius, radius, mBgPaint);
    }
}
