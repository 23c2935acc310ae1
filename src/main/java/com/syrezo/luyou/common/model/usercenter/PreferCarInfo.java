/*
 * Holds a code and a list of brand entries that can be sorted and compared. The two-argument
 * constructor makes a title entry from an initial and leaves brandName null. compareTo orders
 * entries by initials, then by brandName, with null first, so a title sorts ahead of every brand
 * with the same initial. Example: a title "A" and a brand "Audi" under "A" tie on initials, and
 * then null comes before "Audi".
 */
package com.syrezo.luyou.common.model.usercenter;

import java.io.Serializable;
import java.util.List;

/**
 * The car brands, as brandList returns them; the list also holds local title rows, one per initial.
 */
public class PreferCarInfo {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable, Comparable<DataBean> {

        private String brandName;
        private String initials;
        private boolean title;
        /**
         * Starts true; a reader that builds the entry through the no-argument constructor keeps
         * this unless the source holds a value, and no setter changes it afterwards.
         */
        private boolean canExhibition = true;
        private boolean selected;

        public DataBean() {
        }

        public DataBean(String initials, boolean title) {
            this.initials = initials;
            this.title = title;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getInitials() {
            return initials;
        }

        public boolean isTitle() {
            return title;
        }

        public boolean isCanExhibition() {
            return canExhibition;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int compareTo(DataBean other) {
            // Null initials sort before any non-null initials; only equal initials fall through to
            // brandName.
            int result = compare(initials, other.initials);
            return result != 0 ? result : compare(brandName, other.brandName);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DataBean)) {
                return false;
            }
            DataBean other = (DataBean) o;
            // Ignores canExhibition and selected, so toggling selection never changes equality; it
            // compares the same three fields that hashCode combines.
            return title == other.title && same(brandName, other.brandName) && same(initials, other.initials);
        }

        @Override
        public int hashCode() {
            // Uses 0 for a null string, so entries that are equal get the same hash. Example:
            // title "B" gives 0, then 31*0 + 66 = 66, then 31*66 + 1 = 2047.
            int result = brandName == null ? 0 : brandName.hashCode();
            result = 31 * result + (initials == null ? 0 : initials.hashCode());
            return 31 * result + (title ? 1 : 0);
        }

        private static int compare(String a, String b) {
            if (a == null) {
                return b == null ? 0 : -1;
            }
            // A non-null value sorts after null, and two nulls compare as 0.
            return b == null ? 1 : a.compareTo(b);
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
