package com.tencent.imsdk;

import java.util.Collections;
import java.util.Map;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A friend's profile change: who, and the changed profile keys with their new values. */
public class TIMSNSChangeInfo {
    private final String updateUser;
    private final Map<String, Object> itemMap;

    TIMSNSChangeInfo(String updateUser, Map<String, Object> itemMap) {
        this.updateUser = updateUser;
        this.itemMap = itemMap;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public String getIdentifier() {
        return updateUser;
    }

    public Map<String, Object> getItemMap() {
        return Collections.unmodifiableMap(itemMap);
    }
}
