/*
 * Base fragment that logs each lifecycle callback under the tag in flag, builds its own loading
 * dialog in onCreateView, and caches the host as a BaseActivity once the activity is created.
 * Loading indicators and titles are delegated to the host activity, so the host must extend
 * BaseActivity. Subclasses supply refreshData, and the status-bar helpers wrap ImmersionBar.
 */
package com.syrezo.luyou.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.syrezo.luyou.common.dialogs.LuyouLoadingDialog;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;

/**
 * 基类Fragment实现。
 */


public abstract class BaseFragment extends Fragment {

    public UserInfo USRRINFO;

    /**
     * 当前页面所在的Activity
     */
    protected BaseActivity mBaseActivity;

    /**
     * Set in onCreateView; null before the view is created.
     */
    protected Context mContext;

    /**
     * Built in onCreateView and dismissed in onDestroyView; showLoadingDialog and
     * hideLoadingDialog use the host activity's dialog rather than this one.
     */
    private LuyouLoadingDialog mDialog;

    /**
     * Used as the log tag for every lifecycle message; null until setFlag is called.
     */
    protected String flag;

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getFlag() {
        return flag;
    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext=getContext();
        mDialog = new LuyouLoadingDialog(getActivity()).builder();
        // With no layout passed to the Fragment constructor, super returns null, so a subclass
        // must inflate its own view, as BaseAbFragment does.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 刷新数据
     */
    protected abstract void refreshData();

    /**
     * Casts getActivity(), so the fragment must be attached to a BaseActivity; otherwise the call
     * throws.
     */
    public void showLoadingDialog() {
        ((BaseActivity) getActivity()).showLoadingDialog();
    }

    public void hideLoadingDialog() {
        ((BaseActivity) getActivity()).hideLoadingDialog();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        LogUtils.e(flag,"onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.e(flag,"onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtils.e(flag,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // setTitle depends on this assignment, so calling it before onActivityCreated dereferences
        // a null mBaseActivity.
        mBaseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.e(flag,"onHiddenChanged");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.e(flag,"onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        LogUtils.e(flag,"onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtils.e(flag,"onResume");
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.e(flag,"onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        LogUtils.e(flag,"onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        LogUtils.e(flag,"onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtils.e(flag,"onDestroyView");
        super.onDestroyView();
        // Dismissing only while showing avoids acting on a dialog that was never shown.
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.e(flag,"onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        LogUtils.e(flag,"onDetach");
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(flag,"onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * title通过mBaseActivity设置
     * @param title
     */
    public void setTitle(String title) {
        // Delegates to the host activity's own setTitle.
        mBaseActivity.setTitle(title);
    }

    /**
     * 设置标题
     *
     * @param resId
     */
    public void setTitle(@StringRes int resId) {
        // The resource is resolved here, so a missing id throws Resources.NotFoundException before
        // any title is set.
        String title = getResources().getString(resId);
        setTitle(title);
    }

    /**
     * Both initStatusBar overloads build the same ImmersionBar chain; one takes a view id and the
     * other a view.
     */
    protected void initStatusBar(@IdRes int viewId) {
        ImmersionBar.with(this)
                .titleBar(viewId, true)
                .fitsSystemWindows(true)
                .init();
    }

    protected void initStatusBar(View view) {
        ImmersionBar.with(this)
                .titleBar(view, true)
                .fitsSystemWindows(true)
                .init();
    }

    public void getToastShow(String message) {
        // getActivity() is null once the fragment is detached, so call this only while attached.
        ToastUtil.showMessage(getActivity(), message);
    }
}
