/*
 * Wraps one share-comment list entry, pairing an item type with an optional
 * ShareInfoBean.DataBean. The accessors read through to the bean. When no bean is held, they
 * return an empty string or a new empty list, so a row can be built with a null bean without the
 * getters throwing. getTagStrList builds on getTagList to turn tag beans into their names.
 */
package com.syrezo.luyou.share.model;

import com.syrezo.luyou.common.model.TagsIdBean;
import com.syrezo.luyou.common.model.share.ShareInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论分享包装实体类
 */
public class ShareCommentHelpData {

    /**
     * These are the values for itemType. The class never checks which one it holds, so callers
     * branch on getItemType().
     */
    public static final int COMMENT_ITEM_TYPE_MESSAGE = 1;

    public static final int COMMENT_ITEM_TYPE_NODATA = 2;

    private int itemType;

    private ShareInfoBean.DataBean dataBean;

    public ShareCommentHelpData(int itemType, ShareInfoBean.DataBean dataBean) {
        this.itemType = itemType;
        this.dataBean = dataBean;
    }

    public int getItemType() {
        return itemType;
    }

    public ShareInfoBean.DataBean getDataBean() {
        return dataBean;
    }

    public List<ShareInfoBean.DataBean.ImgUrlBean> getImgUrl(){
        if (dataBean == null) {

            return new ArrayList<>();
        }

        return dataBean.getImgUrl();
    }

    public String getAvatar() {
        if (dataBean == null) {
            return "";
        }

        return dataBean.getAvatar();
    }

    public String getMessage() {
        if (dataBean == null) {
            return "";
        }

        return dataBean.getContents();
    }

    public String getTime() {
        if (dataBean == null) {
            return "";
        }

        return dataBean.getCreateTime();
    }

    public List<TagsIdBean> getTagList() {
        if (dataBean == null) {
            return new ArrayList<>();
        }

        return dataBean.getTagList();
    }

    /**
     * Returns null, not an empty list, when there are no tags (null bean, or a null or empty tag
     * list). For example, two tags give a two-element list of their getTag_name values in the same
     * order.
     */
    public List<String> getTagStrList() {
        List<TagsIdBean> tagList = getTagList();
        List<String> tagStrList = null;
        if (tagList != null && tagList.size() > 0) {
            tagStrList = new ArrayList<>();
            for (int index = 0; index < tagList.size(); index++) {
                tagStrList.add(tagList.get(index).getTag_name());
            }
        }

        return tagStrList;
    }

    @Override
    public String toString() {
        return "ShareCommentHelpData" +
                " itemType: " + itemType +
                ", dataBean: " + dataBean;
    }
}
