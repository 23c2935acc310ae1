package com.syrezo.luyou.picselector.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.picselector.R;
import com.syrezo.luyou.picselector.utils.PictureFileUtils;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the selector's own camera screen: the camera is a device, so this screen has no
 * view of its own and hands the shot over to the phone's camera app (MediaStore.ACTION_IMAGE_CAPTURE
 * or ACTION_VIDEO_CAPTURE, offered both through a chooser), then finishes.
 * <p>
 * Extras: "camera_options", the folder to write into (PictureFileUtils.getCamerOptions);
 * "camera_type", 257 photo only, 258 video only, 259 either (the default). The result goes to
 * {@link #mCallBack}: a photo as a LocalMedia; a video as an Intent with "camera_image_path" (a
 * JPEG of its first frame, or the video itself when no frame can be read) and "camera_video_path".
 * Nothing is called back when the shot is cancelled.
 */
public class PictureCameraActivity extends Activity {

    private static final String TAG = "PictureCameraActivity";
    public static final int TYPE_CAPTURE = 257;
    public static final int TYPE_RECORD = 258;
    public static final int TYPE_BOTH = 259;
    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_IMAGE = "image_file";
    private static final String STATE_VIDEO = "video_file";

    public static IUIKitCallBack mCallBack;

    private File mImageFile;
    private File mVideoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String image = savedInstanceState.getString(STATE_IMAGE);
            String video = savedInstanceState.getString(STATE_VIDEO);
            mImageFile = image == null ? null : new File(image);
            mVideoFile = video == null ? null : new File(video);
            return;
        }
        String dirPath = getIntent().getStringExtra("camera_options");
        File dir = new File(TextUtils.isEmpty(dirPath) ? PictureFileUtils.getCamerOptions(this, "") : dirPath);
        int type = getIntent().getIntExtra("camera_type", TYPE_BOTH);

        try {
            // captureIntent() throws IllegalArgumentException when the FileProvider is not declared.
            Intent image = null;
            Intent video = null;
            if (type != TYPE_RECORD) {
                mImageFile = PictureFileUtils.createFile(dir, "IMG", "jpg");
                image = captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, mImageFile);
            }
            if (type != TYPE_CAPTURE) {
                mVideoFile = PictureFileUtils.createFile(dir, "VID", "mp4");
                video = captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, mVideoFile);
            }
            Intent intent;
            if (image != null && video != null) {
                intent = Intent.createChooser(image, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{video});
            } else {
                intent = image != null ? image : video;
            }
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "no camera app", e);
            Toast.makeText(this, R.string.picture_no_app, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private Intent captureIntent(String action, File output) {
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureFileUtils.getUriForFile(this, output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_IMAGE, mImageFile == null ? null : mImageFile.getPath());
        outState.putString(STATE_VIDEO, mVideoFile == null ? null : mVideoFile.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            File video = hasContent(mVideoFile) ? mVideoFile : null;
            File image = hasContent(mImageFile) ? mImageFile : null;
            if (video == null && image == null && data != null && data.getData() != null) {
                // A camera app that ignored EXTRA_OUTPUT and answered with its own Uri.
                File copy = PictureFileUtils.copyToCache(this, data.getData());
                String type = getContentResolver().getType(data.getData());
                if (copy != null && type != null && type.startsWith("video")) {
                    video = copy;
                } else {
                    image = copy;
                }
            }
            if (video != null) {
                deliverVideo(video);
            } else if (image != null && mCallBack != null) {
                mCallBack.onSuccess(PictureFileUtils.toLocalMedia(image, "image/jpeg"));
            }
        }
        deleteIfEmpty(mImageFile);
        deleteIfEmpty(mVideoFile);
        finish();
    }

    private void deliverVideo(File video) {
        Intent intent = new Intent();
        String frame = saveFirstFrame(video);
        intent.putExtra("camera_image_path", frame != null ? frame : video.getPath());
        intent.putExtra("camera_video_path", video.getPath());
        if (mCallBack != null) {
            mCallBack.onSuccess(intent);
        }
    }

    /** A JPEG of the video's first frame next to it, or null. */
    private String saveFirstFrame(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame == null) {
                return null;
            }
            File out = PictureFileUtils.createFile(video.getParentFile(), "IMG", "jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                return out.getPath();
            }
        } catch (RuntimeException | IOException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release() declares IOException from API 29 on
            }
        }
    }

    private static boolean hasContent(File file) {
        return file != null && file.length() > 0;
    }

    private static void deleteIfEmpty(File file) {
        if (file != null && file.length() == 0) {
            file.delete();
        }
    }
}
