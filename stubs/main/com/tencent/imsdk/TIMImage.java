package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK v4 (com.tencent.imsdk), not the real SDK. One size of a sent picture. The sizes are
 * worked out when the message is sent; "downloading" copies the sender's file to the given path.
 */
public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final long size;
    private final long width;
    private final long height;
    final String sourcePath;

    TIMImage(TIMImageType type, String uuid, long size, long width, long height, String sourcePath) {
        this.type = type;
        this.uuid = uuid;
        this.size = size;
        this.width = width;
        this.height = height;
        this.sourcePath = sourcePath;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public long getSize() {
        return size;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }

    public void getImage(String path, TIMCallBack cb) {
        StandInClient.runAnyone(cb, () -> ImServiceStandIn.copyFile(sourcePath, path));
    }
}
