/*
 * Template base activity whose onCreate runs the subclass title hook, sets the subclass layout,
 * binds annotated views with ButterKnife, then calls initView and initData in that order. The
 * binding is released in onDestroy.
 */
package com.syrezo.luyou.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseAbActivity extends BaseActivity {
    public static final String TAG = "BaseAbActivity";
    /**获取数据时的最多请求次数*/
    protected final static int GET_DATA_RETRY_COUNT = 5;

    private Unbinder mBind;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleToolBar();
        // Views must be bound after setContentView so ButterKnife can find them, and initView and
        // initData may then use the bound fields.
        setContentView(getLayoutId());
        //绑定布局文件
        mBind = ButterKnife.bind(this);
        //初始化 View
        initView();
        //初始化 Data
        initData();
    }

    /**
     * 由子类设置标题和返回键
     */
    public void initTitleToolBar(){

    }

    /**
     * 初始化 view
     */
    public abstract void initView();

    /**
     * 初始化 data
     */
    public abstract void initData();

    /***
     * 获取要显示的 layoutId
     */
    public abstract int getLayoutId();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBind.unbind();
    }
}
