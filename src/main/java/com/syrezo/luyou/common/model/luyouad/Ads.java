/*
 * Read-only holder for the splash ad reply: a string code and a list of entries, each with an
 * image address and a target URL. msg and each entry's id have no getters, so callers cannot read
 * them.
 */
package com.syrezo.luyou.common.model.luyouad;

import java.util.List;

/**
 * The splash ads, as getAd() returns them.
 */
public class Ads {

    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String img_url;
        private String url;

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }
    }
}
