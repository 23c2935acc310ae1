/*
 * Shows one cached image full screen. The file name arrives as the "filename" intent extra,
 * FileUtil turns it into a cache path, and Glide loads that path into the image view. A tap
 * anywhere on the root layout closes the screen. A separate helper decodes a file into a bitmap
 * sized near half the display and turns it upright from its EXIF orientation.
 */
package com.syrezo.luyou.common.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.ToastUtil;

import java.io.IOException;

@Route(path = "/common/imageview")
public class ImageViewActivity extends Activity{

    private ImageView mImageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_view);

        initViews();
    }

    private void initViews() {
        RelativeLayout layout = findViewById(R.id.root);
        layout.setOnClickListener(v -> finish());
        String filename = getIntent().getStringExtra("filename");
        mImageView = findViewById(R.id.image);
        Glide.with(ImageViewActivity.this)
                .load(FileUtil.getCacheFilePath(filename))
                .into(mImageView);
    }

    /**
     * Decodes in two passes: the first reads only the bounds to choose a power-of-two
     * inSampleSize, and the second decodes the pixels. For landscape images the target is half the
     * display width, otherwise half the display height, with the other side kept in proportion.
     * Returns null after a toast when the pixels can't be decoded, and also returns null when the
     * EXIF data can't be read.
     */
    private Bitmap getImage(String path) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        int width = option.outWidth;
        int height = option.outHeight;
        int reqWidth = 1;
        int reqHeight = 1;
        if (width > height) {
            reqWidth = (getWindowManager().getDefaultDisplay().getWidth()) / 2;
            reqHeight = height * reqWidth / width;
        } else {
            reqHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
            reqWidth = width * reqHeight / height;
        }

        // Doubles the sample size while both halved sides, divided by it, still exceed the target,
        // so the decoded image stays at least as large as the target. Example: a 4000x3000 image
        // on a 1080-wide display gives a 540x405 target. The halves 2000x1500 pass at sizes 1 and
        // 2, but 1500/4 = 375 is not above 405, so inSampleSize ends at 4 and the bitmap decodes
        // at about 1000x750.
        option.inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / option.inSampleSize > reqHeight
                    && halfWidth / option.inSampleSize > reqWidth) {
                option.inSampleSize *= 2;
            }
        }
        try {
            option.inJustDecodeBounds = false;

            Matrix mtx = new Matrix();
            Bitmap bitmap = BitmapFactory.decodeFile(path, option);
            if (bitmap == null) {
                ToastUtil.showMessage(this, getString(R.string.file_not_found), Toast.LENGTH_SHORT);
                return null;
            }

            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the 90 and 180 degree tags rotate; any other value, including 270 and mirrored
            // tags, leaves the matrix at identity.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mtx.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mtx.postRotate(180);
                    break;
            }

            // Applies the rotation by copying the bitmap through the matrix, with filtering on.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), mtx, true);
            return bitmap;

        } catch (IOException e) {
            return null;
        }
    }
}
