/*
 * Holds a list of shared posts, each with its author's id, nickname and avatar, text contents, a
 * creation time, a like count, an isLike number, a list of TagsIdBean tags and a list of image
 * entries. Every accessor is a getter, so the object only carries what was read into it.
 */
package com.syrezo.luyou.common.model.share;

import com.syrezo.luyou.common.model.TagsIdBean;

import java.util.List;

public class ShareInfoBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int userId;
        private String nickname;
        private String avatar;
        private String contents;
        private String createTime;
        private int likeNums;
        /**
         * Stored as an int rather than a boolean; this class gives its values no meaning, and it
         * reads 0 when unset.
         */
        private int isLike;
        private List<TagsIdBean> tagList;
        private List<ImgUrlBean> imgUrl;

        public int getUserId() {
            return userId;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContents() {
            return contents;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getLikeNums() {
            return likeNums;
        }

        public int getIsLike() {
            return isLike;
        }

        public List<TagsIdBean> getTagList() {
            return tagList;
        }

        public List<ImgUrlBean> getImgUrl() {
            return imgUrl;
        }

        public static class ImgUrlBean {

            private String imgUrl;
            /**
             * isVideo returns false when the flag was never set, so an entry without it counts as
             * not a video.
             */
            private boolean video;

            public String getImgUrl() {
                return imgUrl;
            }

            public boolean isVideo() {
                return video;
            }
        }
    }
}
