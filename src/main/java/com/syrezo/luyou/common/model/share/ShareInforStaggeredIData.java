/*
 * Holds a lastId, a totalCount and a list of shared posts, each with its id, its author, its text,
 * one image entry, a like count, an issLike number, car_name, brand and gid. Only likeNums,
 * issLike and refreshUI have setters. A post's like state and this flag can therefore be changed
 * in place after the list is read, while every other field stays as received.
 */
package com.syrezo.luyou.common.model.share;

import java.util.List;

public class ShareInforStaggeredIData {

    private int lastId;
    private int totalCount;
    private List<DataBean> data;

    public int getLastId() {
        return lastId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int shareContentsId;
        private int userId;
        private String nickname;
        private String avatar;
        private String contents;
        /**
         * A single object here, unlike the list in ShareInfoBean; getImgUrl returns null when it
         * was never set, so check it before calling getImg.
         */
        private ImgUrlBean imgUrl;
        private int likeNums;
        private int issLike;
        private String car_name;
        private String brand;
        private String gid;
        /**
         * Starts false, and only setRefreshUI changes it.
         */
        private boolean refreshUI;

        public int getShareContentsId() {
            return shareContentsId;
        }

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

        public ImgUrlBean getImgUrl() {
            return imgUrl;
        }

        public int getLikeNums() {
            return likeNums;
        }

        /**
         * Replaces the count outright; nothing here keeps it in step with issLike or stops it
         * going below 0.
         */
        public void setLikeNums(int likeNums) {
            this.likeNums = likeNums;
        }

        public int getIssLike() {
            return issLike;
        }

        public void setIssLike(int issLike) {
            this.issLike = issLike;
        }

        public String getCar_name() {
            return car_name;
        }

        public String getBrand() {
            return brand;
        }

        public String getGid() {
            return gid;
        }

        public boolean isRefreshUI() {
            return refreshUI;
        }

        public void setRefreshUI(boolean refreshUI) {
            this.refreshUI = refreshUI;
        }

        public static class ImgUrlBean {

            private String img;

            public String getImg() {
                return img;
            }
        }
    }
}
