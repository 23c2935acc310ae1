package com.syrezo.luyou.picselector.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.picselector.configs.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the picture selector. Everything it makes (camera shots, copies of picked items,
 * compressed pictures) lives in the "picselector" folder of the app's cache, which the
 * FileProvider with authority {@code <package>.picselector.fileprovider} shares with camera and
 * viewer apps.
 */
public final class PictureFileUtils {

    private static final String DIR_NAME = "picselector";
    private static final int COMPRESS_MAX_SIDE = 1600;
    private static final int COMPRESS_QUALITY = 80;

    private PictureFileUtils() {
    }

    /**
     * The folder PictureCameraActivity writes into (its "camera_options" extra): the selector's
     * folder, or its sub-folder dirName when that is not empty.
     */
    public static String getCamerOptions(Context context, String dirName) {
        File dir = TextUtils.isEmpty(dirName) ? getSelectorDir(context) : new File(getSelectorDir(context), dirName);
        dir.mkdirs();
        return dir.getPath();
    }

    static File getSelectorDir(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        dir.mkdirs();
        return dir;
    }

    /** A name for a new file in dir, such as "IMG_1600000000000.jpg", not yet taken. */
    public static File createFile(File dir, String prefix, String extension) {
        dir.mkdirs();
        String stamp = prefix + "_" + System.currentTimeMillis();
        File file = new File(dir, stamp + "." + extension);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, stamp + "_" + i + "." + extension);
        }
        return file;
    }

    /** A Uri other apps may be granted access to: the FileProvider's from Android 7 on. */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".picselector.fileprovider", file);
    }

    /**
     * The local file behind the Uri: its own file for a file:// Uri, else a copy of its bytes in
     * the selector's folder with an extension matching its MIME type. Null when it cannot be read.
     */
    public static File copyToCache(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String mime = context.getContentResolver().getType(uri);
        String extension = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        if (TextUtils.isEmpty(extension)) {
            extension = mime != null && mime.startsWith("video") ? "mp4" : "jpg";
        }
        File copy = createFile(getSelectorDir(context), "PIC", extension);
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy;
        } catch (IOException | SecurityException e) {
            copy.delete();
            return null;
        }
    }

    /**
     * A picked or shot file as a LocalMedia: path, MIME type (mime, or guessed from the file name
     * when null), kind, video length and time stamp.
     */
    public static LocalMedia toLocalMedia(File file, String mime) {
        if (TextUtils.isEmpty(mime)) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (TextUtils.isEmpty(mime)) {
            mime = PictureMimeType.fileToType(file);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setTimeStamp();
        media.setPictureType(mime);
        if (mime.startsWith("video")) {
            media.setMimeType(PictureMimeType.ofVideo());
            media.setVideoUrl(file.getPath());
            media.setDuration(PictureMimeType.getLocalVideoDuration(file.getPath()));
        } else {
            media.setMimeType(PictureMimeType.ofImage());
        }
        return media;
    }

    /**
     * A smaller JPEG copy of a picture: its longer side at most 1600 pixels, turned upright
     * following its EXIF orientation, quality 80. Null when the picture cannot be decoded.
     */
    public static String compressImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > COMPRESS_MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int degrees = getRotation(path);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File out = createFile(getSelectorDir(context), "CMP", "jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, stream);
            return out.getPath();
        } catch (IOException e) {
            out.delete();
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    private static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
