package com.syrezo.luyou.common.model.picselector;

import java.io.Serializable;

/**
 * A picture or video picked from the phone: its path, and the paths of its cut and compressed
 * copies where those were made.
 */
public class LocalMedia implements Serializable {

    private String path;
    private String cutPath;
    private String compressPath;
    private boolean isCut;
    private boolean compressed;
    /** The MIME type of the file, such as "image/jpeg" or "video/mp4". */
    private String pictureType;
    /** PictureMimeType.ofImage() (1) for a picture, ofVideo() (2) for a video. */
    private int mimeType;
    /** Video length in milliseconds; 0 for a picture. */
    private long duration;
    /** The uploaded or playable video address; empty for a picture. */
    private String videoUrl;
    /** When the item was added, so that lists of picked items keep their order. */
    private long timeStamp;
    private boolean fromShareDetail;
    private boolean fromShareCache;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCutPath() {
        return cutPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** Stamps the item with the current time. */
    public void setTimeStamp() {
        this.timeStamp = System.currentTimeMillis();
    }

    public boolean isFromShareDetail() {
        return fromShareDetail;
    }

    public void setFromShareDetail(boolean fromShareDetail) {
        this.fromShareDetail = fromShareDetail;
    }

    public boolean isFromShareCache() {
        return fromShareCache;
    }

    public void setFromShareCache(boolean fromShareCache) {
        this.fromShareCache = fromShareCache;
    }
}
