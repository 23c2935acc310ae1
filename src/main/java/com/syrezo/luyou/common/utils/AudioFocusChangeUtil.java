/*
 * Holds one audio-focus listener for voice playback. requestFocus asks for transient focus on the
 * music stream, and abandonAudioFocus releases it; the release only matches if it passes the same
 * listener object, which is why one instance holds it. When focus is lost permanently or
 * transiently, the listener stops MediaUtil if it is playing.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.media.AudioManager;

import com.syrezo.luyou.common.base.BaseApplication;

/**
 * 播放语音时申请和释放音频焦点，焦点被别的应用拿走时停止播放
 */
public class AudioFocusChangeUtil {

    private static final AudioFocusChangeUtil sInstance = new AudioFocusChangeUtil();

    private final AudioManager.OnAudioFocusChangeListener mFocusChangeListener = focusChange -> {
        // A ducking loss (AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) and any gain are ignored, so
        // playback goes on in those cases.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            MediaUtil mediaUtil = MediaUtil.getInstance();
            if (mediaUtil.isPlayMediaPlay()) {
                mediaUtil.stop();
            }
        }
    };

    private AudioFocusChangeUtil() {
    }

    public static AudioFocusChangeUtil getInstance() {
        return sInstance;
    }

    /**
     * @return 拿到焦点时为true
     */
    public boolean requestFocus() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return false;
        }
        return audioManager.requestAudioFocus(mFocusChangeListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus() {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.abandonAudioFocus(mFocusChangeListener);
        }
    }

    private AudioManager getAudioManager() {
        return (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
