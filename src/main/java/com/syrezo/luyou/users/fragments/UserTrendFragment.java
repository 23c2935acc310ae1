/*
 * Lists one user's posts in a paged pull-to-refresh list and marks each item as starting a new
 * year or a new day. newInstance stores the user id in the arguments, onCreate reads it back,
 * initView builds the adapter over mList, and initData loads the first page. dynamicData fetches
 * one page per call, keyed by mPager, a cursor taken from the previous answer's lastId. getData
 * computes the year/day marks using static state carried across pages. finishGotShareInfoData then
 * ends the spinner or loading dialog and sets the empty tip. setEnableRefresh takes effect only if
 * called before initView, which is its only reader.
 */
package com.syrezo.luyou.users.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.syrezo.luyou.common.base.BaseAbFragment;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.usercenter.TrendBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.adapters.UserTrendAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class UserTrendFragment extends BaseAbFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String ARG_PARAM1 = "param";
    LuyouRefreshView mLuyouRefreshView;

    private static String TAG = "UserTrendFragment";
    private String userId;

    private UserTrendAdapter mAdapter;
    private ShareReuseFragment.OnFinishedRefresh mFinishedRefresh;
    /**
     * Read once in initView and passed to the refresh view.
     */
    private boolean enabledRefresh = true;

    private boolean mNeedShowTip = true;

    /**
     * Paging cursor: 0 asks for the first page and makes a successful answer replace the list;
     * after each non-empty page it becomes that answer's lastId.
     */
    private int mPager = 0;
    private List<TrendBean.DataBean> mList = new ArrayList<>();
    /**
     * Request kinds: first load, pull refresh and load-more; type 3 is used only as the failure
     * value passed to finishGotShareInfoData.
     */
    public static final int TYPE_JUSTGET_SHARE_INFO_DATA = 0;
    public static final int TYPE_REFRESH_SHARE_INFO_DATA = 1;
    public static final int TYPE_LOADMORE_SHARE_INFO_DATA = 2;
    public static final int TYPE_FAILED_ACCESS_SHARE_INFO_DATA = 3;

    /**
     * Counts retries after HTTP 400 over the fragment's whole life and is never reset, so five
     * retries in total are allowed, not five per request.
     */
    private long mRetryCount;
    /**
     * Year and day of the last item grouped by getData; being static, they are shared by every
     * instance of this fragment and carry over between pages.
     */
    public static String sLastYear = "";
    public static String sLastDay = "";

    public UserTrendFragment() {
        // Required empty public constructor
    }

    public static UserTrendFragment newInstance(String param) {
        UserTrendFragment fragment = new UserTrendFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString(ARG_PARAM1);
        }
    }

    public void setFinishedRefresh(ShareReuseFragment.OnFinishedRefresh finishedRefresh) {
        mFinishedRefresh = finishedRefresh;
    }

    public void setEnableRefresh(boolean enable) {
        enabledRefresh = enable;
    }

    @Override
    protected void refreshData() {
        // Only logs; reloading goes through refreshShareData instead.
        Log.e(TAG, "refreshData: ");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_trend;
    }

    @Override
    public void initView() {
        mLuyouRefreshView = mView.findViewById(R.id.user_trend_view);
        mLuyouRefreshView.setTvNoDataTip(true, "暂无动态");
        mAdapter = new UserTrendAdapter(getActivity(), mList);
        mLuyouRefreshView.initRecyclerView(new LinearLayoutManager(getActivity()), null,
                mAdapter, true);
        mLuyouRefreshView.setDataGottenListener(this);
        mLuyouRefreshView.setEnableRefresh(enabledRefresh);
    }

    @Override
    public void initData() {
        dynamicData(TYPE_JUSTGET_SHARE_INFO_DATA);
    }

    private void dynamicData(int getShareInfoDataType) {
        // An empty id makes no request and calls no finish method, so the loading dialog and
        // spinners are left as they were; userId must be numeric text because it goes through
        // Integer.parseInt.
        if (!TextUtils.isEmpty(userId)) {
            ServiceFactory.getService(AppService.class, AppService.BASE_URL).getDynamicInfo(
                    UserManager.getInstance().getUserInfo().getLuyou_token(),
                    Integer.parseInt(userId),
                    mPager).enqueue(new ResultCallback<TrendBean>() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                protected void onSuccess(TrendBean data) {
                    super.onSuccess(data);
                    Log.e(TAG, "setServicePushToken onSuccess: " + data.toString());
                    // An empty page changes neither the list nor mPager, so the next load-more
                    // asks with the same cursor.
                    if (data != null && data.getData() != null && data.getData().size() > 0) {
                        if (mPager == 0) {
                            mList.clear();
                            mList.addAll(getData(data.getData(), getShareInfoDataType));
                            mAdapter.setData(mList);
                        } else {
                            // Later pages are appended after the current last item, and their
                            // grouping continues from the year and day of the previous page.
                            mAdapter.addData(mList.size(), getData(data.getData(), getShareInfoDataType));
                        }
                        mPager = data.getLastId();
                    }

                    finishGotShareInfoData(getShareInfoDataType);

                }

                @Override
                public void onFailure(Call<TrendBean> call, Throwable t) {
                    super.onFailure(call, t);
                    // The failure type shows the toast and hides the dialog, but ends no spinner,
                    // so the request's own type is checked next to stop the pull or load-more
                    // animation.
                    finishGotShareInfoData(TYPE_FAILED_ACCESS_SHARE_INFO_DATA);
                    if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                        finishRefresh();
                    } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                        finishLoadMore();
                    }
                }

                // response code = 400  --> token invalid
                @Override
                protected void onResponseFailure(Response<TrendBean> response) {
                    super.onResponseFailure(response);
                    Log.e(TAG, "onResponseFailure: type " + " / pager:" + mPager + " / response" + response.toString());
                    // The post-increment checks the old count, so counts 0 through 4 retry with
                    // the same request type; after that the request is finished with its original
                    // type.
                    if (response.code() == 400 && mRetryCount++ < 5) {
                        dynamicData(getShareInfoDataType);
                    } else {
                        finishGotShareInfoData(getShareInfoDataType);
                    }
                }
            });
        }

    }


    private void finishRefresh() {
        if (mLuyouRefreshView != null)
            mLuyouRefreshView.finishRefresh();
    }

    private void finishLoadMore() {
        if (mLuyouRefreshView != null)
            mLuyouRefreshView.finishLoadMore();
    }

    private void finishGotShareInfoData(int getShareInfoDataType) {

        //need to dismiss load dialog
        // Not once the fragment has left its activity, as when the user left before the answer came.
        if ((getShareInfoDataType == TYPE_JUSTGET_SHARE_INFO_DATA || getShareInfoDataType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) && getActivity() != null) {
            ((BaseActivity) getActivity()).hideLoadingDialog();
        }

        // The listener is notified after every finished request, whether it succeeded or failed.
        if (mFinishedRefresh != null) {
            mFinishedRefresh.onFinishedRefresh();
        }
        if (mNeedShowTip) {
            if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                finishRefresh();
            } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                finishLoadMore();
            } else if (getShareInfoDataType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) {
                ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideLoadingDialog();
            }
        } else {
            // When the flag is off, spinner handling and the toast are skipped once, and the flag
            // is set back on for the next request.
            mNeedShowTip = true;
        }


        // The empty tip is shown exactly when mList holds no items.
        if (mLuyouRefreshView != null)
            mLuyouRefreshView.setTvNoDataTip(!(null != mList && !mList.isEmpty()), "暂无分享");
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {

    }

    public void refreshShareData() {
        // Resetting the cursor makes a successful answer replace the list instead of appending to
        // it.
        mPager = 0;
        dynamicData(TYPE_REFRESH_SHARE_INFO_DATA);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The fetch starts 2000 ms later and uses mPager as it is at that time.
        new Handler().postDelayed(() -> dynamicData(TYPE_LOADMORE_SHARE_INFO_DATA), 2000);
    }

    /**
     * Sets two marks on each item: the first when its year differs from the previous item's, the
     * second when its day differs from the last recorded day. Example from a reset: (1990, 04-27)
     * gives true,true; a second (1990, 04-27) gives false,false; (1990, 04-28) gives false,true;
     * (1991, 04-28) gives true,false.
     */
    public static List<TrendBean.DataBean> getData(List<TrendBean.DataBean> trends, int getShareInfoDataType) {
        // Only a first load or a refresh restarts grouping; load-more keeps the marks from the
        // previous page.
        if (TYPE_REFRESH_SHARE_INFO_DATA == getShareInfoDataType || getShareInfoDataType == TYPE_JUSTGET_SHARE_INFO_DATA) {
            sLastYear = "";
            sLastDay = "";
        }

        List<TrendBean.DataBean> list = new ArrayList<>();
        for (int i = 0; i < trends.size(); i++) {
            //年 1990
            String timeYear = trends.get(i).getTimeYear();
            //日 04-27
            String timeDay = trends.get(i).getTimeDay();
            TrendBean.DataBean dataBean;
            if (!timeYear.equals(sLastYear)) {
                sLastYear = timeYear;
                // When the year changes, the day is still compared with the last day, so the same
                // day text in a new year does not set the day mark.
                if (!timeDay.equals(sLastDay)) {
                    dataBean = new TrendBean.DataBean(true, true, trends.get(i));
                    sLastDay = timeDay;
                } else {
                    dataBean = new TrendBean.DataBean(true, false, trends.get(i));
                }
            } else {
                if (!timeDay.equals(sLastDay)) {
                    sLastDay = timeDay;
                    dataBean = new TrendBean.DataBean(false, true, trends.get(i));

                } else {
                    dataBean = new TrendBean.DataBean(false, false, trends.get(i));
                }
            }
            list.add(dataBean);
        }
        return list;
    }


}
