/*
 * Read-only holder for a list of groups, with a top-level integer hot and a list of group entries.
 * Each entry carries the IM group id, title, avatar, creation time, applyjoin, member count, the
 * manager's name and avatar, and a list of members that holds only avatar addresses.
 */
package com.syrezo.luyou.common.model.luyouim;

import java.util.List;

public class FindGroupListBean {

    private int hot;
    private List<DataBean> data;

    public int getHot() {
        return hot;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String tencent_id;
        private String title;
        private String group_avatar;
        private String group_create_at;
        private int applyjoin;
        private int userCount;
        private String manager_nickname;
        private String manager_avatar;
        /**
         * Only an avatar per member. userCount is a separate field, so nothing ties it to this
         * list's size, and the list stays null if absent.
         */
        private List<UserBean> user;

        public String getTencent_id() {
            return tencent_id;
        }

        public String getTitle() {
            return title;
        }

        public String getGroup_avatar() {
            return group_avatar;
        }

        public String getGroup_create_at() {
            return group_create_at;
        }

        public int getApplyjoin() {
            return applyjoin;
        }

        public int getUserCount() {
            return userCount;
        }

        public String getManager_nickname() {
            return manager_nickname;
        }

        public String getManager_avatar() {
            return manager_avatar;
        }

        public List<UserBean> getUser() {
            return user;
        }

        public static class UserBean {

            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
