package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrezo.luyou.common.widget.GlideRoundTransform;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Downloads a picture; null when it cannot be had. Call it off the main thread.
     */
    public static Bitmap getHttpBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows a picture (a local path or an address) with corners rounded by radiusDp, cropped to the
     * view when centerCrop.
     */
    public static void lodPhonePictureCircle(Context context, String path, ImageView imageView, int radiusDp,
                                             boolean centerCrop) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().transform(new GlideRoundTransform(DimenUtils.dp2px(context, radiusDp), centerCrop)))
                .into(imageView);
    }
}
