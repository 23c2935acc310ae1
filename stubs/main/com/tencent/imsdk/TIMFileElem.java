package com.tencent.imsdk;

import java.io.File;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. A file element: local path and file name;
 * "downloading" copies the sender's file to the given path.
 */
public class TIMFileElem extends TIMElem {
    private String path = "";
    private String fileName = "";
    private String uuid = "";
    private long fileSize;

    public TIMFileElem() {
        type = TIMElemType.File;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
        if (fileName.isEmpty() && !this.path.isEmpty()) {
            fileName = new File(this.path).getName();
        }
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName == null ? "" : fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUuid() {
        return uuid;
    }

    public long getFileSize() {
        return fileSize;
    }

    void setUploaded(String uuid, long fileSize) {
        this.uuid = uuid;
        this.fileSize = fileSize;
    }

    public void getToFile(String path, TIMCallBack cb) {
        final String source = this.path;
        StandInClient.runAnyone(cb, () -> ImServiceStandIn.copyFile(source, path));
    }
}
