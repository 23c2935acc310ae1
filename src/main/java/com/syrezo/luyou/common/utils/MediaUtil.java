/*
 * Plays one voice file at a time through a single MediaPlayer, with an animation running
 * alongside. play first drops any earlier player and animation, then prepares and starts
 * synchronously. Completion and stop both release the player and reset the animation to its first
 * frame. Each then tells the single listener which way playback ended.
 */
package com.syrezo.luyou.common.utils;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息播放：一次播放一条，播放时跑语音动画
 */
public class MediaUtil {

    private static final String TAG = "MediaUtil";

    private static final MediaUtil sInstance = new MediaUtil();

    //正在播放（或最后播放）的消息id
    public String isId;

    private MediaPlayer mPlayer;
    private AnimationDrawable mAnimation;
    private EventListener mEventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return sInstance;
    }

    public MediaPlayer getPlayer() {
        return mPlayer;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    /**
     * isPlaying can throw IllegalStateException in some player states, and that case counts as not
     * playing.
     */
    public boolean isPlayMediaPlay() {
        try {
            return mPlayer != null && mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * 播放语音文件，正在播的那条先停下；播完回调onEndStop
     */
    public void play(FileInputStream inputStream, AnimationDrawable animation) throws IOException {
        // Earlier playback is dropped here without notifying the listener, unlike stop().
        releasePlayer();
        stopAnimation();
        mAnimation = animation;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(inputStream.getFD());
            mPlayer.setOnCompletionListener(mp -> {
                releasePlayer();
                stopAnimation();
                if (mEventListener != null) {
                    mEventListener.onEndStop();
                }
            });
            // prepare is synchronous, so the calling thread waits until the file is ready.
            mPlayer.prepare();
            mPlayer.start();
            if (mAnimation != null) {
                mAnimation.start();
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "play: " + e);
            releasePlayer();
            stopAnimation();
            throw e;
        } finally {
            // The stream is closed in every case. MediaPlayer allows the descriptor to be closed
            // once setDataSource returns.
            try {
                inputStream.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "close: " + e);
            }
        }
    }

    /**
     * 点击停止播放，回调onClickStop
     */
    public void stop() {
        if (mPlayer != null) {
            try {
                // stop can throw in some player states. The error is logged, and release still
                // follows.
                mPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.e(TAG, "stop: " + e);
            }
        }
        releasePlayer();
        stopAnimation();
        if (mEventListener != null) {
            // The listener hears onClickStop even when nothing was playing.
            mEventListener.onClickStop();
        }
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopAnimation() {
        if (mAnimation != null) {
            mAnimation.stop();
            // Resets the animation to its first frame so the icon shows its resting image.
            mAnimation.selectDrawable(0);
            mAnimation = null;
        }
    }

    public interface EventListener {
        void onEndStop();

        void onClickStop();
    }
}
