/*
 * Shows a centred loading spinner. builder() inflates a layout holding a circle image and prepares
 * an endlessly repeating rotation for it. It sizes the window to wrap its content and registers
 * the dialog through initDialog as cancelable by back press and outside touch. show() starts the
 * rotation after the base class shows, while dismiss() and hide() reset and clear it. builder()
 * must run before show, dismiss or hide, since those use the view and animation it creates.
 */
package com.syrezo.luyou.common.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.common.R;

public class LuyouLoadingDialog extends GeneralDialogViewModel<LuyouLoadingDialog> {

    private ImageView mIvLoadingCircle;

    private Animation mOperatingAnim;

    public LuyouLoadingDialog(@NonNull Context context) {
        super(context, LuyouLoadingDialog.class.getSimpleName(), R.style.TransDialogStyle);
    }

    @Override
    public LuyouLoadingDialog builder() {
        mContentView = View.inflate(mContext, R.layout.dialog_loading_layout, null);

        mIvLoadingCircle = mContentView.findViewById(R.id.iv_loading_circle);
        // Both pivots sit at 0.5 of the image's own width and height, so it turns from 0 to 360
        // degrees around its centre.
        mOperatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mOperatingAnim.setRepeatCount(Animation.INFINITE);
        // One full turn takes 650 ms; with the linear interpolator the speed stays constant, so
        // repeats join without a pause.
        mOperatingAnim.setDuration(650);
        mOperatingAnim.setInterpolator(new LinearInterpolator()); // 不停顿

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取窗口对应的属性
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.CENTER);  //设置窗口居中

        // lp is the window's own attribute object with wrap-content sizes; initDialog writes it
        // back after the content is set.
        initDialog(this, true, true, lp);
        return this;
    }

    @Override
    protected void setLayout() {

    }

    public void setDialogDismissListener (DialogInterface.OnDismissListener onDismissListener) {
        super.setDialogDismissListener(onDismissListener);
    }

    public void show() {
        if (mContext == null) {
            return;
        }
        super.show();
        mIvLoadingCircle.startAnimation(mOperatingAnim);
    }

    public void dismiss() {
        super.dismiss();
        // reset() returns the animation to 0 degrees so the next show starts fresh, and
        // clearAnimation() detaches it from the image.
        mOperatingAnim.reset(); //重置动画状态并清除控件上的动画
        mIvLoadingCircle.clearAnimation();
    }

    public void hide() {
        super.hide();
        mOperatingAnim.reset();
        mIvLoadingCircle.clearAnimation();
    }

    @Override
    protected void initHeightAndWidth() {

    }
}
