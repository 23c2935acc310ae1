/*
 * Static helpers that start Glide loads of web addresses or drawable resource ids into an
 * ImageView. Each builds a RequestOptions with some mix of placeholder, error image, fixed size,
 * disk cache policy and shape transformation, then calls into(). Most public methods first return
 * silently when a required argument is null, empty or non-positive. They then either build the
 * request inline or pass it to a private loadImageFromUrl overload, where the presence of a size
 * picks between cached and uncached loading. The nested GlideCircleTransform crops a bitmap to a
 * centred circle with a border ring, and callers may build one and pass it into several loads.
 */
package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.widget.GlideRoundTransform;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

/**
 * Glide图片 加载工具类
 */
public class GlideUtil
{
    //加载Url转换为图片
    public static void loadUrltoImgWithPlaceHolderAndError(Context context, String imgUrl, int placeHolderResID, int errorHolderResID, ImageView imageView)
    {
        // A null context or view, an empty address, or a resource id of zero or less ends the call
        // before any request is made, so the view keeps whatever it already showed.
        if (context == null || TextUtils.isEmpty(imgUrl) || placeHolderResID <= 0 || errorHolderResID <= 0 || imageView == null)
            return;
        // The weak reference is read back on the next line while imageView is still strongly held
        // by the parameter, so into() receives the passed view.
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        // The placeholder shows while the request runs, and the error drawable takes its place if
        // the load fails.
        RequestOptions requestOptions = new RequestOptions().placeholder(placeHolderResID).error(errorHolderResID);
        Glide.with(context).load(imgUrl).apply(requestOptions).into(imageRef.get());
    }
    //加载Url转换为图片
    public static void loadUrltoImgWithPlaceHolder(Context context, Integer imgUrl, int placeHolderResID, ImageView imageView)
    {
        // imgUrl is a resource id here, not an address; it is unboxed for the comparison, so
        // callers must pass a non-null value.
        if (context == null || imgUrl <=0 || placeHolderResID <= 0 || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        RequestOptions requestOptions = new RequestOptions().placeholder(placeHolderResID);
        // Glide treats an Integer model as a drawable resource id, so this overload shows a
        // bundled image with a placeholder until it is decoded.
        Glide.with(context).load(imgUrl).apply(requestOptions).into(imageRef.get());
    }
    //加载Url转换为图片
    public static void loadUrltoImgWithPlaceHolder(Context context, String imgUrl, int placeHolderResID, ImageView imageView)
    {
        if (context == null || TextUtils.isEmpty(imgUrl) || placeHolderResID <= 0 || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        Glide.with(context).load(imgUrl).apply(new RequestOptions().placeholder(placeHolderResID)).into(imageRef.get());
    }
    //加载Url转换为图片
    public static void loadUrltoImg(Context context, String imgUrl, ImageView imageView)
    {
        if (context == null || TextUtils.isEmpty(imgUrl) || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        Glide.with(context).load(imgUrl).into(imageRef.get());
    }

    //加载资源图片
    public static void loadRecourceToImg(Context context, Integer imgUrl, ImageView imageView)
    {
        if (context == null || imgUrl <=0 || imageView == null)
            return;
        // The view is passed straight to into() without a weak reference; the load itself matches
        // the other resource-id helpers.
        Glide.with(context).load(imgUrl).into(imageView);
    }

    public static void loadSettingFragmentUrltoImg(Context context, String imgUrl, ImageView imageView)
    {
        if (context == null || TextUtils.isEmpty(imgUrl) || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        // Only an error drawable is set, so nothing is shown as a placeholder while loading, and
        // ic_heard_chat1 appears if the load fails.
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.ic_heard_chat1);
        Glide.with(context).load(imgUrl).apply(requestOptions).into(imageRef.get());
    }

    //加载api中的Url转换为图片(和普通加载的区别是方法不同，前者加载的是相对路径，后者是绝对路径)
    public static void loadApiUrltoImg(Context context, String imgUrl, ImageView imageView)
    {
        if (context == null || TextUtils.isEmpty(imgUrl) || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        // imgUrl is joined directly after a fixed base address with no separator inserted, so a
        // value like "a/b.png" is fetched from the base followed by "a/b.png".
        Glide.with(context).load("http://images.example/" + imgUrl).into(imageRef.get());
    }
    public static void loadApiCircleImg(Context context, String imgUrl, ImageView imageView, int radius)
    {
        // In addition to the usual null and empty checks, a radius of zero or less returns before
        // any load.
        if (context == null || TextUtils.isEmpty(imgUrl) || imageView == null || radius <= 0)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        // Uses the same base prefix as loadApiUrltoImg and reshapes the result with
        // GlideRoundTransform at the given radius.
        Glide.with(context).load("http://images.example/" + imgUrl).apply(new RequestOptions().transform(new GlideRoundTransform(radius))).into(imageRef.get());
    }
    public static void loadChatImage(Context context, Integer imageThumbnail, ImageView imageView){
        // imageThumbnail is a resource id; ids of zero or less are ignored.
        if (context == null || imageThumbnail <= 0 || imageView == null)
            return;
        // A transparent border colour makes the one-unit ring drawn by GlideCircleTransform
        // invisible, so only the circular crop shows.
        int borderColor = context.getResources().getColor(R.color.transparent);
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        RequestOptions requestOptions = new RequestOptions();
        // Disk caching is off, so Glide neither writes nor reads the disk cache for this request
        // and each load goes back to the source. The returned options are discarded here because a
        // freshly built RequestOptions changes itself in place.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // A new transform is built on every call with a border width of 1, which its constructor
        // scales by screen density into pixels.
        requestOptions.transform(new GlideCircleTransform(context,1, borderColor));
        requestOptions.placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(imageThumbnail).apply(requestOptions).into(imageRef.get());
    }

    //加载联系人的头像
    public static void loadContactImage(Context context, String imageThumbnail, ImageView imageView){
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null)
            return;
        int borderColor = context.getResources().getColor(R.color.transparent);
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.transform(new GlideCircleTransform(context,1, borderColor)).placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(imageThumbnail).apply(requestOptions).into(imageRef.get());
    }
    //加载用户头像
    public static void loadUserProfileImage(Context context, String imageThumbnail, ImageView imageView, int width, int height){
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null)
            return;
        int borderColor = context.getResources().getColor(R.color.transparent);
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // override(width, height) sets the decode size, but the circle transform sizes its output
        // from the decoded bitmap's shorter side, not from these values.
        requestOptions.transform(new GlideCircleTransform(context,1, borderColor)).override(width,height);
        requestOptions.placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(imageThumbnail).apply(requestOptions).into(imageRef.get());
    }

    public static void loadSettingAvatarImage(Context context, String imageThumbnail, ImageView imageView)
    {
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null)
            return;
        WeakReference<ImageView> imageRef = new WeakReference<>(imageView);
        int borderColor = context.getResources().getColor(R.color.transparent);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.transform(new GlideCircleTransform(context,1, borderColor));
        requestOptions.placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(imageThumbnail).apply(requestOptions).into(imageRef.get());
    }

    //会话界面的头像
    public static void loadConversationAvatarImage(Context context, String imageThumbnail, ImageView imageView, GlideCircleTransform glideCircleTransform)
    {
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null || glideCircleTransform == null)
            return;
        // Because the caller supplies the transform, one GlideCircleTransform instance can serve
        // many views. This path uses the uncached, unsized helper.
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform);

    }

    public static void loadConversationAvatarImage(Context context, Integer imageThumbnail, ImageView imageView, GlideCircleTransform glideCircleTransform)
    {
        // The test here is < 0, so a zero id passes and is loaded, unlike the other Integer
        // overloads, which reject zero.
        if (context == null || imageThumbnail < 0 || imageView == null || glideCircleTransform == null)
            return;
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform);
    }

    //加载路由个人头像
    public static void loadLuyouAvatarImage(Context context, String imageThumbnail,ImageView imageView,GlideCircleTransform glideCircleTransform,int width, int height){
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null || glideCircleTransform == null)
            return;
        // Passing a size routes to the helper that caches on disk and centre-crops, instead of the
        // uncached helper used by the overloads without a size.
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform,width,height);
    }

    //加载路由个人头像
    public static void loadLuyouAvatarImage(Context context, Integer imageThumbnail,ImageView imageView,GlideCircleTransform glideCircleTransform,int width, int height){
        if (context == null || imageThumbnail <= 0 || imageView == null || glideCircleTransform == null)
            return;
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform,width,height);
    }

    //加载路由个人头像
    public static void loadLuyouAvatarImage(Context context, String imageThumbnail,ImageView imageView,GlideCircleTransform glideCircleTransform){
        if (context == null || TextUtils.isEmpty(imageThumbnail) || imageView == null || glideCircleTransform == null)
            return;
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform);
    }

    //加载路由个人头像
    public static void loadLuyouAvatarImage(Context context, Integer imageThumbnail,ImageView imageView,GlideCircleTransform glideCircleTransform){
        if (context == null || imageThumbnail <= 0 || imageView == null || glideCircleTransform == null)
            return;
        loadImageFromUrl(context,imageThumbnail,imageView,glideCircleTransform);
    }

    /**
     * 加载图片
     * @param context 上下文
     * @param source 图片资源
     * @param imageView 显示资源的imageView
     * @param glideCircleTransform 图片重写
     */
    private static void loadImageFromUrl(Context context, String source,ImageView imageView,GlideCircleTransform glideCircleTransform){
        RequestOptions requestOptions = new RequestOptions();
        // Fresh options on every call: no disk caching, the caller's transform, and ic_heard_chat1
        // as placeholder. No error drawable is set, so a failed load leaves no fallback image.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).transform(glideCircleTransform).placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(source).apply(requestOptions).into(imageView);
    }

    /**
     * 重载图片
     * @param context 上下文
     * @param source 图片资源
     * @param imageView 显示资源的imageView
     * @param glideCircleTransform 图片重写
     */
    private static void loadImageFromUrl(Context context, Integer source,ImageView imageView,GlideCircleTransform glideCircleTransform){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE).transform(glideCircleTransform).placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(source).apply(requestOptions).into(imageView);
    }

    /**
     * 重载图片
     * @param context 上下文
     * @param source 图片资源
     * @param imageView 显示资源的imageView
     * @param glideCircleTransform 图片重写
     */
    private static void loadImageFromUrl(Context context, String source,ImageView imageView,GlideCircleTransform glideCircleTransform ,int width,int height){
        RequestOptions requestOptions = new RequestOptions();
        // ALL caches both the fetched data and the transformed result on disk, so repeated loads
        // of the same source can skip the network. override fixes the decode target to width by
        // height pixels.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transform(glideCircleTransform).override(width,height).placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(source).apply(requestOptions).into(imageView);
    }

    /**
     * 重载图片
     * @param context 上下文
     * @param source 图片资源
     * @param imageView 显示资源的imageView
     * @param glideCircleTransform 图片重写
     */
    private static void loadImageFromUrl(Context context, Integer source,ImageView imageView,GlideCircleTransform glideCircleTransform ,int width,int height){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().transform(glideCircleTransform).override(width,height).placeholder(R.drawable.ic_heard_chat1);
        Glide.with(context).load(source).apply(requestOptions).into(imageView);
    }

    /**
     * Glide bitmap transformation that takes the largest centred square from the source, paints it
     * as a filled circle, and strokes a ring of the configured width and colour just inside the
     * circle's edge.
     */
    public static class GlideCircleTransform extends BitmapTransformation {

        /**
         * Stroke paint for the ring; built once in the constructor and reused for every bitmap
         * this instance transforms.
         */
        private Paint mBorderPaint;
        /**
         * Ring thickness in pixels, already multiplied by display density.
         */
        private float mBorderWidth;

        public GlideCircleTransform(Context context, int borderWidth, int borderColor) {
            // borderWidth is in density-independent units; with density 3.0 and borderWidth 1 this
            // gives 3 pixels. System resources supply the density, so the context argument is not
            // used.
            this.mBorderWidth = Resources.getSystem().getDisplayMetrics().density * borderWidth;

            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setAntiAlias(true);
            mBorderPaint.setColor(borderColor);
            // STROKE draws only the outline, so the ring sits over the image's edge without
            // covering its interior.
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored; the result size depends only on the source
            // bitmap.
            return circleCrop(pool, toTransform);
        }

        private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The side is the shorter edge minus half the border, truncated. For a 200 by 100
            // source with a 3 px border, size = (int)(100 - 1.5) = 98. If the border reaches twice
            // the shorter edge, size drops to zero or below and bitmap creation throws.
            int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
            // The offsets centre the square: x = (200 - 98) / 2 = 51 and y = (100 - 98) / 2 = 1.
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            // 从中心截取正方形
            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // The output comes from Glide's bitmap pool so its memory can be reused; if the pool
            // returns null, a new bitmap of the same size and config is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The square is used as a CLAMP shader, so the circle drawn next is filled with the
            // image pixels at the same positions.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The radius is half the side; for size 98 the image circle has r = 49, centred at
            // (49, 49).
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            if (mBorderPaint != null) {
                // The ring is pulled in by half its width so the whole stroke stays inside the
                // bitmap. With r = 49 and a 3 px border, borderRadius = 47.5 and the stroke spans
                // from 46 to 49.
                float borderRadius = r - mBorderWidth / 2;

                canvas.drawCircle(r, r, borderRadius, mBorderPaint);
            }
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    /**
     * No argument checks are made here. The same mipmap serves as placeholder and error image, and
     * centerCrop is set before the rounded transform.
     */
    public static void lodUserHeardCircle(Context context,String source,ImageView headImg,int radius){
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop().placeholder(R.mipmap.luyou_cover_bg).error(R.mipmap.luyou_cover_bg).transform(new GlideRoundTransform(radius,false));
        Glide.with(context).load(source).apply(requestOptions).into(headImg);
    }

    /**
     * The corner radius comes from the dp_4 dimension resource, converted to whole pixels for the
     * current screen. The image is decoded at width by height.
     */
    public static void loadImageWithSize(Context context,int width,int height,ImageView image,String url){
        Glide.with(context)
                .load(url).apply(new RequestOptions().override(width,height).transform(new GlideRoundTransform(context.getResources().getDimensionPixelSize(R.dimen.dp_4))))
                .into(image);
    }

    /**
     * No argument checks are made here. The request is bound to the application instance rather
     * than to a screen, so callers need no context and the load is not paused or cancelled by any
     * screen's lifecycle.
     */
    public static void loadUrltoImg(String url,ImageView imageView){
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_heard_chat1);

        Glide.with(BaseApplication.getInstance()).load(url).apply(requestOptions).into(imageView);
    }

    public static void loadUrltoImgForPushBanner(String url,ImageView imageView){
        // Same as loadUrltoImg(String, ImageView) except that ic_novice_pic is the placeholder.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.ic_novice_pic);

        Glide.with(BaseApplication.getInstance()).load(url).apply(requestOptions).into(imageView);
    }


    /**
     * resId is loaded as a drawable resource id, with no placeholder and no check that it is
     * positive.
     */
    public static void loadUrltoImg(int resId,ImageView imageView){
        Glide.with(BaseApplication.getInstance()).load(resId).into(imageView);
    }


}
