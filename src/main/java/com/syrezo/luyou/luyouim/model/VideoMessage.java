/*
 * Wraps an IM message that carries a video element so the chat list shows it as a fixed summary
 * text and opens a player when it is tapped. Only the displayed text and the click are overridden;
 * the rest comes from TextMessage.
 */
package com.syrezo.luyou.luyouim.model;

import android.content.Context;
import android.content.Intent;

import com.syrezo.luyou.common.activities.LuyouVideoPlayActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMVideoElem;

/**
 * 视频消息：点击播放
 */
public class VideoMessage extends TextMessage {

    public VideoMessage(TIMMessage message) {
        super(message);
    }

    /**
     * Builds an outgoing message from a local file path by attaching one video element to a fresh
     * message.
     */
    public VideoMessage(String videoPath) {
        super(new TIMMessage());
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        message.addElement(elem);
    }

    @Override
    protected String getText() {
        return BaseApplication.getInstance().getString(R.string.summary_video);
    }

    @Override
    protected void onClick(Context context) {
        // Expects element 0 to be a video element; its path goes to the player under the key
        // "video_path".
        context.startActivity(new Intent(context, LuyouVideoPlayActivity.class)
                .putExtra("video_path", ((TIMVideoElem) message.getElement(0)).getVideoPath()));
    }
}
