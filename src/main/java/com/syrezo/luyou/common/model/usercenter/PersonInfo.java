/*
 * Nests one data object under a code. The data holds scalar fields (nickname, avatar, sex, vip,
 * vipEndTime, gid) and five lists of small nested beans: cars with name and brand_id, phones with
 * id and img, labels, personalities, and answers pairing a pid with a value. Any of the lists can
 * read null when missing, so check each getter's result before use.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

/**
 * A user's profile, as getPersonal returns it.
 */
public class PersonInfo {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nickname;
        private String avatar;
        /**
         * Reads 0 when unset; this class gives its values no meaning.
         */
        private int sex;
        /**
         * vip is a string, and vipEndTime is also text that nothing here parses, so compare or
         * convert them only where their format is known.
         */
        private String vip;
        private String vipEndTime;
        private String gid;
        private List<CarsBean> cars;
        private List<PhonesBean> phones;
        private List<LabelsBean> labels;
        private List<PersonalTagBean> personalities;
        private List<AnswersBean> answers;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }

        public String getVip() {
            return vip;
        }

        public String getVipEndTime() {
            return vipEndTime;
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

        public List<PersonalTagBean> getPersonalities() {
            return personalities;
        }

        public List<AnswersBean> getAnswers() {
            return answers;
        }

        public static class CarsBean {

            private String name;
            private int brand_id;

            public String getName() {
                return name;
            }

            public int getBrand_id() {
                return brand_id;
            }
        }

        public static class PhonesBean {

            private int id;
            private String img;

            public int getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            /**
             * The only setter among the nested beans, so a phone entry's img can be replaced in
             * place while its id stays as read.
             */
            public void setImg(String img) {
                this.img = img;
            }
        }

        public static class LabelsBean {

            private String label_name;

            public String getLabel_name() {
                return label_name;
            }
        }

        public static class PersonalTagBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AnswersBean {

            /**
             * Pairs an int key with text; nothing here merges or rejects two answers with the same
             * pid.
             */
            private int pid;
            private String value;

            public int getPid() {
                return pid;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
