/*
 * Models three local entries for the conversation list: an official guide entry, a push-message
 * entry and a notification entry, chosen by the type passed to the constructor. Each overridden
 * method switches on that type to pick a name, avatar, summary text, time and unread state,
 * reading flags and counters from SharedPreferences. The push and notify entries take their
 * summary and time from a PushAndNotifyInfo, which must be set through setLastMessageInfo before
 * those getters run. Opening one of them marks its data read and resets its counter.
 */
package com.syrezo.luyou.common.model;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.model.luyouim.PushAndNotifyInfo;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;

/**
 * IM SelfConversation
 */
public class LuyouSelfConversation extends Conversation {

    /**
     * Type codes stored in luyouSelfType; each switch below handles these three values and falls
     * back to a default result for any other.
     */
    public static final int LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL = 0;
    public static final int LUYOU_SELF_CONVERSATION_TYPE_PUSH = 1;
    public static final int LUYOU_SELF_CONVERSATION_TYPE_NOTIFY = 2;

    /**
     * Starts at 0 and changes only through setRedNumber.
     */
    public int redNumber;

    private PushAndNotifyInfo lastMessageInfo;

    public LuyouSelfConversation(int type) {
        redNumber = 0;
        this.luyouSelfType = type;
    }

    public void setRedNumber(int number) {

        redNumber = number;
    }

    public void setLastMessageInfo(PushAndNotifyInfo lastInfo) {
        this.lastMessageInfo = lastInfo;
    }

    @Override
    public void navToDetail(Context context) {

        // The official entry opens the guide route. Push and notify first mark their data read in
        // PushAndNotifyManager, then open the shared push/notify screen with the type as the
        // "from" extra, then zero their unread counter.
        switch (this.luyouSelfType) {
            //跳转到新手引导
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                ARouter.getInstance().build("/users/novice").navigation();
                break;
            //跳转到推送消息
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
                PushAndNotifyManager.getInstance().setDataReaded(PushAndNotifyManager.FROM_PUSH_ENTRY);
                ARouter.getInstance().build("/pushnotify/pushandnotify")
                        .withInt("from", luyouSelfType).navigation();
                readAllMessage();
                break;
            //跳转到通知消息
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                PushAndNotifyManager.getInstance().setDataReaded(PushAndNotifyManager.FROM_NOTIFY_ENTRY);
                ARouter.getInstance().build("/pushnotify/pushandnotify")
                        .withInt("from", luyouSelfType).navigation();
                readAllMessage();
                break;
            default:
                break;
        }
    }

    @Override
    public String getLastMessageSummary() {

        switch (this.luyouSelfType) {
            //小鹿
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:

                // The official summary switches from the welcome text to the test-thanks text once
                // the questions-finished flag is set.
                if (SharedPreferencesUtils.getFinishQuestiosFlag()) {
                    return "感谢参与车手等级测试，获得的标志可去个人主页查看哦。";
                }

                return "欢迎来到路友，在路友你回结识很多车主...";

            //推送消息、通知消息
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                // Push and notify summaries come from lastMessageInfo, which must already be set.
                return this.lastMessageInfo.getConversationListItemText();
        }
        return "";
    }

    @Override
    public String getName() {
        switch (this.luyouSelfType) {
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                // An unknown type leaves the inherited name unchanged and returns it.
                name = "小鹿";
                break;
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
                name = "推送消息";
                break;
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                name = "通知消息";
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public void readAllMessage() {
        switch (this.luyouSelfType) {
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                break;
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
                // Each entry has its own preference counter, and zeroing it makes
                // isViewUnreadVisiable false for that entry; the official entry has no counter.
                SharedPreferencesUtils.putInt("sp_notification_message_number", 0);
                break;
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                SharedPreferencesUtils.putInt("sp_notification_notifi_number", 0);
                break;
        }
    }

    public boolean isViewUnreadVisiable() {
        switch (this.luyouSelfType) {
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                // The official entry shows as unread until the questions are finished; the others
                // while their stored counter is above 0.
                return !SharedPreferencesUtils.getFinishQuestiosFlag();

            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
                return SharedPreferencesUtils.getInt("sp_notification_message_number") > 0;
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                return SharedPreferencesUtils.getInt("sp_notification_notifi_number") > 0;
        }
        return false;
    }

    @Override
    public String getFaceUrl() {
        // No remote face image; getAvatar supplies a local drawable for each type, or 0 for an
        // unknown type.
        return "";
    }

    @Override
    public int getAvatar() {
        switch (this.luyouSelfType) {
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                return R.drawable.luyou;
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
                return R.drawable.ic_push;
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                return R.drawable.ic_notify;
        }
        return 0;
    }

    @Override
    public long getLastMessageTime() {

        long lastMessageTime;

        switch (this.luyouSelfType) {
            case LUYOU_SELF_CONVERSATION_TYPE_OFFICIAL:
                // The official time is a seconds timestamp stored the first time it is read in
                // each state: first_show_time before the questions are finished, finished_time
                // after. A stored 0 means unset; e.g. a first read at 1,700,000,000,000 ms stores
                // and returns 1,700,000,000.
                if (SharedPreferencesUtils.getFinishQuestiosFlag()) {
                    //获取完成答题时间
                    lastMessageTime = SharedPreferencesUtils.getLong("finished_time", 0L);
                    if (lastMessageTime == 0) {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                        SharedPreferencesUtils.putLong("finished_time", lastMessageTime);
                    }
                } else {
                    //获取第一次显示路友小鹿的时间
                    lastMessageTime = SharedPreferencesUtils.getLong("first_show_time", 0L);
                    if (lastMessageTime == 0) {
                        lastMessageTime = System.currentTimeMillis() / 1000;
                        SharedPreferencesUtils.putLong("first_show_time", lastMessageTime);
                    }
                }
                return lastMessageTime;
            case LUYOU_SELF_CONVERSATION_TYPE_PUSH:
            case LUYOU_SELF_CONVERSATION_TYPE_NOTIFY:
                // Push and notify use the push time of the stored item, which must already be set.
                return this.lastMessageInfo.getPushTime();
        }
        return 0;
    }

    @Override
    public long getUnreadNum() {
        return 0L;
    }
}
