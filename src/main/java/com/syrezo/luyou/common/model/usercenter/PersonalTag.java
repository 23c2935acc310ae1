/*
 * Holds a code and a list of tags, each with an id and a name as read, plus selected and index,
 * the only fields with setters, which callers change in place.
 */
package com.syrezo.luyou.common.model.usercenter;

import java.util.List;

public class PersonalTag {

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
        private String name;
        private boolean selected;
        /**
         * Starts at 0 like any int field, so a tag never given an index reads the same as one
         * given index 0.
         */
        private int index;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
