/*
 * Shows a paged list of either notification or push messages, chosen by the "from" intent extra
 * that initTitleToolBar reads and that initView and every fetch branch on. The initial load,
 * pull-to-refresh and load-more all go through getPushData, which sends one of two near-identical
 * Retrofit requests keyed by the user token, the numeric user id and the mPager cursor. Successful
 * pages go into mPushAndNotifyInfos, the list the adapter was built with. Every outcome ends in
 * finishGotShareInfoData, which closes the loading dialog or the refresh or load-more spinner and
 * toggles the empty-list tip.
 */
package com.syrezo.luyou.pushnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.NotifyMessageInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.PushAndNotifyManager;
import com.syrezo.luyou.common.utils.RecycleViewDivider;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.pushnotify.R;
import com.syrezo.luyou.pushnotify.adapters.PushAndNotifyListAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * description：推送通知列表
 */
@Route(path = "/pushnotify/pushandnotify")
public class PushNotifyListActivity extends BaseAbActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Passed to setEnableRefresh in initView; nothing here changes it.
     */
    private boolean enabledRefresh = true;
    LuyouRefreshView mLuyouRefreshView;
    TemplateTitle mTemplateTitle;
    private PushAndNotifyListAdapter mAdapter;
    /**
     * When false, finishGotShareInfoData skips finishing the refresh or load-more and skips the
     * failure toast once, then sets this back to true.
     */
    private boolean mNeedShowTip = true;
    /**
     * Request type codes carried from getPushData to finishGotShareInfoData: initial load,
     * pull-to-refresh and load-more. The fourth code is passed only on network failure.
     */
    public static final int TYPE_JUSTGET_SHARE_INFO_DATA = 0;
    public static final int TYPE_REFRESH_SHARE_INFO_DATA = 1;
    public static final int TYPE_LOADMORE_SHARE_INFO_DATA = 2;
    public static final int TYPE_FAILED_ACCESS_SHARE_INFO_DATA = 3;
    /**
     * The adapter is constructed with this same list, and a first-page response clears and refills
     * it.
     */
    private List<NotifyMessageInfo.DataBean> mPushAndNotifyInfos = new ArrayList<>();//数据
    private int mFrom ;
    /**
     * Paging cursor: 0 asks for the first page, and after each non-empty response it becomes that
     * response's last id.
     */
    private int mPager = 0;//上一分页id,首次默认传0
    /**
     * Only ever incremented, so the five retries on HTTP 400 are shared by every request for the
     * activity's lifetime.
     */
    private int mRetryCount = 0;


    @Override
    public void initTitleToolBar() {
        super.initTitleToolBar();
        ImmersionBar.with(this)
                .statusBarColor(R.color.status_bar_color)
                .init();
        // Must run before initView, which picks the title and empty tip from mFrom. Without the
        // extra, the push list is shown.
        mFrom = getIntent().getIntExtra("from", PushAndNotifyManager.FROM_PUSH_ENTRY);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_push_and_notify_list;
    }

    public static void goToSelf(Context cxt, int from) {
        Intent intent = new Intent(cxt, PushNotifyListActivity.class);
        intent.putExtra("from", from);
        cxt.startActivity(intent);
    }

    @Override
    public void initView() {
        mLuyouRefreshView = findViewById(R.id.push_list_smart);
        mTemplateTitle = findViewById(R.id.push_list_title);
        mTemplateTitle.setBackListener(view -> {
            finish();
        });
        mAdapter = new PushAndNotifyListAdapter(this, mPushAndNotifyInfos);
        // The divider is dp_23 tall in the content background colour, and the adapter wraps
        // mPushAndNotifyInfos.
        mLuyouRefreshView.initRecyclerView(new LinearLayoutManager(this), new RecycleViewDivider(this, 0, getResources().getDimensionPixelSize(R.dimen.dp_23), getResources().getColor(R.color.content_bg_start), 0, 0, 0, 0), mAdapter, true);
        // The activity itself receives the onRefresh and onLoadMore callbacks.
        mLuyouRefreshView.setDataGottenListener(this);
        mLuyouRefreshView.setEnableRefresh(enabledRefresh);

        // A "from" value matching neither entry leaves the title and the empty tip unset.
        if(mFrom==PushAndNotifyManager.FROM_NOTIFY_ENTRY){
            mTemplateTitle.setTitleText("通知消息");
            mLuyouRefreshView.setTvNoDataTip(true, "暂无通知消息");
        }else if (mFrom==PushAndNotifyManager.FROM_PUSH_ENTRY) {
            mTemplateTitle.setTitleText("推送消息");
            mLuyouRefreshView.setTvNoDataTip(true, "暂无推送消息");
        }
    }

    /**
     * If mFrom matches neither entry, no request is sent, so no finishing step runs.
     */
    private void getPushData(int getShareInfoDataType) {
        if (mFrom==PushAndNotifyManager.FROM_NOTIFY_ENTRY) {
            getNotifyDataInfo(getShareInfoDataType);
        }
       if(mFrom==PushAndNotifyManager.FROM_PUSH_ENTRY){
            getPushDataInfo(getShareInfoDataType);
        }
    }

    private void getPushDataInfo(int getShareInfoDataType) {
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // An empty user id is sent as 0. A non-numeric id makes Integer.parseInt throw before the
        // request is queued.
        service.getPushList(UserManager.getInstance().getUserInfo().getLuyou_token(), TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getId()) ? 0 : Integer.parseInt(UserManager.getInstance().getUserInfo().getId()), mPager).enqueue(new ResultCallback<NotifyMessageInfo>() {
            @Override
            protected void onSuccess(NotifyMessageInfo notifyMessageInfo) {
                super.onSuccess(notifyMessageInfo);
                Log.e(TAG, "setServicePushToken onSuccess: " + notifyMessageInfo);
                // A null or empty page leaves the list and the cursor unchanged, so a later
                // load-more asks for the same page again.
                if(notifyMessageInfo!=null&&notifyMessageInfo.getData()!=null&&notifyMessageInfo.getData().size()>0){
                    // A cursor of 0 means a first-page load or a refresh, so the list is replaced.
                    // Otherwise the new items go to the adapter at the current end position.
                    if (mPager == 0) {
                        mPushAndNotifyInfos.clear();
                        mPushAndNotifyInfos.addAll(notifyMessageInfo.getData());
                        mAdapter.setData(mPushAndNotifyInfos);
                    } else {
                        mAdapter.addData(mPushAndNotifyInfos.size(), notifyMessageInfo.getData());
                    }
                    mPager = notifyMessageInfo.getLastId();
                }
                finishGotShareInfoData(getShareInfoDataType);
            }

            @Override
            public void onFailure(Call<NotifyMessageInfo> call, Throwable t) {
                super.onFailure(call, t);
                // The failure code makes finishGotShareInfoData hide the dialog and show the
                // toast, but it ends neither spinner, so the refresh or load-more is finished here
                // by the original type.
                finishGotShareInfoData(TYPE_FAILED_ACCESS_SHARE_INFO_DATA);
                if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                    finishRefresh();
                } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                    finishLoadMore();
                }
            }

            @Override
            protected void onResponseFailure(Response<NotifyMessageInfo> response) {
                super.onResponseFailure(response);
                Log.e(TAG, "onResponseFailure: type  / pager:" + mPager + " / response" + response.toString());
                // The retry goes back through getPushData with the same type and cursor. The check
                // passes while mRetryCount is 0 to 4, giving five retries, and the sixth 400 falls
                // through to finish normally.
                if (response.code() == 400) {
                    if (mRetryCount++ < 5) {
                        getPushData(getShareInfoDataType);
                    } else {
                        finishGotShareInfoData(getShareInfoDataType);
                    }
                } else {
                    finishGotShareInfoData(getShareInfoDataType);
                }
            }
        });
    }
    /**
     *获取通知消息数据
     * @param getShareInfoDataType
     */
    private void getNotifyDataInfo(int getShareInfoDataType) {
        // Mirrors getPushDataInfo but calls getNotifyMessageInfo, with the same paging, shared
        // list and retry handling, including the shared mRetryCount.
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        service.getNotifyMessageInfo(UserManager.getInstance().getUserInfo().getLuyou_token(), TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getId()) ? 0 : Integer.parseInt(UserManager.getInstance().getUserInfo().getId()), mPager).enqueue(new ResultCallback<NotifyMessageInfo>() {
            @Override
            protected void onSuccess(NotifyMessageInfo notifyMessageInfo) {
                super.onSuccess(notifyMessageInfo);
                Log.e(TAG, "setServicePushToken onSuccess: " + notifyMessageInfo);
                if(notifyMessageInfo!=null&&notifyMessageInfo.getData()!=null&&notifyMessageInfo.getData().size()>0){
                    if (mPager == 0) {
                        mPushAndNotifyInfos.clear();
                        mPushAndNotifyInfos.addAll(notifyMessageInfo.getData());
                        mAdapter.setData(mPushAndNotifyInfos);
                    } else {
                        mAdapter.addData(mPushAndNotifyInfos.size(), notifyMessageInfo.getData());
                    }
                    mPager = notifyMessageInfo.getLastId();
                }
                finishGotShareInfoData(getShareInfoDataType);
            }

            @Override
            public void onFailure(Call<NotifyMessageInfo> call, Throwable t) {
                super.onFailure(call, t);
                finishGotShareInfoData(TYPE_FAILED_ACCESS_SHARE_INFO_DATA);
                if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                    finishRefresh();
                } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                    finishLoadMore();
                }
            }

            @Override
            protected void onResponseFailure(Response<NotifyMessageInfo> response) {
                super.onResponseFailure(response);
                Log.e(TAG, "onResponseFailure: type  / pager:" + mPager + " / response" + response.toString());
                if (response.code() == 400) {
                    if (mRetryCount++ < 5) {
                        getPushData(getShareInfoDataType);
                    } else {
                        finishGotShareInfoData(getShareInfoDataType);
                    }
                } else {
                    finishGotShareInfoData(getShareInfoDataType);
                }
            }
        });
    }

    private void finishGotShareInfoData(int getShareInfoDataType) {
        //只有单独请求的时候才关闭loading dialog，调用finishRefrsh和finishLoadMore的使用不需要关闭loading dialog
        if (getShareInfoDataType == TYPE_JUSTGET_SHARE_INFO_DATA || getShareInfoDataType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) {
            // The failure code also hides the dialog here, so a failed refresh or load-more closes
            // any loading dialog as well.
            hideLoadingDialog();
        }

        if (mNeedShowTip) {
            if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                finishRefresh();
            } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                finishLoadMore();
            }
            // Checked independently of the refresh and load-more branches, since the failure code
            // matches neither of them.
            if (getShareInfoDataType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) {
                ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                hideLoadingDialog();
            }
        } else {
            mNeedShowTip = true;
        }

        // Runs for every outcome. For example, a first load that returns nothing leaves the list
        // empty, so the tip is shown, and any later page with data hides it.
        if (mLuyouRefreshView != null) {
            if (mFrom == PushAndNotifyManager.FROM_NOTIFY_ENTRY) {
                mLuyouRefreshView.setTvNoDataTip(mPushAndNotifyInfos == null || mPushAndNotifyInfos.isEmpty(), "暂无通知消息");
            } else {
                mLuyouRefreshView.setTvNoDataTip(mPushAndNotifyInfos == null || mPushAndNotifyInfos.isEmpty(), "暂无推送消息");
            }
        }
    }

    private void finishRefresh() {
        if (null != mLuyouRefreshView) {
            mLuyouRefreshView.finishRefresh();
        }
    }

    private void finishLoadMore() {
        if (mLuyouRefreshView != null) {
            mLuyouRefreshView.finishLoadMore();
        }
    }

    @Override
    public void initData() {
        // The dialog opened here is closed in finishGotShareInfoData, because this request carries
        // the initial-load type.
        showLoadingDialog();
        getPushData(TYPE_JUSTGET_SHARE_INFO_DATA);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        //下拉刷新加载最新
        mPager = 0;
        // mPager was reset to 0 just above, so a non-empty response replaces the list instead of
        // appending. An empty one leaves the old items in place.
        getPushData(TYPE_REFRESH_SHARE_INFO_DATA);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Waits 2000 ms before requesting the next page. The no-argument Handler posts to the
        // calling thread's Looper.
        new Handler().postDelayed(() -> {
            getPushData(TYPE_LOADMORE_SHARE_INFO_DATA);
        }, 2000);
    }
}
