/*
 * Models one entry in a feedback conversation, either text or a picture or video, with a
 * timestamp, an optional id and a flag for entries just added to the list. Stored entries are
 * rebuilt through the full constructor or the setters, while new entries come from the Builder,
 * which stamps the current time and picks which local file path to use from a LocalMedia.
 * getFeedbackPicUrl turns stored relative names into full URLs when read.
 */
package com.syrezo.luyou.common.model.usercenter;

import com.syrezo.luyou.common.model.picselector.LocalMedia;

/**
 * 意见反馈信息的包装类
 */

public class FeedbackMessage {

    private long timeStamp;//时间戳
    private int messageType; //信息类型
    private String feedbackText;//意见反馈内容
    private String feedbackPicUrl;//意见反馈图片的网络地址
    private int localMediaIndex;//存储从相册选择include图片和视频的List<LocalMedia>的该图片的下标，用以三方图片选择库的长按、删除都功能
    private boolean isNewAddMessage;//标记是否是刚添加到listView数据集的
    public static int FEEDBACK_MESSAGE_TYPE_TEXT = 1;//意见反馈信息类型之文本信息
    public static int FEEDBACK_MESSAGE_TYPE_PIC = 2;//意见反馈信息类型之图片视频信息
    public static int FEEDBACK_MESSAGE_TYPE_DEFAULT = -1;//默认值
    public Long id;

    public FeedbackMessage(long timeStamp, int messageType, String feedbackText, String feedbackPicUrl, int localMediaIndex, boolean isNewAddMessage,Long id) {
        this.timeStamp = timeStamp;
        this.messageType = messageType;
        this.feedbackText = feedbackText;
        this.feedbackPicUrl = feedbackPicUrl;
        this.localMediaIndex = localMediaIndex;
        this.isNewAddMessage = isNewAddMessage;
        this.id = id;
    }

    public  FeedbackMessage(){};

    /**
     * The timestamp is taken in whole seconds since the epoch, not milliseconds. id is left null,
     * so a built message has no id until setId is called.
     */
    private FeedbackMessage(Builder builder) {
        this.timeStamp = System.currentTimeMillis()/1000;
        this.messageType = builder.mesageType;
        this.feedbackText = builder.feedbackText;
        this.feedbackPicUrl = builder.feedbackPicUrl;
        this.localMediaIndex = builder.localMediaIndex;
        this.isNewAddMessage = builder.isNewAddMessage;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getFeedbackText() {
        return feedbackText;
    }

    /**
     * Returns "" rather than null when no picture is set. Only values that contain the "_$_"
     * marker and do not start with "http" get the image server base prepended; a local path
     * without the marker, or an absolute URL, is returned unchanged.
     */
    public String  getFeedbackPicUrl() {
        //开头非 http 时拼接图片服务器地址
        if (feedbackPicUrl == null) return "";
        if (feedbackPicUrl.contains("_$_") && !(feedbackPicUrl.startsWith("http"))){
            return "http://image.example/" + feedbackPicUrl;
        }

        return feedbackPicUrl;
    }

    public void setFeedbackPicUrl(String  feedbackPicUrl){
        this.feedbackPicUrl = feedbackPicUrl;
    }

    public int getLocalMediaIndex() {
        return localMediaIndex;
    }

    public boolean isNewAddMessage() {
        return isNewAddMessage;
    }

    public void setTimeStamp(long timeStamp){
        this.timeStamp = timeStamp;
    }

    public void setMessageType(int messageType){
        this.messageType = messageType;
    }

    public void setFeedbackText(String  feedbackText){
        this.feedbackText = feedbackText;
    }

    public void setLocalMediaIndex(int localMediaIndex){
        this.localMediaIndex = localMediaIndex;
    }

    public boolean getIsNewAddMessage(){
        return this.isNewAddMessage;
    }

    public void setIsNewAddMessage(boolean isNew){
        this.isNewAddMessage = isNew;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public static class Builder {

        private int mesageType;
        private String feedbackText;
        private String feedbackPicUrl;
        /**
         * -1 means no index and stays that way for text messages.
         */
        private int localMediaIndex = -1;
        private boolean isNewAddMessage;

        public Builder setMessageType(int messageType) {
            this.mesageType = messageType;
            return this;
        }

        public Builder setFeedbackText(String feedbackText) {
            this.feedbackText = feedbackText;
            return this;
        }


        public Builder setFeedbackPicUrl(String feedbackPicUrl) {
            this.feedbackPicUrl = feedbackPicUrl;
            return this;
        }

        /**
         * Picks the path of the file that will actually be sent: the cropped path when the media
         * was cropped but not compressed, the compressed path whenever it was compressed, cropped
         * or not, and otherwise the original path, which also covers video. This overwrites any
         * earlier setFeedbackPicUrl value.
         */
        public Builder setLocalMedia(LocalMedia localMedia) {
            if (localMedia.isCut() && !localMedia.isCompressed()) {
                // 裁剪过
                this.feedbackPicUrl = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                this.feedbackPicUrl = localMedia.getCompressPath();
            } else {
                // 原图,视频
                this.feedbackPicUrl = localMedia.getPath();
            }
            return this;
        }

        /**
         * Order matters: setMessageType(FEEDBACK_MESSAGE_TYPE_PIC) must come before this call,
         * otherwise the index is ignored. For example, setLocalMediaIndex(3) followed by
         * setMessageType(2) builds a message whose index is still -1.
         */
        public Builder setLocalMediaIndex(int localMediaIndex) {
            //只有当是上传图片视频时才会去记录存储该图片的List<LocalMedia>的下标
            if (mesageType == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_PIC) {
                this.localMediaIndex = localMediaIndex;
            }
            return this;
        }

        public Builder isNewAddMessage(boolean isNewAddMessage) {
            this.isNewAddMessage = isNewAddMessage;
            return this;
        }

        public FeedbackMessage build() {
            return new FeedbackMessage(this);
        }
    }
}
