/*
 * Wraps an Android Dialog in a fluent base class for this package's dialogs. The constructor
 * creates the themed Dialog and reads the default display. A subclass's builder() then inflates
 * mContentView and calls initDialog, which records the subclass instance and applies content,
 * cancel rules and window attributes. The setters return that recorded instance so calls can be
 * chained, so they return null until initDialog has run with non-null content. show(), dismiss()
 * and hide() check the dialog's showing state and the host Activity before calling the platform,
 * and catch and print any exception it throws.
 */
package com.syrezo.luyou.common.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

/**
 * T is the concrete subclass, so chained setters hand back the subclass type rather than this base
 * type.
 */
public abstract class GeneralDialogViewModel<T extends GeneralDialogViewModel> {
    private static final String TAG = GeneralDialogViewModel.class.getSimpleName();
    /**
     * Dialog本身
     */
    protected Dialog mDialog;
    /**
     * Used only to label the log line written by show().
     */
    private String mSubDialogName = "";

    /**
     * 其他成员
     */
    protected Display mDisplay;

    protected Context mContext;

    protected View mContentView;

    protected View mViewConfirm;
    protected View mViewCancel;

    /**
     * Written only by setCancelable(); the flag passed to initDialog goes straight to the Dialog
     * and is not stored here.
     */
    protected boolean mCancelFlag;

    /**
     * Null until initDialog runs with non-null content; every fluent setter returns this field.
     */
    protected T mSubDialogView;

    /**
     * 确认按钮、取消按钮对应的监听器
     */
    public interface IEventClickedCallback <Result> {
        public void onConfirmClicked(Result result);
        public void onCancelClicked(Result result);
    }
    protected IEventClickedCallback mClickedCallback;
    public T setEventClickedCallback (IEventClickedCallback callback) {
        this.mClickedCallback = callback;
        return mSubDialogView;
    }

    /**
     * 单个按钮对应的监听器
     */
    public interface IEventSingleClickedCallback <Result> {
        public void onEventClicked(Result result);
    }
    protected IEventSingleClickedCallback mSingleClickedCallback;
    public T setEventSingleClickedCallback (IEventSingleClickedCallback singleClickedCallback) {
        this.mSingleClickedCallback = singleClickedCallback;
        return mSubDialogView;
    }


    /**
     * The Dialog is created here, before builder(), so listeners and cancel settings can be
     * attached to it at any point afterwards.
     */
    protected GeneralDialogViewModel(@Nullable Context context, @Nullable String dialogName, @StyleRes int themeId) {
        mContext = context;
        mSubDialogName = dialogName;
        mDialog = new Dialog(mContext, themeId);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        mDisplay = wm.getDefaultDisplay();
    }

    public abstract T builder();   //由子类创建布局并返回自身

    //初始化操作
    protected void initDialog(@Nullable T subDialogView, boolean cancelFlag, boolean canceledTouchOutside, WindowManager.LayoutParams layoutParams) {
        // With no inflated content nothing is applied, and mSubDialogView stays null, so later
        // chained setters return null.
        if (null != mContentView) {
            mSubDialogView = subDialogView;
            mDialog.setContentView(mContentView);     //设置Dialog内部布局
            mDialog.setCancelable(cancelFlag);
            mDialog.setCanceledOnTouchOutside(canceledTouchOutside);
            // The subclass sizing hook runs before the supplied layoutParams, so those params are
            // the last attributes written to the window.
            initHeightAndWidth();
            if (null != layoutParams) {
                Window dialogWindow = mDialog.getWindow();
                dialogWindow.setAttributes(layoutParams);
            }
        }
    }

    protected abstract void setLayout();
    protected abstract void initHeightAndWidth();

    public T setCancelable(boolean cancelable) {
        mCancelFlag = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(mCancelFlag);
        }
        return mSubDialogView;
    }

    public T setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        }
        return mSubDialogView;
    }

    public boolean isShowing() {
        // True only when the dialog exists and is currently on screen.
        return (mDialog != null && mDialog.isShowing() ? true : false);
    }

    public void show() {
        if (mDialog != null && mDialog.isShowing() == false) {
            // Runs on every show, before the platform call, so subclasses can refresh their views
            // each time the dialog appears.
            setLayout();
            Log.d(TAG, mSubDialogName + " --> show");
            if (mContext != null) {
                try {
                    // 宿主Activity正在finish或已无窗口时不显示
                    Activity activity = mDialog.getOwnerActivity();
                    // An Activity context takes precedence over the dialog's owner activity; with
                    // a non-Activity context and no owner, activity stays null and the dialog is
                    // shown without further checks.
                    if (mContext instanceof Activity) {
                        activity = (Activity) mContext;
                    }
                    if (activity != null) {
                        // The dialog is not shown while the host Activity is finishing or has no
                        // window.
                        if (activity.isFinishing() == false && activity.getWindow() != null) {
                            mDialog.show();
                        }
                    } else {
                        mDialog.show();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "context is null can't show!");
            }
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mContext != null) {
                // 宿主Activity正在finish时不再dismiss
                try {
                    // With an Activity context, dismissal is skipped once that Activity is
                    // finishing; other contexts only recheck that the dialog is still showing.
                    if (mContext instanceof Activity) {
                        if (!((Activity) mContext).isFinishing()) {
                            mDialog.dismiss();
                        }
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "context is null can't dismiss!");
            }
        }

    }

    public void hide() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mContext != null) {
                // 宿主Activity正在finish时不再hide
                try {
                    // Same rule as dismiss(); hide() only takes the window off screen and leaves
                    // the Dialog and its content in place for a later show().
                    if (mContext instanceof Activity) {
                        if (!((Activity) mContext).isFinishing()) {
                            mDialog.hide();
                        }
                    } else {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.hide();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "context is null can't hide!");
            }
        }
    }

    public void setDialogDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // A null listener is ignored, so this method cannot clear a listener that is already set.
        if (mDialog != null && onDismissListener != null) {
            mDialog.setOnDismissListener(onDismissListener);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        if (mDialog != null && onCancelListener != null) {
            mDialog.setOnCancelListener(onCancelListener);
        }
    }
}
