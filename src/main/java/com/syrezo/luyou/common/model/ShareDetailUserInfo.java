package com.syrezo.luyou.common.model;

import java.io.Serializable;

/**
 * 详情页点赞信息
 */
public class ShareDetailUserInfo implements Serializable {

        // 点赞的用户姓名
        private String userName;
        // 点赞用户头像
        private String userFace;
        // 点赞项目的位置
        private int srcItemPosition;
        // 当前分享的id contentIds
        private int shareContentsId;

        public ShareDetailUserInfo(String userName, String userFace, int shareContentsId, int srcItemPosition) {
                this.userName = userName;
                this.userFace = userFace;
                this.shareContentsId = shareContentsId;
                this.srcItemPosition = srcItemPosition;
        }

        @Override
        public String toString() {
                return "ShareDetailUserInfo{" +
                        "userName='" + userName + '\'' +
                        ", userFace='" + userFace + '\'' +
                        ", srcItemPosition=" + srcItemPosition +
                        ", shareContentsId=" + shareContentsId +
                        '}';
        }

        public String getUserName() {
                return userName;
        }

        public void setUserName(String userName) {
                this.userName = userName;
        }

        public String getUserFace() {
                return userFace;
        }

        public void setUserFace(String userFace) {
                this.userFace = userFace;
        }

        public int getSrcItemPosition() {
                return srcItemPosition;
        }

        public void setSrcItemPosition(int srcItemPosition) {
                this.srcItemPosition = srcItemPosition;
        }

        public int getShareContentsId() {
                return shareContentsId;
        }

        public void setShareContentsId(int shareContentsId) {
                this.shareContentsId = shareContentsId;
        }
}
