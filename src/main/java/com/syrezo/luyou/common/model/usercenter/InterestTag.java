/*
 * Holds a code and a list of tags, each with an id, a parent_id, a name, a superLable flag, a
 * tagType and a selected flag.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class InterestTag {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int parent_id;
        private String name;
        private boolean superLable;
        private int tagType;
        private boolean selected;

        public int getId() {
            return id;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSuperLable() {
            return superLable;
        }

        public int getTagType() {
            return tagType;
        }

        /**
         * tagType and selected are the only fields with setters, so only these two can be changed
         * in place after the tags are read; the id, parent_id, name and superLable keep the values
         * they were given.
         */
        public void setTagType(int tagType) {
            this.tagType = tagType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
