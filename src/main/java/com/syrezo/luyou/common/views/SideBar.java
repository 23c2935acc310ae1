/*
 * A vertical letter index. Each of the 27 entries gets an equal slice of the height. A touch or
 * drag maps its y position to a slice, highlights that letter and reports it, but only when the
 * letter changes. setChoose highlights a letter from outside without calling the listener.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 A-Z 和 #，按下或滑过某个字母时通知监听；当前字母高亮
 */
public class SideBar extends View {

    /**
     * The order here sets both the drawing order and the index that touches map to.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted.
     */
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text size is 11 sp, so it follows the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** 高亮这个字母（不是索引里的字母时不高亮） */
    public void setChoose(String letter) {
        int choose = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(letter)) {
                choose = i;
            }
        }
        // Redraws only when the highlight actually changes.
        if (choose != mChoose) {
            mChoose = choose;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a height of 540 gives 20 px per letter.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#FF7A3D") : Color.parseColor("#666666"));
            // Subtracting half of ascent + descent centres each glyph vertically in its slice.
            // With 20 px slices, letter 0 is centred at y 10.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // With height 540 and y 100: 100 / 540 × 27 = 5.0, which gives "F". A finger dragged
            // far enough past either end gives an index out of range, and that is ignored.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            if (index >= 0 && index < LETTERS.length && index != mChoose) {
                mChoose = index;
                invalidate();
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(LETTERS[index]);
                }
            }
            // Consuming the down event keeps the move events coming to this view.
            return true;
        }
        // Up and cancel fall through to the default handling, and the highlight stays on the last
        // letter.
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
