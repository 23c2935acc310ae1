package com.tencent.imsdk;

/** Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. The video part of a video element; "downloading" copies the sender's file. */
public class TIMVideo {
    private String type = "";
    private long duration;
    private String uuid = "";
    private long size;
    String sourcePath = "";

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public String getType() {
        return type;
    }

    /** Duration in seconds (the real SDK's spelling). */
    public void setDuaration(long duration) {
        this.duration = duration;
    }

    public long getDuaration() {
        return duration;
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

    public void getVideo(String path, TIMCallBack cb) {
        final String source = sourcePath;
        StandInClient.runAnyone(cb, () -> ImServiceStandIn.copyFile(source, path));
    }
}
