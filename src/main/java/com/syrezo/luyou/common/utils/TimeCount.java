/*
 * Times a voice recording with a CountDownTimer. Once ten or fewer seconds remain, onTick shows
 * the countdown layout and writes the seconds left into the text view. onFinish tells the
 * registered listener that time is up. start() from CountDownTimer must be called to begin
 * ticking, and the listener should be set before the timer ends.
 */
package com.syrezo.luyou.common.utils;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 语音录制计时：最长60秒，最后10秒显示倒计时，时间到时通知停止录音
 */
public class TimeCount extends CountDownTimer {

    //语音最长时间
    public static final long MILLISINFUTURE = 60 * 1000;
    //计时间隔
    public static final long COUNTDOWNINTERVAL = 1000;
    //剩下多少秒时显示倒计时
    private static final long COUNTDOWN_SHOW_SECONDS = 10;

    private final LinearLayout mChatDaoLinear;
    private final TextView mChatDaoTt;
    private OnTickTimerStopListener mOnTickTimerStopListener;

    /**
     * Either view may be null; onTick then skips that view.
     */
    public TimeCount(long millisInFuture, long countDownInterval, LinearLayout chatDaoLinear, TextView chatDaoTt) {
        super(millisInFuture, countDownInterval);
        mChatDaoLinear = chatDaoLinear;
        mChatDaoTt = chatDaoTt;
    }

    public void setOnTickTimerStopListener(OnTickTimerStopListener listener) {
        mOnTickTimerStopListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks arrive a few milliseconds early, so rounding gives whole seconds: 9987 ms becomes
        // 10, where integer division would give 9.
        long seconds = Math.round(millisUntilFinished / 1000.0);
        // With a 60 s timer the layout appears at the tick that reads 10 and stays visible; it is
        // never hidden here.
        if (seconds <= COUNTDOWN_SHOW_SECONDS) {
            if (mChatDaoLinear != null) {
                mChatDaoLinear.setVisibility(View.VISIBLE);
            }
            if (mChatDaoTt != null) {
                mChatDaoTt.setText(String.valueOf(seconds));
            }
        }
    }

    @Override
    public void onFinish() {
        // With no listener set, the timer simply ends.
        if (mOnTickTimerStopListener != null) {
            mOnTickTimerStopListener.onTickTimerStop();
        }
    }

    public interface OnTickTimerStopListener {
        void onTickTimerStop();
    }
}
