package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. The cover picture of a video element; "downloading" copies the sender's file. */
public class TIMSnapshot {
    private String type = "";
    private long width;
    private long height;
    private String uuid = "";
    private long size;
    String sourcePath = "";

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getWidth() {
        return width;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public long getHeight() {
        return height;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    void setUploaded(String uuid, long size, String sourcePath) {
        this.uuid = uuid;
        this.size = size;
        this.sourcePath = sourcePath;
    }

    public void getImage(String path, TIMCallBack cb) {
        final String source = sourcePath;
        StandInClient.runAnyone(cb, () -> ImServiceStandIn.copyFile(source, path));
    }
}
