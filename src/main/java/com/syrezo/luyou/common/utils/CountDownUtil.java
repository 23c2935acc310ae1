package com.syrezo.luyou.common.utils;

import android.os.CountDownTimer;

/**
 * Counts totalTime milliseconds down in steps of spaceTime on the main thread. A negative total
 * counts without end, a negative step is one second.
 */
public class CountDownUtil {

    private final CountDownTimerListener mListener;
    private final CountDownTimer mTimer;

    public CountDownUtil(CountDownTimerListener listener, int totalTime, int spaceTime) {
        mListener = listener;
        long total = totalTime < 0 ? Long.MAX_VALUE / 2 : totalTime;
        long space = spaceTime < 0 ? 1000 : spaceTime;
        mTimer = new CountDownTimer(total, space) {
            @Override
            public void onTick(long millisUntilFinished) {
                mListener.onCountBySpaceNotify();
            }

            @Override
            public void onFinish() {
                mListener.onFinishCount();
            }
        };
    }

    public void start() {
        mListener.onStartCount();
        mTimer.start();
    }

    public void stop() {
        mTimer.cancel();
    }

    public interface CountDownTimerListener {
        void onStartCount();

        void onCountBySpaceNotify();

        void onFinishCount();
    }
}
