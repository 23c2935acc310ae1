package com.syrezo.luyou.picselector.models;

import com.syrezo.luyou.common.model.picselector.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the phone: its name, its pictures or videos, and how many of them are selected.
 */
public class LocalMediaFolder {

    private final String name;
    private final List<LocalMedia> images;
    private int checkedNum;

    public LocalMediaFolder(String name, List<LocalMedia> images) {
        this.name = name;
        this.images = images == null ? new ArrayList<>() : images;
    }

    public String getName() {
        return name;
    }

    public List<LocalMedia> getImages() {
        return images;
    }

    public int getCheckedNum() {
        return checkedNum;
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
    }
}
