package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/** Stand-in for TUIKit 4.x (com.tencent.qcloud.tim.uikit), not the real TUIKit. Picture loading with Glide. */
public class GlideEngine {

    /** Loads the file or URL into imageView, centre-cropped with rounded corners of radius px. */
    @SuppressWarnings("unchecked")
    public static void loadCornerImage(ImageView imageView, String filePath, RequestListener<Drawable> listener,
                                       float radius) {
        RequestOptions options = new RequestOptions().transform(new CenterCrop(),
                new RoundedCorners(Math.max(1, Math.round(radius))));
        Glide.with(imageView.getContext()).load(filePath).apply(options).listener(listener).into(imageView);
    }
}
