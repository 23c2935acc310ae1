/*
 * Shows the current user's likes in a pull-to-refresh list and opens the liked content's detail
 * page when a row is tapped. onCreate builds the list and starts a first full load. Pull-down and
 * load-more gestures both go through getAgreeInfos, which asks the like-list endpoint for one page
 * and feeds the adapter. The request callbacks share agreeInfos and the paging cursor
 * lastLoadIndex with the activity. The success and failure handlers end in finishGottenData, which
 * stops the matching spinner and toggles the empty tip.
 */
package com.syrezo.luyou.share.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ShareDetailUserInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.share.AgreeInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.RecycleViewDivider;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.adapters.AgreesAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/share/agrees")
public class AgreesActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener, AgreesAdapter.OnOperClickListener {

    private static final String TAG = AgreesActivity.class.getSimpleName();

    /**
     * Rows handed to the adapter. A refresh replaces it with the server's list and load-more
     * appends to it, so it holds every page fetched since the last refresh.
     */
    private List<AgreeInfo.DataBean> agreeInfos = new ArrayList<>();

    private AgreesAdapter mAdapter;
    private LuyouRefreshView mLuyouRefreshView;

    /**
     * Paging cursor holding the lastId reported by the last non-empty page, which load-more sends
     * back. It stays 0 until a page arrives, and a refresh ignores it and sends 0.
     */
    private int lastLoadIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.title_bar_bg).init();
        setContentView(R.layout.activity_agrees_list);
        initViews();

        // The dialog is dismissed by finishGottenData once the first request ends.
        showLoadingDialog();
        getAgreeInfos(true);
    }

    private void initViews() {
        mLuyouRefreshView = findViewById(R.id.agrees_list_refreshLayout);
        mAdapter = new AgreesAdapter(this);
        mLuyouRefreshView.initRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false),
                new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelSize(R.dimen.dp_1),
                        getResources().getColor(R.color.list_item_divider),getResources().getDimensionPixelSize(R.dimen.dp_15),
                        0, getResources().getDimensionPixelSize(R.dimen.dp_1), 0), mAdapter, false);
        // The listener passed in is this activity, which implements both gesture interfaces, so
        // onRefresh and onLoadMore below receive the pull-down and load-more gestures.
        mLuyouRefreshView.setDataGottenListener(this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getAgreeInfos(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getAgreeInfos(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared wrap-up for one request: it hides the loading dialog, ends whichever spinner matches
     * the request kind, and shows the empty tip only when no rows are held. Because the tip reads
     * the held list, a failed load-more after earlier pages leaves the tip hidden.
     */
    private void finishGottenData(final boolean isPullDownRefresh) {
        hideLoadingDialog();
        if (mLuyouRefreshView != null) {
            if (isPullDownRefresh) {
                mLuyouRefreshView.finishRefresh();
            } else {
                mLuyouRefreshView.finishLoadMore();
            }

            mLuyouRefreshView.setTvNoDataTip(agreeInfos == null || agreeInfos.isEmpty(), "暂无点赞");
        }
    }

    /**
     * Fetches one page of likes. A refresh (true) asks from lastId 0 and replaces the list, while
     * load-more (false) asks from lastLoadIndex and appends. Example: a refresh returns 20 rows
     * with lastId 37, so the next load-more sends 37 and adds its rows after those 20.
     */
    private void getAgreeInfos(final boolean isPullDownRefresh) {
        final String token = UserInfo.getInstance().getLuyou_token();
        final String userId = UserInfo.getInstance().getId();

        final StringBuffer sb = new StringBuffer("getAgreeInfos:\n");
        sb.append("userId:").append(userId).append(", lastId:").append(lastLoadIndex);

        LogUtils.e(TAG, sb.toString());
        Call<AgreeInfo> call = ServiceFactory.getService(AppService.class, AppService.BASE_URL).getLikeLists(token, userId, isPullDownRefresh ? 0 : lastLoadIndex);
        call.enqueue(new ResultCallback<AgreeInfo>() {
            @Override
            protected void onSuccess(AgreeInfo response) {
                super.onSuccess(response);

                // A null body or any code other than "200" ends the request without touching the
                // list or the cursor.
                if (response == null || !"200".equals(response.getCode())) {
                    finishGottenData(isPullDownRefresh);
                    return;
                }

                LogUtils.e(TAG, "onSuccess, data: " + response.toString());

                // An empty page changes nothing, so the cursor stays put and repeated load-more
                // requests send the same lastId.
                if (response.getData() != null && response.getData().size() > 0) {
                    if (isPullDownRefresh) {
                        agreeInfos = response.getData();
                        lastLoadIndex = response.getLastId();
                    } else {
                        agreeInfos.addAll(response.getData());
                        lastLoadIndex = response.getLastId();
                    }
                    mAdapter.setData(agreeInfos);
                }

                finishGottenData(isPullDownRefresh);
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                finishGottenData(isPullDownRefresh);
            }

            @Override
            public void onResponse(final Call<AgreeInfo> call, final Response<AgreeInfo> response) {
                super.onResponse(call, response);

                int code = response.code();
                // This override only logs status 500 and ends no spinner itself.
                if (code == 500) {
                    LogUtils.e(TAG, "onResponse: " + code);
                }
            }

            @Override
            protected void onResponseFailure(final Response<AgreeInfo> response) {
                super.onResponseFailure(response);
                finishGottenData(isPullDownRefresh);
                // This is the only failure path here that shows a toast; the others just stop the
                // spinner.
                ToastUtil.showMessage(AgreesActivity.this, "访问失败！");
                LogUtils.e(TAG, "onResponseFailure: " + response.toString());
            }

            @Override
            public void onFailure(final Call<AgreeInfo> call, final Throwable t) {
                super.onFailure(call, t);
                finishGottenData(isPullDownRefresh);
            }
        });
    }

    @Override
    public void onItemClick(int position, List<AgreeInfo.DataBean> mAgreeInfos) {
        // position indexes the list the adapter passes in. The detail page receives the current
        // user's nickname and avatar from UserManager, plus the liked content id and row position,
        // under the key "shareDetaileInfo".
        AgreeInfo.DataBean shareDetailInfo = mAgreeInfos.get(position);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        ARouter.getInstance().build("/share/sharedetail")
                .withSerializable("shareDetaileInfo", new ShareDetailUserInfo(userInfo.getNickname(), userInfo.getAvatar(), shareDetailInfo.getContentId(), position))
                .navigation();
    }
}
