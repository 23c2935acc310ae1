/*
 * Pairs a conversation identifier with its IM SDK conversation type.
 */
package com.syrezo.luyou.common.model;

import com.tencent.imsdk.TIMConversationType;

/**
 * 请求删除会话的用户信息模型
 */

public class DeleteUserInfo {
    public String mIdentify;
    public TIMConversationType mType;
}
