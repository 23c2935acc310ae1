package com.syrezo.luyou.common.model.luyouim;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/**
 * 群管理会话：最后一条为入群申请
 */
public abstract class GroupManageConversation extends Conversation {

    protected TIMGroupPendencyItem lastMessage;

    public TIMGroupPendencyItem getLastMessage() {
        return lastMessage;
    }
}
