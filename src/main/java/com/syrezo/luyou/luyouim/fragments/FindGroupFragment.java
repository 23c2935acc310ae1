/*
 * Shows a paged list of groups with pull-to-refresh and load-more, backed by the findListGroup
 * service call. lastLoadIndex is the next page to request. A refresh resets it to 1 and replaces
 * the adapter's list, and a load-more appends to it. Every result path ends the matching refresh
 * or load animation and updates the empty-list tip. A touch listener on the host activity hides
 * the adapter's open item popup when a touch lands outside it. Creating a group is gated on
 * visitor mode and VIP status.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.luyouim.FindGroupListBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.FindGroupAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 群组页
 */
public class FindGroupFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, FindGroupAdapter.CreatGroupBtnIn {

    private static final String TAG = "FindGroupFragment";
    private LuyouRefreshView mLuyouRefreshView;
    private FindGroupAdapter mAdapter;

    /**
     * The next page to request, starting at 1. It advances only when a non-empty page arrives.
     */
    private int lastLoadIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_group, null);
        // USRRINFO is filled before the first request and reloaded later if it is null.
        USRRINFO = UserManager.getInstance().getUserInfo();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mLuyouRefreshView = view.findViewById(R.id.find_group_refreshlayout);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new FindGroupAdapter(getActivity(), mLinearLayoutManager);
        mLuyouRefreshView.initRecyclerView(mLinearLayoutManager, null, mAdapter, false);
        mLuyouRefreshView.setDataGottenListener(this);
        mAdapter.setCreatGroupBtnIn(this);

        //触摸事件回调
        ((BaseActivity) getActivity()).setMyOnTouchListener(new BaseActivity.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                if (mAdapter != null && mAdapter.mItemPopLayout != null) {
                    if (!isTouchPointInView(mAdapter.mItemPopLayout, (int) ev.getRawX(), (int) ev.getRawY())) {
                        mAdapter.setPopVisibility(mAdapter.mItemPopLayout, false, View.GONE);
                    }
                }
                // Returning false leaves the touch event unconsumed, so normal dispatch continues.
                return false;
            }
        });
    }

    /**
     * 初始化群组数据
     */
    private void initData() {
        showLoadingDialog();
        // The first load counts as a pull-down refresh, so it replaces any adapter data.
        getFindGroupListInfo(true);

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh starts again from page 1.
        lastLoadIndex = 1;
        getFindGroupListInfo(true);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more requests the page in lastLoadIndex, which is page 2 after one successful
        // refresh.
        getFindGroupListInfo(false);
    }

    /**
     * 获取寻找页
     */
    private void getFindGroupListInfo(boolean isPullDownRefresh) {
        if (USRRINFO == null) {
            USRRINFO = UserManager.getInstance().getUserInfo();
        }
        LogUtils.d(TAG, "getFindGroupListInfo: page:/ " + lastLoadIndex + " userId:/ " + USRRINFO.getId());
        // An empty user id is sent as 0; a non-numeric id would make parseInt throw
        // NumberFormatException.
        ServiceFactory.getService(AppService.class)
                .findListGroup(USRRINFO.getLuyou_token(), TextUtils.isEmpty(USRRINFO.getId()) ? 0 : Integer.parseInt(USRRINFO.getId()), lastLoadIndex)
                .enqueue(new ResultCallback<FindGroupListBean>() {
                    @Override
                    protected void onSuccess(FindGroupListBean findGroupListBeans) {
                        super.onSuccess(findGroupListBeans);
                        LogUtils.d(TAG, "onSuccess: " + findGroupListBeans.toString());
                        int isHot = findGroupListBeans.getHot();
                        List<FindGroupListBean.DataBean> dataBeanList = findGroupListBeans.getData();
                        // On an empty page the adapter is untouched and the index stays put, so
                        // the next load-more asks for the same page again.
                        if (!dataBeanList.isEmpty()) {
                            lastLoadIndex++;
                            if (isPullDownRefresh) {
                                // The hot flag is applied only on refresh; appended pages do not
                                // change it.
                                mAdapter.setHot(isHot);
                                mAdapter.setDataBeanList(dataBeanList);
                            } else {
                                mAdapter.addDataBeanList(dataBeanList);
                            }
                        }
                        // The end-of-load handling runs whether or not the page had data.
                        finishGottenData(isPullDownRefresh);
                    }

                    @Override
                    protected void onRequestFailure(Throwable t) {
                        super.onRequestFailure(t);
                        finishGottenData(isPullDownRefresh);
                    }

                    @Override
                    protected void onResponseFailure(Response<FindGroupListBean> response) {
                        super.onResponseFailure(response);
                        finishGottenData(isPullDownRefresh);
                    }

                    @Override
                    public void onFailure(Call<FindGroupListBean> call, Throwable t) {
                        // This path hides the loading dialog and leaves any further handling to
                        // the base callback.
                        super.onFailure(call, t);
                        hideLoadingDialog();
                    }


                });
    }

    private void finishGottenData(boolean isPullDownRefresh) {
        hideLoadingDialog();
        if (mLuyouRefreshView != null) {
            if (isPullDownRefresh) {
                mLuyouRefreshView.finishRefresh();
            } else {
                mLuyouRefreshView.finishLoadMore();
            }
            // The no-data tip is driven by the adapter's total item count, not by the size of the
            // last page.
            mLuyouRefreshView.setTvNoDataTip(mAdapter.getItemCount() == 0, "暂无群组");
        }
    }

    //创建群组接口回调
    @Override
    public void onCreateGroupBtn() {
        // Visitor mode, defaulting to true, sends the user to the register prompt; VIP users open
        // group creation and others open the VIP purchase route.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            ((BaseActivity) getActivity()).navToRegisterTip();
            return;
        }
        if (UserManager.getInstance().getUserInfo().getIsVip()) {
            ARouter.getInstance().build("/luyouim/vipcreategroup").navigation();
        } else ARouter.getInstance().build("/users/vippurchase").navigation();

    }

    @Override
    protected void refreshData() {
        // Resets paging and reloads page 1 with the loading dialog shown.
        lastLoadIndex = 1;
        initData();
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        // The test uses screen coordinates with inclusive edges. A view at (100,200) measuring
        // 50x30 spans to (150,230), so a touch at (150,230) counts as inside.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left
                && x <= right;
    }

}
