/*
 * Read-only holder for the banner ad reply: a message plus a list of entries, each with an integer
 * id, an image address and a link. There are no setters, so every value comes from however the
 * instance is filled.
 */
package com.syrezo.luyou.common.model.luyouad;

import java.util.List;

/**
 * The home banner ads, as adImgList and clickBanner return them.
 */
public class AdBannerBean {

    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String urlImg;
        private String links;

        public int getId() {
            return id;
        }

        public String getUrlImg() {
            return urlImg;
        }

        public String getLinks() {
            return links;
        }
    }
}
