package com.syrezo.luyou.sdk.audiotransform;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records the chat's voice messages, one at a time, from the microphone.
 * <p>
 * The MP3 encoder that {@link AudioOper} declares (a native LAME library) is not in the project,
 * so this records with Android's MediaRecorder: the file keeps the name the caller gives it (such
 * as "..._lame.mp3") but holds AAC audio (mono, 16 kHz) in an MPEG-4 container, i.e. .m4a content.
 * <p>
 * {@link #stopRecorder()} ends the recording and calls the listener with status 0 and the file's
 * path, or -1 when the recorder failed (the file is then unusable); {@link #cancelRecorder()} ends
 * it, deletes the file and calls nobody. {@link #getTimeInterval()} is the length of the last
 * recording in whole seconds.
 */
public class LameMp3Manager implements IRecorderOper {

    private static final String TAG = "LameMp3Manager";
    private static final int STATUS_OK = 0;
    private static final int STATUS_FAILED = -1;

    public static final LameMp3Manager instance = new LameMp3Manager();

    private MediaRecorder mRecorder;
    private MediaRecorderListener mListener;
    private String mFilePath;
    private long mStartTime;
    private long mStopTime;

    private LameMp3Manager() {
    }

    public void setMediaRecorderListener(MediaRecorderListener listener) {
        mListener = listener;
    }

    /** Starts recording into path, creating its folder; a recording still running is cancelled. */
    public void startRecorder(String path) {
        if (mRecorder != null) {
            cancelRecorder();
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncodingBitRate(32000);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot record to " + path, e);
            recorder.release();
            file.delete();
            return;
        }
        mRecorder = recorder;
        mFilePath = path;
        mStartTime = SystemClock.elapsedRealtime();
        mStopTime = mStartTime;
    }

    @Override
    public void stopRecorder() {
        if (mRecorder == null) {
            return;
        }
        boolean stopped = release();
        final String path = mFilePath;
        final MediaRecorderListener listener = mListener;
        if (listener != null) {
            // The file is finished after stop() returns: the listener hears of it afterwards.
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onRecorderFinish(stopped ? STATUS_OK : STATUS_FAILED, path));
        }
    }

    @Override
    public void cancelRecorder() {
        if (mRecorder == null) {
            return;
        }
        release();
        new File(mFilePath).delete();
    }

    /** Seconds recorded: up to now while recording, else of the last recording. */
    public int getTimeInterval() {
        long end = mRecorder != null ? SystemClock.elapsedRealtime() : mStopTime;
        return (int) ((end - mStartTime) / 1000);
    }

    /** Stops and frees the recorder; false when stop() failed (e.g. nothing was recorded yet). */
    private boolean release() {
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        mRecorder.release();
        mRecorder = null;
        mStopTime = SystemClock.elapsedRealtime();
        return stopped;
    }
}
