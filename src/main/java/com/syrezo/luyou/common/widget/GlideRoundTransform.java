/*
 * A Glide transformation that can first centre-crop the bitmap to the requested size, then paint
 * it through a BitmapShader into a rounded rectangle on a bitmap from Glide's pool. The radius and
 * crop flag make up its cache key, equals and hashCode. Glide therefore treats transforms with the
 * same settings as one, and keeps apart results made with different settings.
 */
package com.syrezo.luyou.common.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds a picture's corners by radius pixels, after cropping it to the view's shape if asked.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final int radius;
    private final boolean centerCrop;

    public GlideRoundTransform(int radius) {
        // Cropping is on unless the caller asks otherwise.
        this(radius, true);
    }

    public GlideRoundTransform(int radius, boolean centerCrop) {
        this.radius = radius;
        this.centerCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Without cropping, the output keeps the source's own size, not outWidth × outHeight.
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        // The result matches the source's size, and the radius is in that bitmap's pixels, not in
        // dp.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP tiling never matters here, since the rectangle drawn is exactly the bitmap's size;
        // only pixels inside the rounded corners are painted.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The settings go into the disk cache key, so radius 10 and radius 20 never share a cached
        // bitmap.
        messageDigest.update(("GlideRoundTransform" + radius + centerCrop).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        // This must agree with hashCode and the cache key; all three use the same two fields.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius
                && ((GlideRoundTransform) o).centerCrop == centerCrop;
    }

    @Override
    public int hashCode() {
        return ("GlideRoundTransform" + radius + centerCrop).hashCode();
    }
}
