/*
 * A title bar inflated from template_title. It has a back button that, by default, finishes the
 * hosting Activity, and a centred title taken from XML or set in code. On the right it offers a
 * text action, shown when moreText is set in XML or an action is attached, and an image action,
 * shown once an image is set. Callers set the image with setMoreImg and its click with
 * setMoreImgAction, because the listener alone does not reveal it.
 */
package com.syrezo.luyou.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrezo.luyou.common.R;

/**
 * A page's title bar: back on the left (it closes the page unless a listener is set), the title in
 * the middle, and a text or image action on the right, shown once it is given.
 */
public class TemplateTitle extends RelativeLayout {

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mMoreText;
    private final ImageView mMoreImg;

    public TemplateTitle(Context context) {
        this(context, null);
    }

    public TemplateTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the layout to this view, so the findViewById calls below look inside it.
        LayoutInflater.from(context).inflate(R.layout.template_title, this, true);
        mBack = findViewById(R.id.title_back);
        mTitle = findViewById(R.id.title_text);
        mMoreText = findViewById(R.id.title_more_text);
        mMoreImg = findViewById(R.id.title_more_img);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateTitle);
        // A titleText missing from the XML leaves the title empty.
        mTitle.setText(a.getString(R.styleable.TemplateTitle_titleText));
        String more = a.getString(R.styleable.TemplateTitle_moreText);
        // The TypedArray must be recycled once the values are read.
        a.recycle();
        // The more text stays in whatever state the layout gives it unless moreText appears in the
        // XML.
        if (more != null) {
            mMoreText.setText(more);
            mMoreText.setVisibility(VISIBLE);
        }
        // This does nothing when the context is not an Activity, such as a wrapped context.
        mBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setBackListener(OnClickListener listener) {
        // Replaces the default finish behaviour rather than adding to it.
        mBack.setOnClickListener(listener);
    }

    public void setBackVisiabel(int visibility) {
        mBack.setVisibility(visibility);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setMoreTextAction(OnClickListener listener) {
        // This shows the text view even if no text has been set.
        mMoreText.setVisibility(VISIBLE);
        mMoreText.setOnClickListener(listener);
    }

    public void setMoreImg(int resId) {
        mMoreImg.setImageResource(resId);
        mMoreImg.setVisibility(VISIBLE);
    }

    public void setMoreImgAction(OnClickListener listener) {
        // This only sets the listener; the image becomes visible through setMoreImg.
        mMoreImg.setOnClickListener(listener);
    }
}
