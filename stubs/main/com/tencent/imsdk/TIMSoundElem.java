package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A voice element: local path and duration
 * (seconds); "downloading" copies the sender's file to the given path.
 */
public class TIMSoundElem extends TIMElem {
    private String path = "";
    private long duration;
    private String uuid = "";
    private long dataSize;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    public long getDataSize() {
        return dataSize;
    }

    void setUploaded(String uuid, long dataSize) {
        this.uuid = uuid;
        this.dataSize = dataSize;
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        final String source = this.path;
        StandInClient.runAnyone(cb, () -> ImServiceStandIn.copyFile(source, path));
    }
}
