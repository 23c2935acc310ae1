/*
 * Adds nothing to CircleImageView; it draws the same circular clip with the two usual view
 * constructors.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An avatar, cut to a circle.
 */
public class EaseImageView extends CircleImageView {

    public EaseImageView(Context context) {
        super(context);
    }

    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
