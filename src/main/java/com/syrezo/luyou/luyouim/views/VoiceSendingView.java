/*
 * An overlay shown while a voice clip is being recorded, with a dot that blinks until the
 * recording is released. showRecording and release are meant to be called as a pair; the animation
 * is built once and reused on every call.
 */
package com.syrezo.luyou.luyouim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.syrezo.luyou.luyouim.R;

/**
 * 录音时显示的提示层
 */
public class VoiceSendingView extends LinearLayout {

    private View mDot;
    private Animation mBlink;

    public VoiceSendingView(Context context) {
        this(context, null);
    }

    public VoiceSendingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        //布局里没有给背景和边距时用默认的
        if (getBackground() == null) {
            setBackgroundResource(R.color.dialog_shade);
        }
        if (getPaddingTop() == 0 && getPaddingBottom() == 0) {
            // Converts 20 dp to pixels, e.g. a density of 2.0 gives 40 px on every side.
            int padding = (int) (20 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.voice_sending, this);
        mDot = findViewById(R.id.voice_sending_dot);

        // The alpha fades from 1 to 0.2 over 500 ms, then reverses, forever, so one full blink
        // takes one second.
        mBlink = new AlphaAnimation(1f, 0.2f);
        mBlink.setDuration(500);
        mBlink.setRepeatMode(Animation.REVERSE);
        mBlink.setRepeatCount(Animation.INFINITE);
    }

    /**
     * 开始录音
     */
    public void showRecording() {
        setVisibility(VISIBLE);
        mDot.startAnimation(mBlink);
    }

    /**
     * 录音结束或取消
     */
    public void release() {
        // The animation repeats forever, so it has to be cleared here or it keeps running while
        // the view is hidden.
        mDot.clearAnimation();
        setVisibility(GONE);
    }
}
