/*
 * Builds a message object of the given class by reflection, through its public constructor that
 * takes a TIMMessage.
 */
package com.syrezo.luyou.common.utils;

import com.tencent.imsdk.TIMMessage;

/**
 * 由IM消息生成界面用的消息类
 */
public class MessageFactory {

    /**
     * A T made with its (TIMMessage) constructor.
     */
    public static <T> T getMessage(Class<T> cls, TIMMessage message) {
        try {
            return cls.getConstructor(TIMMessage.class).newInstance(message);
        } catch (ReflectiveOperationException e) {
            // A missing constructor, or one that throws, surfaces as IllegalArgumentException with
            // the cause kept.
            throw new IllegalArgumentException(cls + " has no constructor from a TIMMessage", e);
        }
    }
}
