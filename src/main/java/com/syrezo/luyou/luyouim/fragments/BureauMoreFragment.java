/*
 * Shows a settings-style panel whose rows either navigate away or open a MoreOperDialog for one
 * operation. A click stores the chosen operation in mOperType, builds and shows the dialog, and
 * registers this fragment as the dialog's single-click callback. When the dialog reports a click,
 * onEventClicked acts on the stored mOperType. Both that callback and the dialog's dismiss
 * listener reset mOperType to 0 and drop the dialog reference, so each click starts from a clean
 * state.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.dialogs.GeneralDialogViewModel;
import com.syrezo.luyou.common.dialogs.MoreOperDialog;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;

public class BureauMoreFragment extends BaseFragment implements View.OnClickListener, GeneralDialogViewModel.IEventSingleClickedCallback<String> {

    private View mView;
    private TextView mTvNick;
    private TextView mTvSex;
    /**
     * Holds the operation of the open dialog; 0 means no operation is pending.
     */
    private int mOperType;
    private MoreOperDialog mDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_bureau_more_layout, null);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Views and listeners are looked up again on every resume, so the click handlers are
        // rebound each time the fragment returns to the foreground.
        initViews();
    }

    @Override
    protected void refreshData() {

    }

    private void initViews() {
        mTvNick = mView.findViewById(R.id.tv_nick);
        mTvSex = mView.findViewById(R.id.tv_sex);

        mView.findViewById(R.id.rl_edit_nick).setOnClickListener(this);
        mView.findViewById(R.id.rl_select_sex).setOnClickListener(this);
        mView.findViewById(R.id.rl_add_car).setOnClickListener(this);
        mView.findViewById(R.id.tv_send_tanmu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The select-sex row only navigates and leaves mOperType untouched; the other three rows
        // set the operation that the dialog below will carry.
        if (v.getId() == R.id.rl_select_sex) {
            ARouter.getInstance().build("/luyouim/bureau/register").navigation();

        }
        else if (v.getId() == R.id.rl_edit_nick) {
            this.mOperType = MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK;
        }
        else if (v.getId() == R.id.rl_add_car) {
            this.mOperType = MoreOperDialog.MORE_OPER_TYPE_DOWNLOAD_APP;
        }
        else if (v.getId() == R.id.tv_send_tanmu) {
            this.mOperType = MoreOperDialog.MORE_OPER_TYPE_EDIT_TANMU;
        }
        // A dialog is built only when an operation is pending, which the edit-nick, add-car and
        // send-tanmu branches arrange.
        if (mOperType > 0) {
            if (mOperType == MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK) {
                // Only the edit-nick dialog gets the extra string argument, a fixed nickname text;
                // the other operations use the two-argument constructor.
                mDialog = new MoreOperDialog(getActivity(), mOperType, "用户1234").builder();
            } else {
                mDialog = new MoreOperDialog(getActivity(), mOperType).builder();
            }
            mDialog.setEventSingleClickedCallback(this);
            mDialog.show();
            // The dismiss listener is attached after show and clears the pending state, so closing
            // the dialog without a click still returns mOperType to 0.
            mDialog.setDialogDismissListener(dialog -> {
                mOperType = 0;
                mDialog = null;
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEventClicked(String data) {
        // Dispatches on the operation stored at click time, not on the data passed in.
        if (mOperType == MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK) {
            ToastUtil.showMessage(getActivity(), "修改昵称，敬请期待");
        } else if (mOperType == MoreOperDialog.MORE_OPER_TYPE_DOWNLOAD_APP) {
            // The download-app case opens the ad route with loadUrl taken from the share_page_url
            // string resource and ager set to "3".
            ARouter.getInstance().build("/luyouad/ad").withString("loadUrl", getString(R.string.share_page_url)).withString("ager", "3").navigation();
        } else {
            ToastUtil.showMessage(getActivity(), "发送弹幕，敬请期待");
        }
        // Clearing the state here as well keeps the stored type from leaking into the next click.
        mOperType = 0;
        mDialog = null;
    }
}
