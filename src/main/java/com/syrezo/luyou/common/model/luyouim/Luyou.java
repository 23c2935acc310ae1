/*
 * Read-only holder for a list of recommended users. Each user entry has integer user_id, sex and
 * vip, strings for nickname, avatar and gid, and three nested lists: cars with a name and logo,
 * phones with an image, and labels with a name.
 */
package com.syrezo.luyou.common.model.luyouim;

import java.util.List;

/**
 * The recommended users, as indexRecommend and luyouRecommends return them.
 */
public class Luyou {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int user_id;
        private String nickname;
        private String avatar;
        private int sex;
        private int vip;
        private String gid;
        /**
         * Any of these three lists is null when the instance is filled without it, since nothing
         * here initializes them.
         */
        private List<CarsBean> cars;
        private List<PhonesBean> phones;
        private List<LabelsBean> labels;

        public int getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public int getVip() {
            return vip;
        }

        public String getGid() {
            return gid;
        }

        public List<CarsBean> getCars() {
            return cars;
        }

        public List<PhonesBean> getPhones() {
            return phones;
        }

        public List<LabelsBean> getLabels() {
            return labels;
        }

        /**
         * The nested types expose only getters, so their contents come in with the enclosing
         * entry.
         */
        public static class CarsBean {

            private String name;
            private String carLogo;

            public String getName() {
                return name;
            }

            public String getCarLogo() {
                return carLogo;
            }
        }

        public static class PhonesBean {

            private String img;

            public String getImg() {
                return img;
            }
        }

        public static class LabelsBean {

            private String label_name;

            public String getLabel_name() {
                return label_name;
            }
        }
    }
}
