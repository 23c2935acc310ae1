/*
 * One dialog class covers three layouts chosen by the type given to the constructor: nickname
 * edit, app download, and the tanmu edit layout. That last layout is also used for any
 * unrecognised type. builder() inflates the layout and wires the button. For input types it also
 * wires an EditText whose changes pass through refreshUI into mInputContent and the button
 * background. Clicking the button passes mInputContent to the single-click callback and dismisses.
 * For an input type with empty text it shows a toast instead. The window fills the screen and is
 * centred.
 */
package com.syrezo.luyou.common.dialogs;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.utils.ToastUtil;

/**
 * 修改昵称、编辑弹幕、下载app的操作弹窗
 */

public class MoreOperDialog extends GeneralDialogViewModel<MoreOperDialog> {
    private TextView mTvBtn;
    private EditText mEtInput;

    /**
     * Fixed at construction; it chooses the layout in builder() and whether empty input blocks the
     * button.
     */
    private int mOperType;
    public static int MORE_OPER_TYPE_EDIT_NICK = 1;  //修改昵称
    public static int MORE_OPER_TYPE_DOWNLOAD_APP = 2;  //下载app
    public static int MORE_OPER_TYPE_EDIT_TANMU = 3;  //编辑弹幕

    /**
     * Used only by the nickname type, to pre-fill the input.
     */
    private String mNickName;
    /**
     * Mirrors the current input text through refreshUI; it stays null for the download type, so
     * that callback receives null.
     */
    private String mInputContent;

    public MoreOperDialog(@NonNull Context context,  int operType) {
        super(context, MoreOperDialog.class.getSimpleName(), R.style.Theme_ActivityDialogStyle);
        mOperType = operType;
    }

    public MoreOperDialog(@NonNull Context context, int operType, String nickName) {
        super(context, MoreOperDialog.class.getSimpleName(), R.style.Theme_ActivityDialogStyle);
        mOperType = operType;
        mNickName = nickName;
    }

    @Override
    public MoreOperDialog builder() {
        // Any type other than 1 or 2 falls through to this layout.
        int layoutId = R.layout.dialog_edit_tanmu_layout;
        if (mOperType == MORE_OPER_TYPE_EDIT_NICK) {
            layoutId = R.layout.dialog_edit_nick_layout;
        } else if (mOperType == MORE_OPER_TYPE_DOWNLOAD_APP) {
            layoutId = R.layout.dialog_download_app_layout;
        }

        mContentView = View.inflate(mContext, layoutId, null);

        //获取控件
        if (mOperType != MORE_OPER_TYPE_DOWNLOAD_APP) {
            mEtInput = mContentView.findViewById(R.id.edit_input);
        }
        mTvBtn = mContentView.findViewById(R.id.tv_btn);


        mTvBtn.setOnClickListener(l -> {
            // Example: nickname type with "ab" typed passes "ab" to the callback and closes; with
            // empty text a toast appears and the dialog stays open; the download type always
            // passes.
            if (mOperType == MORE_OPER_TYPE_DOWNLOAD_APP || !TextUtils.isEmpty(mInputContent)) {
                if (mSingleClickedCallback != null){
                    mSingleClickedCallback.onEventClicked(mInputContent);
                }
                dismiss();
            } else {
                ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.luyou_bureau_dialog_input_empty_tip));
            }

        });

        if (mEtInput != null) {
            if (mOperType == MORE_OPER_TYPE_EDIT_NICK) {
                mEtInput.setText(mNickName);
                // The text watcher is added only afterwards, so setText does not reach it; this
                // call seeds mInputContent and the button background from the pre-filled name.
                refreshUI(mNickName);
            }

            // Lets long input wrap over several lines instead of scrolling sideways.
            mEtInput.setSingleLine(false);
            mEtInput.setHorizontallyScrolling(false);

            mEtInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshUI(s.toString());
                }
            });
        }

        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();  //获取窗口对应的属性

        // Both dimensions fill the parent, so the window covers the screen, unlike the
        // wrap-content loading dialog.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);  //设置窗口居中

        initDialog(this, true, true, lp);

        return this;
    }

    @Override
    protected void setLayout() {

    }

    private void refreshUI(String input) {
        // The background changes only when input crosses between empty and non-empty: null or ""
        // to "a" sets the enabled drawable, "a" to "ab" leaves it, "ab" to "" sets the disabled
        // one.
        if ((TextUtils.isEmpty(mInputContent) && !TextUtils.isEmpty(input)) ||
                !TextUtils.isEmpty(mInputContent) && TextUtils.isEmpty(input)) {
            mTvBtn.setBackground(TextUtils.isEmpty(input) ? mContext.getResources().getDrawable(R.drawable.luyou_dialog_btn_disable_bg) : mContext.getResources().getDrawable(R.drawable.luyou_dialog_btn_enable_bg));
        }

        mInputContent = input;
    }

    public void show() { //重写是因为拦截了context为null的情况
        if(mContext != null) {
            super.show();
        }
    }

    public void dismiss() {
        super.dismiss();
    }

    public void hide() {
        super.hide();
    }

    @Override
    protected void initHeightAndWidth() {

    }
}
