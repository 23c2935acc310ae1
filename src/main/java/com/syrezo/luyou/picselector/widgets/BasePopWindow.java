package com.syrezo.luyou.picselector.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A full-width pop-up of the picture selector showing data of type D. The subclass names its
 * layout, the root view (a tap on it outside the content closes the pop-up), builds its child
 * views in {@link #initChildViews()} (the inflated layout is in {@link #view}) and names the
 * content view V that slides down when the pop-up shows.
 */
public abstract class BasePopWindow<V extends View, D> extends PopupWindow {

    private static final long ANIM_DURATION = 250;

    protected Context context;
    protected View view;

    public BasePopWindow(Context context) {
        super(context);
        this.context = context;
        view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initChildViews();
        view.findViewById(getRootId()).setOnClickListener(v -> dismiss());
    }

    protected abstract int getRootId();

    protected abstract int getLayoutId();

    protected abstract void initChildViews();

    protected abstract V getAnimBindView();

    public abstract void bindData(D data);

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        V animView = getAnimBindView();
        if (animView != null) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(ANIM_DURATION);
            animView.startAnimation(animation);
        }
    }
}
