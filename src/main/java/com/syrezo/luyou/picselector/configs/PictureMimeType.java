package com.syrezo.luyou.picselector.configs;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * Kinds of media the selector works with: the int kinds passed to PictureSelector (ofAll, ofImage,
 * ofVideo, also stored in LocalMedia.setMimeType) and the MIME type strings of files.
 */
public final class PictureMimeType {

    private PictureMimeType() {
    }

    /** Pictures and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    /**
     * The MIME type guessed from the file name: "video/mp4" for a video, "audio/mpeg" for audio,
     * else "image/jpeg".
     */
    public static String fileToType(File file) {
        if (file != null) {
            String name = file.getName().toLowerCase();
            if (name.endsWith(".mp4") || name.endsWith(".avi") || name.endsWith(".3gpp")
                    || name.endsWith(".3gp") || name.endsWith(".mov")) {
                return "video/mp4";
            }
            if (name.endsWith(".mp3") || name.endsWith(".amr") || name.endsWith(".aac")
                    || name.endsWith(".wav") || name.endsWith(".flac")) {
                return "audio/mpeg";
            }
        }
        return "image/jpeg";
    }

    /**
     * The length of a local video in milliseconds; 0 when it cannot be read.
     */
    public static int getLocalVideoDuration(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException from API 29 on
            }
        }
    }

    /**
     * "video/" followed by the file's extension, such as "video/mp4"; "video/mp4" when the path has
     * none.
     */
    public static String createVideoType(String path) {
        if (!TextUtils.isEmpty(path)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                return "video/" + name.substring(dot + 1);
            }
        }
        return "video/mp4";
    }
}
