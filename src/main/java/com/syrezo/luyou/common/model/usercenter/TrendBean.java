/*
 * Holds a list of dated records returned with a code, a message, and lastId and totalCount values.
 * Each DataBean is one record whose year, month and day are split on demand from its addTime
 * string. Its two flags mark whether a year or year-month heading belongs above it. The copy
 * constructors let callers make a record with different flags without changing the original.
 */
package com.syrezo.luyou.common.model.usercenter;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Description:趋势
 */

public class TrendBean {

    private String code;
    private String msg;
    private int lastId;
    private int totalCount;
    private List<DataBean> data;

    @Override
    public String toString() {
        return "TrendBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", lastId=" + lastId +
                ", totalCount=" + totalCount +
                ", data=" + data +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getLastId() {
        return lastId;
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String dynamic;
        private int userId;
        private String addTime;
        private String timeDay;
        private String timeYear;
        private String timeMonth;

        private boolean isYearShow;//标识每年是否显示,第一个数据显示
        private boolean isMonthShow;//标识年月是否显示，第一个数据默认显示
        /**
         * A scratch buffer that every time getter overwrites. It holds only the last split, and
         * neither copy constructor copies it.
         */
        private String [] mSplit;

        /**
         * Copies every data field from dataBean and replaces only isYearShow, keeping the source's
         * isMonthShow; mSplit starts out null.
         */
        public DataBean(boolean isYearShow, DataBean dataBean) {
            this.id = dataBean.id;
            this.dynamic = dataBean.dynamic;
            this.userId = dataBean.userId;
            this.addTime = dataBean.addTime;
            this.timeDay = dataBean.timeDay;
            this.timeYear = dataBean.timeYear;
            this.timeMonth = dataBean.timeMonth;
            this.isYearShow = isYearShow;
            this.isMonthShow = dataBean.isMonthShow;
        }

        /**
         * When addTime is non-empty it takes precedence over the stored timeDay: it is split on
         * "-" and the third part is returned, so "Y-M-D" gives "D". addTime then needs at least
         * three dash-separated parts, or the index throws ArrayIndexOutOfBoundsException. The
         * value from setTimeDay comes back only when addTime is null or empty.
         */
        public String getTimeDay() {
            if (!TextUtils.isEmpty(addTime)){
                mSplit = addTime.split("-");
                return  mSplit[2];
            }

            return timeDay;
        }

        public void setTimeDay(String timeDay) {
            this.timeDay = timeDay;
        }

        /**
         * Follows the same rule as getTimeDay but returns part 0, so "Y-M-D" gives "Y". timeYear
         * is used only when addTime is empty.
         */
        public String getTimeYear() {
            if (!TextUtils.isEmpty(addTime)){
                mSplit = addTime.split("-");
                return  mSplit[0];
            }
            return timeYear;
        }

        public void setTimeYear(String timeYear) {
            this.timeYear = timeYear;
        }

        /**
         * Returns part 1 of addTime, so "Y-M-D" gives "M", which needs at least two parts.
         * Otherwise it returns the stored timeMonth.
         */
        public String getTimeMonth() {
            if (!TextUtils.isEmpty(addTime)){
                mSplit = addTime.split("-");
                return  mSplit[1];
            }
            return timeMonth;
        }

        public void setTimeMonth(String timeMonth) {
            this.timeMonth = timeMonth;
        }

        public boolean isYearShow() {
            return isYearShow;
        }

        public void setYearShow(boolean yearShow) {
            isYearShow = yearShow;
        }

        public boolean isMonthShow() {
            return isMonthShow;
        }

        public void setMonthShow(boolean monthShow) {
            isMonthShow = monthShow;
        }

        public DataBean() {
        }

        /**
         * Like the two-argument copy constructor, but it sets both flags; for example, new
         * DataBean(false, true, d) gives a copy of d marked for the year-month heading only.
         */
        public DataBean(boolean isYearShow,boolean isMonthShow, DataBean dataBean) {
            this.id = dataBean.id;
            this.dynamic = dataBean.dynamic;
            this.userId = dataBean.userId;
            this.addTime = dataBean.addTime;
            this.timeDay = dataBean.timeDay;
            this.timeYear = dataBean.timeYear;
            this.timeMonth = dataBean.timeMonth;
            this.isYearShow = isYearShow;
            this.isMonthShow = isMonthShow;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", dynamic='" + dynamic + '\'' +
                    ", userId=" + userId +
                    ", addTime='" + addTime + '\'' +
                    ", timeDay='" + timeDay + '\'' +
                    ", timeYear='" + timeYear + '\'' +
                    ", timeMonth='" + timeMonth + '\'' +
                    ", isYearShow=" + isYearShow +
                    ", isMonthShow=" + isMonthShow +
                    ", mSplit=" + Arrays.toString(mSplit) +
                    '}';
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDynamic() {
            return dynamic;
        }

        public void setDynamic(String dynamic) {
            this.dynamic = dynamic;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }
    }
}
