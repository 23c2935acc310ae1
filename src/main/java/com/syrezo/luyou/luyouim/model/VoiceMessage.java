package com.syrezo.luyou.luyouim.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.AudioFocusChangeUtil;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.MediaUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatVoiceViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;

public class VoiceMessage extends TencentIMMessage {

    private static final int UNREAD = 0;
    private static final int READ = 1;

    public interface PlayListener {
        void onPlayEnd();
    }
    private AudioFocusChangeUtil mAudioFocusChangeUtil;

    private Runnable voiceRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAudioFocusChangeUtil != null) {
                mAudioFocusChangeUtil.abandonAudioFocus();
            }
        }
    };

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(TIMMessage message, ChatBaseViewHolder viewHolder) {
        this.message = message;
        this.viewHolder = viewHolder;
    }

    public VoiceMessage(long duration, String filePath) {
        this.message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public void showMessage(Context context, ChatBaseViewHolder holder) {
        super.showMessage(context, holder);

        if (checkRevoke()) return;

        long duration = ((TIMSoundElem) message.getElement(0)).getDuration();

        int voiceWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_44);
        if (duration == 0) {
            voiceWidth = 0;
        } else if (duration >= 60) {
            duration = 60;
            voiceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 590, context.getResources().getDisplayMetrics());
        } else {
            voiceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, ((duration * 420 + 9610) / 59), context.getResources().getDisplayMetrics());
        }

        ChatVoiceViewHolder mViewHolder = (ChatVoiceViewHolder)holder.mViewHolder;

        LinearLayout voiceLayout;
        AnimationDrawable animationDrawable ;
        if (message.isSelf()) {
            mViewHolder.right_linear.setVisibility(View.VISIBLE);
            voiceLayout = mViewHolder.right_linear;
            ViewGroup.LayoutParams lp = mViewHolder.right_linear.getLayoutParams();
            lp.width = voiceWidth;
            mViewHolder.right_linear.setLayoutParams(lp);
            mViewHolder.right_timer.setText(duration + " ''");
            mViewHolder.right_img.setBackgroundResource(R.drawable.right_voice);
            animationDrawable = (AnimationDrawable) mViewHolder.right_img.getBackground();
            holder.voiceLeftStatus.setVisibility(View.INVISIBLE);
        } else {
            mViewHolder.left_linear.setVisibility(View.VISIBLE);
            voiceLayout = mViewHolder.left_linear;
            ViewGroup.LayoutParams lp = mViewHolder.left_linear.getLayoutParams();
            lp.width = voiceWidth;
            mViewHolder.left_linear.setLayoutParams(lp);
            mViewHolder.left_timer.setText(duration + " ''");
            mViewHolder.left_img.setBackgroundResource(R.drawable.left_voice);
            animationDrawable = (AnimationDrawable) mViewHolder.left_img.getBackground();

            if (message.getCustomInt() == UNREAD) {
                holder.voiceLeftStatus.setVisibility(View.VISIBLE);
            } else {
                holder.voiceLeftStatus.setVisibility(View.INVISIBLE);
            }
        }

        voiceLayout.setOnClickListener(v -> {
            if (!SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                mAudioFocusChangeUtil = AudioFocusChangeUtil.getInstance();
                setCustomInt(READ);
                holder.voiceLeftStatus.setVisibility(View.INVISIBLE);
                playAudio(animationDrawable, () -> {

                });
            } else {
                ((BaseActivity) context).navToRegisterTip();
            }
        });


        clearView();
        getBubbleView().addView(mViewHolder.mView);

        showStatus();
    }

    @Override
    public void save() {

    }

    @Override
    public String getSummary() {
        String sumary = getRevokeSummary();
        if (sumary != null) {
            return sumary;
        } else {
            return BaseApplication.getInstance().getString(R.string.summary_voice);
        }
    }

    @Override
    public boolean checkRevoke() {
        if (message.status() == TIMMessageStatus.HasRevoked) {
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        } else {
            return false;
        }
    }

    public void playAudio(AnimationDrawable frameAnimation, PlayListener playListener) {
        String msgId = message.getMsgId();
        MediaUtil mediaUtil = MediaUtil.getInstance();
        if (msgId.equals(mediaUtil.isId)) {
            mediaUtil.isId = msgId;
            if (mediaUtil != null && mediaUtil.isPlayMediaPlay()) {
                mediaUtil.stop();
                return;
            }
        }
        mediaUtil.isId = msgId;

        TIMSoundElem element = (TIMSoundElem) message.getElement(0);
        final File tempFile = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        element.getSoundToFile(tempFile.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.e(TAG, "getAbsolutePath_ onError: " + s);
            }

            @Override
            public void onSuccess() {
                try {
                    boolean status = mAudioFocusChangeUtil.requestFocus();
                    if (!status) {
                        return;
                    }
                    FileInputStream fis = new FileInputStream(tempFile.getAbsolutePath());
                    MediaUtil.getInstance().play(fis, frameAnimation);
                    frameAnimation.start();

                    if (mediaUtil.getPlayer() != null){
                        int duration = mediaUtil.getPlayer().getDuration();
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.postDelayed(voiceRunnable, duration + 1000);
                    }

                    mediaUtil.setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onEndStop() {
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                            playListener.onPlayEnd();
                        }

                        @Override
                        public void onClickStop() {
                            if (mAudioFocusChangeUtil != null){
                                mAudioFocusChangeUtil.abandonAudioFocus();
                            }

                            if (mHandler != null){
                                mHandler.removeCallbacksAndMessages(null);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        });

    }

    public void setCustomInt(int status) {
        if (message != null){
            message.setCustomInt(status);
        }
    }
}
