/*
 * One shared Observable turns group changes into NotifyCmd objects and broadcasts them to every
 * registered observer. init puts this object on the SDK user config as its group event listener,
 * so group tips arrive in onGroupTipsEvent. There, group-info changes are summarised into a
 * GroupTipsInfo and sent as ITEMUPDATE. The public onGroupXxx methods let other code post ADD,
 * DEL, UPDATE and ITEMADD commands through the same channel. Observers get a NotifyCmd as the
 * update argument and must check its type before casting data.
 */
package com.syrezo.luyou.common.presentation.event;

import android.util.Log;

import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;
import java.util.Observable;

/**
 * 用于通知观察者群组信息变化
 */
public class GroupEvent extends Observable implements TIMGroupEventListener {
    private final String TAG = "GroupInfo";
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one observer
     * list.
     */
    private static GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * 通知观察者的命令
     */
    public static enum NotifyType {
        /**
         * Payload per type as sent here: UPDATE carries TIMGroupTipsElemGroupInfo, ITEMUPDATE
         * carries GroupTipsInfo, ADD carries TIMGroupDetailInfo, DEL carries a group id String,
         * and ITEMADD carries a TIMMessage or null.
         */
        REFRESH, ADD, DEL,UPDATE,ITEMUPDATE,ITEMADD
    }

    /**
     * An inner, non-static class, so each command keeps a reference to this GroupEvent, and only
     * code in this package can construct one.
     */
    public class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * 向IMSDK传递群组事件监听器
     */
    public TIMUserConfig init(TIMUserConfig config) {
        // Returns the same config object it was given, so the call can be chained while building
        // the config.
        config.setGroupEventListener(this);
        return config;
    }

    /**
     * 通知观察者群组信息更新
     **/
    public void onGroupUpdate(TIMGroupTipsElemGroupInfo info) {
        Log.e(TAG, "onGroupUpdate: ");
        // Observable.notifyObservers does nothing unless the changed flag is set, and it clears
        // the flag again after notifying.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.UPDATE, info));
    }
    //群资料变更提示
    public void onGroupUpdate(GroupTipsInfo info) {
        Log.e(TAG, "onGroupUpdate: ");
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ITEMUPDATE, info));
    }

    /**
     * 收到新的群信息
     **/
    public void onGroupAdd(TIMGroupDetailInfo info) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ADD, info));
    }
    public void onGroupAdd() {
        // The no-argument form sends ITEMADD with null data, so observers must null-check before
        // casting to TIMMessage.
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ITEMADD,null));
    }
    public void onGroupAdd(TIMMessage message) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.ITEMADD, message));
    }
    public void onGroupDelete(String groupId) {
        setChanged();
        notifyObservers(new NotifyCmd(NotifyType.DEL, groupId));
    }

    /**
     * 监听群资料修改提示，拼接提示文字后通知观察者
     */
    @Override
    public void onGroupTipsEvent(TIMGroupTipsElem elem) {
        GroupTipsInfo info = new GroupTipsInfo();
        // Other tips types build nothing and reach only the log call.
        if (elem.getTipsType() == TIMGroupTipsType.ModifyGroupInfo) {
            info.setGroupId(elem.getGroupId());
            List<TIMGroupTipsElemGroupInfo> infoList = elem.getGroupInfoList();
            // Example: a name change to "A" followed by a face change gives: 群主 修改群名称为"A"、修改了群头像.
            // An empty list leaves just "群主 ".
            String summaryMessage = "群主 ";
            for (int i = 0; i < infoList.size(); i ++) {
                /*获取群组资料变更信息*/
                TIMGroupTipsElemGroupInfo change = infoList.get(i);
                TIMGroupTipsGroupInfoType type = change.getType();
                /*根据改变类型做不同处理*/
                if (type == TIMGroupTipsGroupInfoType.ModifyName) {
                    summaryMessage = summaryMessage + "修改群名称为\"" + change.getContent() + "\"";
                    // Only the name and the face URL are stored as fields; the notice, owner and
                    // introduction appear only in the summary text.
                    info.setGroupName(change.getContent());
                } else if (type == TIMGroupTipsGroupInfoType.ModifyNotification) {
                    summaryMessage = summaryMessage + "修改群公告为\"" + change.getContent() + "\"";
                } else if (type == TIMGroupTipsGroupInfoType.ModifyOwner) {
                    summaryMessage = summaryMessage + "转让群主给\"" + change.getContent() + "\"";
                } else if (type == TIMGroupTipsGroupInfoType.ModifyFaceUrl) {
                    summaryMessage = summaryMessage + "修改了群头像";
                    info.setGroupFaceUrl(change.getContent());
                } else if (type == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
                    summaryMessage = summaryMessage + "修改群介绍为\"" + change.getContent() + "\"";
                }
                // The separator goes between entries, never after the last one.
                if (i < infoList.size() - 1) summaryMessage += "、";
            }
            info.setSummaryMessage(summaryMessage);
            onGroupUpdate(info);
        }
        Log.e(TAG, "onGroupTipsEvent: ");
    }
}
