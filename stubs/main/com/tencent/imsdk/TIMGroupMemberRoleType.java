package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. Member roles as numbers (owner 400). */
public class TIMGroupMemberRoleType {
    public static final int ROLE_TYPE_NOT_MEMBER = 0;
    public static final int ROLE_TYPE_NORMAL = 200;
    public static final int ROLE_TYPE_ADMIN = 300;
    public static final int ROLE_TYPE_OWNER = 400;
}
