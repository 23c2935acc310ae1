/*
 * Carries a code, a lastId and a list of entries, each with a contentId, a nickname, an avatar, a
 * creation time, an agreeType, contents and an image address. The class has only getters, so its
 * values must be put in by reflection, as a JSON reader such as Gson does. Any field the source
 * leaves out stays null or 0, as its type defaults.
 */
package com.syrezo.luyou.common.model.share;

import java.util.List;

public class AgreeInfo {

    private String code;
    /**
     * When unset this reads 0, which looks the same as a real value of 0.
     */
    private int lastId;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public int getLastId() {
        return lastId;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int contentId;
        private String nickname;
        private String avatar;
        private String createTime;
        private int agreeType;
        private String contents;
        private String imgUrl;

        public int getContentId() {
            return contentId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getAgreeType() {
            return agreeType;
        }

        public String getContents() {
            return contents;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
