/*
 * Plays the video whose path comes in the "video_path" extra, in a full-screen, portrait-locked
 * VideoView with a system MediaController. onStop tears the player down and onStart rebuilds it,
 * while mPositionWhenPaused carries the playback position from onStop to onResume. The view stays
 * black until the first frame renders. When playback completes a play button appears, tapping it
 * restarts playback, and a back button finishes the page.
 */
package com.syrezo.luyou.common.activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;

/**
 * 播放视频
 */

public class LuyouVideoPlayActivity extends BaseActivity implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {

    private String mVideoPath;
    private VideoView mVideoView;
    private MediaController mMediaController;
    private ImageView mIvBack;
    private ImageView iv_play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent-status flag is added before super.onCreate. requestWindowFeature runs
        // before setContentView, which Android requires for window features.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_video_play);
        initViews();
    }

    private void initViews() {
        mVideoPath = getIntent().getStringExtra("video_path");
        mIvBack = findViewById(R.id.iv_back);
        mVideoView = findViewById(R.id.video_view);
        // Stays black until the info listener installed in onPrepared sees the first rendered
        // frame and clears it.
        mVideoView.setBackgroundColor(Color.BLACK);
        iv_play = findViewById(R.id.iv_play);
        mMediaController = new MediaController(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setMediaController(mMediaController);

        mIvBack.setOnClickListener(this);
        iv_play.setOnClickListener(this);
    }

    /**
     * Playback restarts from the path each time the page becomes visible, because onStop stops
     * playback and releases the player.
     */
    @Override
    public void onStart() {
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
        super.onStart();
    }

    /**
     * Saved playback position in milliseconds, where -1 means there is nothing to restore. onStop
     * sets it and onResume uses it once.
     */
    private int mPositionWhenPaused = -1;

    @Override
    public void onStop() {
        // The position is read before stopPlayback, which releases the player.
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMediaController = null;
        mVideoView = null;
        iv_play = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onStart has reopened and started the video, so the seek lands on the
        // restarted player. Resetting to -1 keeps a later resume from seeking again.
        if (mPositionWhenPaused >= 0) {
            mVideoView.seekTo(mPositionWhenPaused);
            mPositionWhenPaused = -1;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // onDestroy sets iv_play to null, so a late completion callback skips it.
        if (iv_play != null) {
            iv_play.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_play) {
            // Starts playback and hides the play button until the next completion shows it again.
            mVideoView.start();
            iv_play.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that AUDIO_SERVICE is served from the application context,
        // which ties the AudioManager the VideoView requests to the application rather than to
        // this activity. Every other service still comes from the activity's own context.
        ContextWrapper contextWrapper = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(contextWrapper);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Installed once the player is prepared, because this MediaPlayer instance exists only
        // from this point. It is installed again for each new player created after onStart.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // 视频已经开始渲染，设置背景颜色为透明
                mVideoView.setBackgroundColor(Color.TRANSPARENT);
                return true; // 表示事件已被处理
            }
            return false; // 其他事件继续传递
        });
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false leaves the error to VideoView's default handling.
        return false;
    }
}
