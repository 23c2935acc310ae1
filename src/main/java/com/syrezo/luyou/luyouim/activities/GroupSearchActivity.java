/*
 * Looks up a group by the number the user types and lets the user ask to join it. search sends the
 * trimmed number with the user's id. When the reply's code is "200" and it has data, search shows
 * the result card and keeps the group in mGroup. apply then passes that group's tencent_id to
 * GroupManagerPresenter.applyJoinGroup, so a join request needs a successful search first.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouim.FindGroupListBean;
import com.syrezo.luyou.common.model.luyouim.SearchGroupResult;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMCallBack;

/**
 * 按群号查找群，并申请加入
 */
public class GroupSearchActivity extends BaseActivity {

    private EditText mEtNumber;
    private View mResult;
    private TextView mTvName;
    private TextView mTvCount;
    /**
     * Group from the last successful search; any other reply resets it to null, which makes apply
     * do nothing.
     */
    private FindGroupListBean.DataBean mGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_group_search);
        mEtNumber = findViewById(R.id.et_group_number);
        mResult = findViewById(R.id.ll_group_result);
        mTvName = findViewById(R.id.tv_group_name);
        mTvCount = findViewById(R.id.tv_group_count);
        findViewById(R.id.tv_search).setOnClickListener(v -> search());
        findViewById(R.id.tv_apply).setOnClickListener(v -> apply());
    }

    private void search() {
        String number = mEtNumber.getText().toString().trim();
        // Input that is empty or only whitespace is rejected here, before the loading dialog is
        // shown.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showMessage(this, "请输入群号");
            return;
        }
        showLoadingDialog();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .searchGroup(UserInfo.getInstance().getId(), number).enqueue(new ResultCallback<SearchGroupResult>() {
            @Override
            protected void onSuccess(SearchGroupResult result) {
                super.onSuccess(result);
                hideLoadingDialog();
                // The code is compared as the string "200"; a null result, another code or missing
                // data all take the else branch.
                if (result != null && "200".equals(result.getCode()) && result.getData() != null) {
                    mGroup = result.getData();
                    mTvName.setText(mGroup.getTitle());
                    mTvCount.setText(mGroup.getUserCount() + "人");
                    mResult.setVisibility(View.VISIBLE);
                } else {
                    mGroup = null;
                    mResult.setVisibility(View.GONE);
                    // Shows the server's msg when there is a reply, otherwise the fixed not-found
                    // text.
                    ToastUtil.showMessage(GroupSearchActivity.this, result != null ? result.getMsg() : "群组不存在");
                }
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                hideLoadingDialog();
            }
        });
    }

    private void apply() {
        if (mGroup == null) {
            return;
        }
        // A local copy lets the callback report on the group applied for, even if a later search
        // replaces or clears mGroup before the answer arrives.
        FindGroupListBean.DataBean group = mGroup;
        GroupManagerPresenter.applyJoinGroup(group.getTencent_id(), "来自路友的朋友", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showMessage(GroupSearchActivity.this, "申请失败");
            }

            @Override
            public void onSuccess() {
                // The toast reports a direct join when the group's applyjoin flag is 1, and
                // otherwise that the request was sent.
                ToastUtil.showMessage(GroupSearchActivity.this, group.getApplyjoin() == 1 ? "入群成功" : "申请已发送");
            }
        });
    }
}
