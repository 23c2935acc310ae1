/*
 * Serializable entity for a push or notification message, holding a database id, message id, push
 * time in raw and formatted form, title, content, a skip link and a banner link. The six-argument
 * constructor leaves id and pushTimeStr unset. The formatted time is then built from pushTime on
 * the first getPushTimeStr call and cached in the field. Equality and hashCode use only pushTitle
 * and messageId, so records that differ only in time, content or links count as equal in sets and
 * maps.
 */
package com.syrezo.luyou.common.model.luyouim;

import android.text.TextUtils;

import com.syrezo.luyou.common.utils.TimeUtil;

import java.io.Serializable;

/**
 * 功能描述：通知和推送实体类
 */

public class PushAndNotifyInfo implements Serializable, Comparable<PushAndNotifyInfo> {

    /**
     * A fixed value keeps serialized instances readable across builds as long as the fields stay
     * compatible.
     */
    public static final long serialVersionUID = 95232329L;

    /**
     * This is a boxed Long, so it stays null for records built with the six-argument or
     * no-argument constructor.
     */
    public Long id;
    private String messageId;
    private long pushTime;
    private String pushTimeStr;
    private String pushTitle;
    private String pushContent;
    private String skipUrl;
    private String bannarUrl;

    @Override
    public String toString() {
        return "PushAndNotifyInfo{" +
                "id=" + id +
                ", messageId='" + messageId + '\'' +
                ", pushTime=" + pushTime +
                ", pushTimeStr='" + pushTimeStr + '\'' +
                ", pushTitle='" + pushTitle + '\'' +
                ", pushContent='" + pushContent + '\'' +
                ", skipUrl='" + skipUrl + '\'' +
                ", bannarUrl='" + bannarUrl + '\'' +
                '}';
    }

    public PushAndNotifyInfo(String messageId, long pushTime, String pushTitle, String pushContent, String skipUrl, String bannarUrl) {
        this.messageId = messageId;
        this.pushTime = pushTime;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.skipUrl = skipUrl;
        this.bannarUrl = bannarUrl;
    }

    public PushAndNotifyInfo(Long id, String messageId, long pushTime,String pushTimeStr, String pushTitle, String pushContent, String skipUrl, String bannarUrl) {
        this.id = id;
        this.messageId = messageId;
        this.pushTime = pushTime;
        this.pushTimeStr = pushTimeStr;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
        this.skipUrl = skipUrl;
        this.bannarUrl = bannarUrl;
    }

    public PushAndNotifyInfo() {

    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushTimeStr() {
        // A null or empty value triggers formatting from pushTime, and the result is stored. A
        // later setPushTime therefore leaves the returned text unchanged unless pushTimeStr is
        // cleared.
        if (TextUtils.isEmpty(pushTimeStr)) {
            pushTimeStr = TimeUtil.getCurrentTimeInStringSample(pushTime);
        }
        return pushTimeStr;
    }

    public void setPushTimeStr(String pushTimeStr) {
        this.pushTimeStr = pushTimeStr;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getBannarUrl() {
        return bannarUrl;
    }

    public void setBannarUrl(String bannarUrl) {
        this.bannarUrl = bannarUrl;
    }

    public boolean isCanSkip() {
        // Both a null and an empty skipUrl give false.
        return !TextUtils.isEmpty(skipUrl);
    }

    public String getConversationListItemText() {
        // When the title is null or empty, the content is shown instead; for example, a null title
        // with content "Hi" yields "Hi".
        return !TextUtils.isEmpty(pushTitle) ? pushTitle : pushContent;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PushAndNotifyInfo that = (PushAndNotifyInfo) o;

        // TextUtils.equals treats two nulls as equal, so records whose titles are both null are
        // compared on messageId alone.
        if (!TextUtils.equals(pushTitle, that.pushTitle)) return false;
        return TextUtils.equals(messageId, that.messageId);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals with the usual multiplier of 31, each null
        // counting as 0, so equal objects always get equal hashes.
        int result = pushTitle != null ? pushTitle.hashCode() : 0;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(PushAndNotifyInfo o) {
        return 0;
    }
}
