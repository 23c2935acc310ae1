/*
 * Shows a picture file named by the "path" extra, decoded at a reduced sample size and scaled to
 * fit the screen. The title's more action returns the path, and whether the original-size box is
 * ticked, to the caller with RESULT_OK. A missing or empty file closes the screen, and a file that
 * fails to decode shows a toast instead.
 */
package com.syrezo.luyou.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;

import java.io.File;
import java.io.IOException;

/**
 * <p>
 * 图片预览
 */
@Route(path = "/common/imagepreview")
public class ImagePreviewActivity extends BaseActivity {
    private String path;
    private CheckBox isOri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_image_preview);
        initViews();
        showImage();
    }

    private void initViews() {
        path = getIntent().getStringExtra("path");
        isOri = findViewById(R.id.isOri);
        TemplateTitle title = findViewById(R.id.imagePreviewTitle);
        title.setMoreTextAction(v -> {
            Intent intent = new Intent();
            intent.putExtra("path", path);
            intent.putExtra("isOri", isOri.isChecked());
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    private void showImage() {
        // An empty path leaves the screen blank rather than closing it.
        if (path.equals("")) return;
        File file = new File(path);
        if (!file.exists()) {
            finish();
            return;
        }

        /*--------------计算压缩比------------*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An empty file with no readable bounds has nothing to show.
        if (file.length() == 0 && options.outWidth == 0) {
            finish();
            return;
        }
        long originSize = file.length();
        // An empty file whose bounds could be read gets an estimated size of width times height
        // over 3; the estimate only feeds the size label.
        if (originSize == 0) originSize = (
                options.outWidth * options.outHeight / 3);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int screenWidth;
        int screenHeight;
        // Landscape images are fitted to the screen width, and portrait or square images to the
        // screen height. For a 4000×3000 image on a 1080-wide screen, screenHeight =
        // 3000*1080/4000 = 810.
        if (imageWidth > imageHeight) {
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            screenHeight = imageHeight * screenWidth / imageWidth;
        } else {
            screenHeight = getWindowManager().getDefaultDisplay().getHeight();
            screenWidth = imageWidth * screenHeight / imageHeight;
        }
        int sampleSize = 1;
        if (imageHeight > screenHeight || imageWidth > screenWidth) {
            int halfHeight = imageHeight / 2;
            int halfWidth = imageWidth / 2;
            // Doubles while both halves, divided by the sample size, still exceed the target. For
            // 4000×3000 fitted to 1080×810: halves 2000×1500 give 1 → 2, then 750 > 810 fails, so
            // sampleSize is 2.
            while ((halfHeight / sampleSize) > screenHeight
                    && (halfWidth / sampleSize) > screenWidth) {
                sampleSize *= 2;
            }
        }
        /*--------------end------------*/
        isOri.setText(getString(R.string.chat_image_preview_ori) + "(" + getFileSize(originSize) + ")");

        try {
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            // Stretches the sampled bitmap to the fitted size. Continuing the example,
            // 1080/(4000/2) and 810/(3000/2) both give 0.54, so the result is 1080×810.
            float scaleWidth = ((float) screenWidth) / (imageWidth / sampleSize);
            float scaleHeight = ((float) screenHeight) / (imageHeight / sampleSize);
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = BitmapFactory.decodeFile(path, options);
            // A file that is not a picture decodes to nothing: shown as a load error.
            if (bitmap == null) throw new IOException("not a picture: " + path);
            //如果图片被旋转了，进行修正
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the 90 and 180 tags add a rotation; any other orientation value keeps the scale
            // alone.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
            }
            ((ImageView) findViewById(R.id.image)).setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        } catch (IOException e) {
            ToastUtil.showMessage(this, getString(R.string.chat_image_preview_load_err), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Uses integer division, which truncates: 1023 gives "1023B", 1536 gives "1K" and 5,000,000
     * gives "4M".
     */
    private String getFileSize(long filesize) {
        StringBuffer sb = new StringBuffer();
        if (filesize < 1024) {
            sb.append(filesize);
            sb.append("B");
        } else if (filesize < 1024 * 1024) {
            sb.append(filesize / 1024);
            sb.append("K");
        } else {
            sb.append(filesize / 1024 / 1024);
            sb.append("M");
        }
        return sb.toString();
    }
}
