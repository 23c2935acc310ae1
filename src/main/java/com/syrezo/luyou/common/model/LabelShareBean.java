package com.syrezo.luyou.common.model;

import java.util.List;

/**
 * The share tags, as tagList and shareTagList return them.
 */
public class LabelShareBean {

    private List<TagsIdBean> data;

    public List<TagsIdBean> getData() {
        return data;
    }
}
