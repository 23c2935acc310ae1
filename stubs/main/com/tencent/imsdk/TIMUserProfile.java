package com.tencent.imsdk;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A snapshot of a user's profile as the
 * in-memory service holds it. Custom info keeps the keys exactly as they were set.
 */
public class TIMUserProfile {
    public static final String TIM_PROFILE_TYPE_KEY_NICK = "Tag_Profile_IM_Nick";
    public static final String TIM_PROFILE_TYPE_KEY_FACEURL = "Tag_Profile_IM_Image";
    public static final String TIM_PROFILE_TYPE_KEY_GENDER = "Tag_Profile_IM_Gender";
    public static final String TIM_PROFILE_TYPE_KEY_ALLOWTYPE = "Tag_Profile_IM_AllowType";
    public static final String TIM_PROFILE_TYPE_KEY_SELFSIGNATURE = "Tag_Profile_IM_SelfSignature";
    public static final String TIM_PROFILE_TYPE_KEY_CUSTOM_PREFIX = "Tag_Profile_Custom_";

    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final int gender;
    private final String allowType;
    private final String selfSignature;
    private final Map<String, byte[]> customInfo;

    TIMUserProfile(String identifier, String nickName, String faceUrl, int gender, String allowType,
                   String selfSignature, Map<String, byte[]> customInfo) {
        this.identifier = identifier;
        this.nickName = nickName == null ? "" : nickName;
        this.faceUrl = faceUrl == null ? "" : faceUrl;
        this.gender = gender;
        this.allowType = allowType;
        this.selfSignature = selfSignature == null ? "" : selfSignature;
        this.customInfo = new LinkedHashMap<>(customInfo);
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** TIMFriendGenderType: 0 unknown, 1 male, 2 female. */
    public int getGender() {
        return gender;
    }

    public String getAllowType() {
        return allowType;
    }

    public String getSelfSignature() {
        return selfSignature;
    }

    public Map<String, byte[]> getCustomInfo() {
        return Collections.unmodifiableMap(customInfo);
    }

    @Override
    public String toString() {
        return "TIMUserProfile{identifier=" + identifier + ", nickName=" + nickName + ", faceUrl=" + faceUrl
                + ", gender=" + gender + ", allowType=" + allowType + ", customInfo=" + customInfo.keySet() + "}";
    }
}
