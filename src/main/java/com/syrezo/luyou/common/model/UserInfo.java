/*
 * Holds the signed-in user's fields in a single lazily created instance. setUserInfo copies every
 * field from another UserInfo into this one, or clears them all when given null. The getters and
 * setters change only this object; saving it is left to the caller. getIsVip derives the member
 * flag from the vip string.
 */
package com.syrezo.luyou.common.model;

import com.syrezo.luyou.common.model.usercenter.PersonInfo;

import java.util.List;

/**
 * The signed-in user. getInstance() is the one that the pages read and that UserManager keeps, so a
 * change to it is stored by UserManager.setUserInfo.
 */
public class UserInfo {

    /**
     * Created on the first getInstance call.
     */
    private static UserInfo sInstance;

    private String id;
    private String luyou_token;
    private String nickname;
    private String avatar;
    /**
     * A new object starts at "0", but setUserInfo(null) sets it to null.
     */
    private String vip = "0";
    private String vipEndTime;
    private List<PersonInfo.DataBean.LabelsBean> labels;
    private String brand;
    private String gid;
    /** 匹配游戏的身份及其名称 */
    private int sexId;
    private String sexDescribe;

    public static UserInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UserInfo();
        }
        return sInstance;
    }

    /**
     * Copies field by field, so the source object is left unchanged and passing getInstance()
     * itself does no harm. The labels list is shared, not copied. With null, the strings and
     * labels become null and sexId becomes 0.
     */
    public void setUserInfo(UserInfo userInfo) {
        id = userInfo == null ? null : userInfo.id;
        luyou_token = userInfo == null ? null : userInfo.luyou_token;
        nickname = userInfo == null ? null : userInfo.nickname;
        avatar = userInfo == null ? null : userInfo.avatar;
        vip = userInfo == null ? null : userInfo.vip;
        vipEndTime = userInfo == null ? null : userInfo.vipEndTime;
        labels = userInfo == null ? null : userInfo.labels;
        brand = userInfo == null ? null : userInfo.brand;
        gid = userInfo == null ? null : userInfo.gid;
        sexId = userInfo == null ? 0 : userInfo.sexId;
        sexDescribe = userInfo == null ? null : userInfo.sexDescribe;
    }

    public String getId() {
        return id;
    }

    public String getLuyou_token() {
        return luyou_token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    /** 车型 */
    public String getBrand() {
        return brand;
    }

    /** 车辆认证的GID，未认证为空 */
    public String getGid() {
        return gid;
    }

    /** 会员："0" 普通，"1" 年度，"2" 月度 */
    public String getVip() {
        return vip;
    }

    /** 是否会员（年度或月度） */
    public boolean getIsVip() {
        // "1" or "2" gives true, and so does any other non-empty value; null, "" and "0" give
        // false.
        return vip != null && !vip.isEmpty() && !"0".equals(vip);
    }

    public int getSexId() {
        return sexId;
    }

    public void setSexId(int sexId) {
        this.sexId = sexId;
    }

    public String getSexDescribe() {
        return sexDescribe;
    }

    public void setSexDescribe(String sexDescribe) {
        this.sexDescribe = sexDescribe;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    /** 会员到期日 yyyy-MM-dd */
    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public List<PersonInfo.DataBean.LabelsBean> getLabels() {
        return labels;
    }

    public void setLabels(List<PersonInfo.DataBean.LabelsBean> labels) {
        this.labels = labels;
    }
}
