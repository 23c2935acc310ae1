/*
 * Template base fragment that inflates the subclass layout, binds its views with ButterKnife, then
 * runs initView and initData before returning the root view. The root is kept in mView, and the
 * binding is released in onDestroy rather than onDestroyView.
 */
package com.syrezo.luyou.common.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseAbFragment extends BaseFragment {

    private Unbinder mBind;

    /**Fragment的根布局**/
    protected View mView;
    /**获取数据时的最多请求次数*/
    protected final static int GET_DATA_RETRY_COUNT = 5;

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The super call matters even though its return value is discarded: BaseFragment sets
        // mContext and builds its loading dialog there.
        super.onCreateView(inflater,container,savedInstanceState);
        mView=inflater.inflate(getLayoutId(),null);
        // Binding must happen after inflation so that initView and initData see populated view
        // fields.
        mBind = ButterKnife.bind(this,mView);//使用butterKnife绑定控件
        // View通用属性初始化
        initView();
        // Data通用属性初始化
        initData();
        return mView;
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
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreateView having run; otherwise mBind is still null here.
        mBind.unbind();
    }
}
