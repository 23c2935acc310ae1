package com.syrezo.luyou.common.model.luyouad;

public class AdBannerBean {

    public static class DataBean {
        private String urlImg;

        public String getUrlImg() {
            return urlImg;
        }
    }
}
