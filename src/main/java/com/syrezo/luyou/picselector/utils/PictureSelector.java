package com.syrezo.luyou.picselector.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.picselector.R;
import com.syrezo.luyou.picselector.configs.PictureMimeType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures or videos, or takes them with the camera, through the apps Android offers for
 * that (its document picker or gallery, its camera app), and turns their answer into LocalMedia.
 * <p>
 * {@code create(activity).openGallery(kind)} or {@code openCamera(kind)} starts a request whose
 * options the caller chains; {@code forResult(requestCode)} starts the picker or camera with
 * startActivityForResult, and in onActivityResult {@code obtainMultipleResult(data)} gives the
 * items: local file paths (content is copied into the app's cache), with their MIME type, kind and,
 * for a video, its length. The options the system apps cannot honour (cropping, grid layout,
 * preview, zoom, gif filter) are kept but have no effect. The last started request is kept in
 * memory for obtainMultipleResult, since a camera answers without data.
 */
public class PictureSelector {

    private static final String TAG = "PictureSelector";
    private static final int SELECTION_SINGLE = 1;
    private static final int SELECTION_MULTIPLE = 2;

    /** The last request started by forResult, read by obtainMultipleResult. */
    private static PictureSelector sLastRequest;

    private Activity activity;
    private Context appContext;

    private boolean camera;
    private int mimeType = PictureMimeType.ofImage();
    private File cameraFile;

    private int maxSelectNum = 9;
    private int currMaxSelectNum = 9;
    private int selectionMode = SELECTION_MULTIPLE;
    private int imageSpanCount = 4;
    private boolean isCamera = true;
    private boolean previewImage = true;
    private boolean compress;
    private boolean enableCrop;
    private boolean freeStyleCropEnabled;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled;
    private boolean circleDimmedLayer;
    private boolean isDragFrame = true;
    private boolean isGif;
    private boolean isZoomAnim = true;
    private String initFinishText;
    private List<LocalMedia> selectionMedia = new ArrayList<>();

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** A pick from the phone's pictures (ofImage), videos (ofVideo) or both (ofAll). */
    public PictureSelector openGallery(int mimeType) {
        this.camera = false;
        this.mimeType = mimeType;
        return this;
    }

    /** A new photo (ofImage, ofAll) or video (ofVideo) taken with the camera. */
    public PictureSelector openCamera(int mimeType) {
        this.camera = true;
        this.mimeType = mimeType;
        return this;
    }

    /** Whether the picker grid offers a camera cell. */
    public PictureSelector isCamera(boolean isCamera) {
        this.isCamera = isCamera;
        return this;
    }

    /** How many items the result may hold, the already selected ones included. */
    public PictureSelector maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public PictureSelector currMaxSelectNum(int currMaxSelectNum) {
        this.currMaxSelectNum = currMaxSelectNum;
        return this;
    }

    /** 1 single, 2 multiple (the default). */
    public PictureSelector selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelector imageSpanCount(int imageSpanCount) {
        this.imageSpanCount = imageSpanCount;
        return this;
    }

    public PictureSelector previewImage(boolean previewImage) {
        this.previewImage = previewImage;
        return this;
    }

    /** Whether pictures get a smaller JPEG copy in LocalMedia's compress path. */
    public PictureSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    public PictureSelector enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelector freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        this.freeStyleCropEnabled = freeStyleCropEnabled;
        return this;
    }

    public PictureSelector showCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        return this;
    }

    public PictureSelector showCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        return this;
    }

    public PictureSelector rotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
        return this;
    }

    public PictureSelector scaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        return this;
    }

    public PictureSelector circleDimmedLayer(boolean circleDimmedLayer) {
        this.circleDimmedLayer = circleDimmedLayer;
        return this;
    }

    public PictureSelector isDragFrame(boolean isDragFrame) {
        this.isDragFrame = isDragFrame;
        return this;
    }

    public PictureSelector isGif(boolean isGif) {
        this.isGif = isGif;
        return this;
    }

    public PictureSelector isZoomAnim(boolean isZoomAnim) {
        this.isZoomAnim = isZoomAnim;
        return this;
    }

    /** The text of the picker's finish button. */
    public PictureSelector initFinishText(String initFinishText) {
        this.initFinishText = initFinishText;
        return this;
    }

    /**
     * Items already selected: they stay at the head of the result, and count against
     * maxSelectNum.
     */
    public PictureSelector selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia == null ? new ArrayList<>() : new ArrayList<>(selectionMedia);
        return this;
    }

    /**
     * Starts the picker or camera; its answer comes to the activity's onActivityResult with this
     * request code.
     */
    public void forResult(int requestCode) {
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        try {
            // cameraIntent() throws IllegalArgumentException when the FileProvider is not declared.
            activity.startActivityForResult(camera ? cameraIntent() : galleryIntent(), requestCode);
            sLastRequest = this;
        } catch (ActivityNotFoundException | SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "no app to pick or take media", e);
            Toast.makeText(activity, R.string.picture_no_app, Toast.LENGTH_SHORT).show();
        }
        activity = null;
    }

    private Intent galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (mimeType == PictureMimeType.ofVideo()) {
            intent.setType("video/*");
        } else if (mimeType == PictureMimeType.ofAll()) {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == SELECTION_MULTIPLE && getRoomLeft() > 1);
        return intent;
    }

    private Intent cameraIntent() {
        boolean video = mimeType == PictureMimeType.ofVideo();
        cameraFile = PictureFileUtils.createFile(PictureFileUtils.getSelectorDir(activity),
                video ? "VID" : "IMG", video ? "mp4" : "jpg");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, PictureFileUtils.getUriForFile(activity, cameraFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private int getRoomLeft() {
        int max = selectionMode == SELECTION_SINGLE ? 1 : maxSelectNum;
        return Math.max(max - selectionMedia.size(), 1);
    }

    /**
     * The items of the last request's answer, data being the Intent given to onActivityResult (it
     * may be null for the camera): the already selected items, then what came back, at most
     * maxSelectNum in all. Empty when nothing could be read.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        PictureSelector request = sLastRequest;
        if (request == null) {
            return result;
        }
        Context context = request.appContext;
        result.addAll(request.selectionMedia);
        List<Uri> uris = new ArrayList<>();
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        List<LocalMedia> picked = new ArrayList<>();
        if (uris.isEmpty() && request.camera) {
            if (request.cameraFile != null && request.cameraFile.length() > 0) {
                picked.add(PictureFileUtils.toLocalMedia(request.cameraFile, null));
            }
        } else {
            for (int i = 0; i < uris.size() && picked.size() < request.getRoomLeft(); i++) {
                Uri uri = uris.get(i);
                File file = PictureFileUtils.copyToCache(context, uri);
                if (file != null) {
                    picked.add(PictureFileUtils.toLocalMedia(file, context.getContentResolver().getType(uri)));
                }
            }
        }
        if (request.compress) {
            for (LocalMedia media : picked) {
                if (media.getMimeType() == PictureMimeType.ofImage() && !"image/gif".equals(media.getPictureType())) {
                    String compressPath = PictureFileUtils.compressImage(context, media.getPath());
                    media.setCompressed(compressPath != null);
                    media.setCompressPath(compressPath != null ? compressPath : media.getPath());
                }
            }
        }
        result.addAll(picked);
        return result;
    }

    /**
     * Shows the item at position with the phone's viewer: a web address as it is, a local file
     * through the selector's FileProvider.
     */
    public void externalPicturePreview(int position, List<LocalMedia> medias) {
        if (activity == null || medias == null || position < 0 || position >= medias.size()) {
            return;
        }
        LocalMedia media = medias.get(position);
        String path = media.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                intent.setData(Uri.parse(path));
            } else {
                String type = media.getMimeType() == PictureMimeType.ofVideo() ? "video/*" : "image/*";
                intent.setDataAndType(PictureFileUtils.getUriForFile(activity, new File(path)), type);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            Log.e(TAG, "cannot show " + path, e);
            Toast.makeText(activity, R.string.picture_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
