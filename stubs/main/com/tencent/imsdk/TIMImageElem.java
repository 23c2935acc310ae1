package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A picture element: the local path to send,
 * the compression level, and after sending the list of sizes (original, large, thumb).
 */
public class TIMImageElem extends TIMElem {
    private String path = "";
    private int level = 1;
    private final List<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    /** 0 sends the original picture, 1 a compressed one. */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public List<TIMImage> getImageList() {
        return Collections.unmodifiableList(imageList);
    }

    void setImages(List<TIMImage> images) {
        imageList.clear();
        imageList.addAll(images);
    }
}
