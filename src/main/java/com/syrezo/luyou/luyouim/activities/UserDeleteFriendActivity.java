/*
 * Opens the delete-friend confirmation dialog with its prompt and then finishes at once. This page
 * shows nothing itself; its route only serves to open the dialog.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.utils.PopConstant;

/**
 * 删除好友：从个人主页的菜单打开，确认框（flag 15）确认后个人主页收到 DeleteFrindEvent 并删除好友。
 */
@Route(path = "/luyouim/userdeletefriend")
public class UserDeleteFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogActivity.navToDialog(this, PopConstant.POP_DELETE_FRIEND, "确定删除该好友吗？");
        finish();
    }
}
