/*
 * Shows one list of shares as a two-column staggered grid and fetches it page by page from
 * AppService, using the list type, tag id and user id given to newInstance. The cursor `pager`
 * holds the last id returned by the server: at 0 a response replaces the list, otherwise it is
 * appended. Each request passes a type code (get, refresh, load more) that finishGotShareInfoData
 * uses to close the matching dialog or spinner and to update the no-data tip. Sticky EventBus
 * subscriptions keep the list in step with reloads, like changes and deletions made elsewhere.
 * They are registered in initView and removed in onDestroyView.
 */
package com.syrezo.luyou.common.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.adapters.ShareInfoAdapter;
import com.syrezo.luyou.common.base.BaseAbFragment;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ShareDetailUserInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.model.share.ShareInforStaggeredIData;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.common.widget.StaggeredDividerItemDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 不包括tabLayout的分享页  每个tab下的Fragment
 **/
public class ShareReuseFragment extends BaseAbFragment implements OnRefreshListener, OnLoadMoreListener, ShareInfoAdapter.OnItemClickListener {
    public static final String TITLE_SEARCHTAG = "searchTag"; // 搜索标签的类型

    /**
     * Sent to the server unchanged as the list type and set from ARG_TYPE in onCreate. It also
     * selects the friends no-data tip, and it is compared with a like event's type so a fragment
     * ignores the events its own type posted.
     */
    public String typeServier = "";
    // 0  获取数据（默认）   1 刷新数据  2 加载更多     3 获取数据失败
    public static final int TYPE_JUSTGET_SHARE_INFO_DATA = 0;
    public static final int TYPE_REFRESH_SHARE_INFO_DATA = 1;
    public static final int TYPE_LOADMORE_SHARE_INFO_DATA = 2;
    public static final int TYPE_FAILED_ACCESS_SHARE_INFO_DATA = 3;

    private static final String ARG_TYPE = "param1"; // typeServier / 标签名称
    private static final String ARG_TAG_ID = "param2"; // 标签id
    private static final String ARG_USER_ID = "param3"; // 用户id
    public static final String TITLE_ALL = "all";
    public static final String TITLE_FRIEMD = "friends";
    public static final String TITLE_MYSHARE = "self";
    public static final String TAG = "ShareReuseFragment";
    /**
     * Receives the server's total count after each successful request, but only for fragments
     * whose tag_Id is non-zero.
     */
    public interface TotalCountNumnerIn{
        void totalCount(int totalCount);
    }
    LuyouRefreshView mLuyouRefreshView;
    private ShareInfoAdapter mAdapter;
    private List<ShareInforStaggeredIData.DataBean> mList;
    /**
     * Sent with every request; only a non-zero value makes successful responses report their total
     * count to mTotalCountNumnerIn.
     */
    public int tag_Id = 0;
    /**
     * Set back to 0 by initView, refreshShareData and the UpdateShareInfo event so the next
     * response replaces the list; after that it takes the response's lastId.
     */
    private int pager; // 分页的起始号
    private UserInfo mUserInfo;
    private TotalCountNumnerIn mTotalCountNumnerIn;
    private OnFinishedRefresh mFinishedRefresh;
    /**
     * When false, the next finishGotShareInfoData skips closing the refresh or load-more spinner
     * and the failure toast, then sets this back to true. Only the UpdateShareInfo event clears
     * it, so the reload it starts runs without those UI steps.
     */
    private boolean mNeedShowTip = true;// 是否需要对刷新动画进行调整
    /**
     * When empty or null, requests use the logged-in user's id instead.
     */
    private String userId = "";
    private boolean enabledRefresh = true;// 开启下拉刷新
    /**
     * Counts retries after HTTP 400 responses. It is reset only in onDestroyView, so the limit
     * applies to all requests made during one view's lifetime.
     */
    private int mRetryCount = 0;

    /**
     * The callback runs after every finished request, whether it succeeded or failed.
     */
    public void setFinishedRefresh(OnFinishedRefresh finishedRefresh) {
        mFinishedRefresh = finishedRefresh;
    }

    /**
     * Only stores the flag; initView applies it once, so it must be called before the view is
     * created to have an effect.
     */
    public void setEnableRefresh(boolean enableRefresh) {
        enabledRefresh = enableRefresh;
    }

    public interface OnFinishedRefresh{
        void onFinishedRefresh();
    }

    /**
     * 分享页内容更新后，更新list
     *
     * @param msg
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusConflag.UpdateShareInfo msg) {
        // Reloads the first page with the refresh code while mNeedShowTip is false. Because the
        // subscription is sticky, an event posted before initView registers is delivered as soon
        // as registration happens.
        if (msg != null) {
            mNeedShowTip = false;
            pager = 0;
            getShareInfoData(TYPE_REFRESH_SHARE_INFO_DATA);
        }
    }

    /**
     * 更新点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusConflag.UpdateZanEvent msg) {
        // Handles two forms of event. With a DataBean, the item is found by share id, because the
        // event may come from a list with a different order. Without one, the position in the
        // event is used together with the like state the event carries.
        if (msg != null) {
            if (null != mList && !mList.isEmpty()) {
                ShareInforStaggeredIData.DataBean dataBean = msg.getDataBean();
                if (dataBean != null) {
                    // 分享页内容点击点赞按钮时return
                    if (!typeServier.equals(msg.getTypeServier())) {
                        int count = mList.size();
                        for (int i = 0; i < count; i++) {
                            ShareInforStaggeredIData.DataBean item = mList.get(i);
                            // Only the first item with a matching shareContentsId is updated,
                            // because the loop breaks once it finds it.
                            if (null != item && item.getShareContentsId() == dataBean.getShareContentsId()) {
                                refreshTargetItem(item, dataBean.getIssLike(), dataBean.getLikeNums(), i);
                                break;
                            }
                        }
                    }
                } else {
                    if (mList == null || mList.isEmpty()) {
                        return;
                    }
                    int srcPosition = msg.getSrcItemPosition();
                    // The position is checked against the current list size, because the list may
                    // have changed since the event was posted.
                    if (srcPosition > -1 && srcPosition < mList.size()) {
                        ShareInforStaggeredIData.DataBean item = mList.get(srcPosition);
                        if (item != null) {
                            refreshTargetItem(item, msg.getIsLike(), msg.getLikeNums(), srcPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the new like state into the list's own item and rebinds only that cell; refreshUI is
     * set so the adapter can tell that this is a state change.
     */
    private void refreshTargetItem(ShareInforStaggeredIData.DataBean dataBean, int isLike, int likeNums, int srcPosition) {
        dataBean.setRefreshUI(true);
        dataBean.setIssLike(isLike);
        dataBean.setLikeNums(likeNums);
        // 刷新当前页面元素：点赞，数量
        mAdapter.notifyItemChanged(srcPosition);
    }

    /**
     * 处理删除分享
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventBusConflag.DeleteShareEvent msg) {
        if (msg != null) {
            // Only deletions posted with from == 1 are applied here; all other deletions are
            // ignored.
            if (msg.getFrom() != 1) {
                return;
            }
            if (mList == null || mList.isEmpty()) {
                return;
            }
            //刷新列表
            int srcPosition = msg.getSrcItemPosition();
            // Removal is followed by a range change from the removed index to the end so later
            // cells rebind with their new positions. For example, with 5 items, removing index 1
            // notifies removal at 1 and then a change starting at 1 for the 4 items that remain.
            if (srcPosition > -1 && srcPosition < mList.size()) {
                mList.remove(srcPosition);
                mAdapter.notifyItemRemoved(srcPosition);
                mAdapter.notifyItemRangeChanged(srcPosition, mAdapter.getItemCount());
            }
        }
    }

    /**
     * With no user id argument, requests fall back to the logged-in user's id.
     */
    public static ShareReuseFragment newInstance(String typeIsAll, int tagid) {
        ShareReuseFragment fragment = new ShareReuseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, typeIsAll);
        args.putInt(ARG_TAG_ID, tagid);
        fragment.setArguments(args);
        return fragment;
    }

    public static ShareReuseFragment newInstance(String typeIsAll, int tagid, String currUserId) {
        ShareReuseFragment fragment = new ShareReuseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, typeIsAll);
        args.putInt(ARG_TAG_ID, tagid);
        args.putString(ARG_USER_ID, currUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user info is taken once at creation; its token and id are used for every fetch and
        // like request this fragment makes.
        mUserInfo = UserManager.getInstance().getUserInfo();
        if (getArguments() != null) {
            typeServier = getArguments().getString(ARG_TYPE);
            tag_Id = getArguments().getInt(ARG_TAG_ID, 0);
            // getString returns null when the key is absent, and TextUtils.isEmpty treats that the
            // same as empty in getShareInfoData.
            userId = getArguments().getString(ARG_USER_ID);
            LogUtils.e(TAG, "onCreate: " + tag_Id);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_all;
    }

    /**
     * 注册事件：每个新的界面都注册，onDestroyView 时注销
     */
    @Override
    public void initView() {
        mLuyouRefreshView = mView.findViewById(R.id.luyou_refresh_view);
        mList = new ArrayList<>();
        pager = 0; // a new view's list starts again from the first page
        mAdapter = new ShareInfoAdapter(getActivity(), mList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);  //设置grid样式，2列
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);  //移除itemview的缝隙
        mAdapter.setOnItemClickListener(this);
        mLuyouRefreshView.initRecyclerView(layoutManager, new StaggeredDividerItemDecoration(getActivity(), 7.0F, 2), mAdapter, true);
        // Hands this fragment, which implements the refresh and load-more listeners, to the view.
        mLuyouRefreshView.setDataGottenListener(this);

        // The tip starts out visible; finishGotShareInfoData later shows or hides it depending on
        // whether the list is empty.
        if (typeServier.equals(TITLE_FRIEMD)) {
            mLuyouRefreshView.setTvNoDataTip(true, "\u6682\u65e0\u597d\u53cb\u5206\u4eab");
        } else {
            mLuyouRefreshView.setTvNoDataTip(true, "\u6682\u65e0\u5206\u4eab");
        }
        mLuyouRefreshView.setEnableRefresh(enabledRefresh);
        // Registration comes last so that sticky events delivered right away find mList and
        // mAdapter already built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        //    启动加载框，加载分享数据
        showLoadingDialog();
        // Uses the plain-get code so the loading dialog opened just above is hidden again in
        // finishGotShareInfoData.
        getShareInfoData(TYPE_JUSTGET_SHARE_INFO_DATA);
    }

    /**
     * Resetting the cursor first makes the response replace the list instead of being appended to
     * it.
     */
    public void refreshShareData(){
        pager = 0;
        getShareInfoData(TYPE_REFRESH_SHARE_INFO_DATA);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        refreshShareData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Starts the load-more request after 2000 ms; it sends the current cursor, so its result
        // is appended.
        new Handler().postDelayed(() -> getShareInfoData(TYPE_LOADMORE_SHARE_INFO_DATA), 2000);
    }

    /**
     * 获取数据
     * pager = lastid
     *
     * @param getShareInfoDataType 0  初始获取数据（默认）   1 刷新数据  2 加载更多
     */
    public void getShareInfoData(int getShareInfoDataType) {
        LogUtils.d(TAG, "getShareInfoData"
                + ", userId: " + UserInfo.getInstance().getId() + ", typeServier: " + typeServier
                + ", pager: " + pager + ", tag_Id: " + tag_Id);
        // The request carries the token, the target or own user id, the list type, the cursor and
        // the tag id.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).
                getShareInInfoStaggered(mUserInfo.getLuyou_token(), TextUtils.isEmpty(userId) ? mUserInfo.getId() : userId, typeServier, pager, tag_Id)
                .enqueue(new ResultCallback<ShareInforStaggeredIData>() {
                    @Override
                    protected void onSuccess(ShareInforStaggeredIData data) {
                        super.onSuccess(data);
                        if (data != null) {
                            LogUtils.d("TAF  ", "onSuccess: " + data.toString() + ", totalCount: " + data.getTotalCount());
                            if (tag_Id != 0 && null != mTotalCountNumnerIn) {
                                mTotalCountNumnerIn.totalCount(data.getTotalCount());
                            }
                            if (data.getData() != null) {
                                // Worked example: the first response arrives with pager 0,
                                // replaces the list, and sets pager to its lastId, say 42. The
                                // next load-more sends 42 and appends its items at index
                                // mList.size().
                                if (pager == 0) {
                                    mList.clear();
                                    mList.addAll(data.getData());
                                    mAdapter.setData(mList);
                                } else {
                                    mAdapter.addData(mList.size(), data.getData());
                                }
                                // The cursor moves only when the data list is non-null, so an
                                // empty body keeps the current position for the next request.
                                pager = data.getLastId();
                            }
                        }
                        // Runs even when the body or its data is null, so the dialog and spinners
                        // still close.
                        finishGotShareInfoData(getShareInfoDataType);
                    }

                    @Override
                    public void onFailure(Call<ShareInforStaggeredIData> call, Throwable t) {
                        super.onFailure(call, t);
                        // Code 3 hides the dialog and toasts, but finishGotShareInfoData never
                        // closes the refresh or load-more spinner for code 3, so they are closed
                        // here based on the original request type.
                        finishGotShareInfoData(TYPE_FAILED_ACCESS_SHARE_INFO_DATA);
                        if (getShareInfoDataType == TYPE_REFRESH_SHARE_INFO_DATA) {
                            finishRefresh();
                        } else if (getShareInfoDataType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                            finishLoadMore();
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<ShareInforStaggeredIData> response) {
                        super.onResponseFailure(response);
                        LogUtils.e(TAG, "onResponseFailure: type " + typeServier + " / pager:" + pager + " / response" + response.toString());
                        // Only HTTP 400 is retried, using the same type and cursor. Because of the
                        // post-increment, a limit of 3 allows retries while the counter is 0, 1
                        // and 2; the fourth 400 finishes the request. Other codes finish at once.
                        if (response.code() == 400 && mRetryCount++ < GET_DATA_RETRY_COUNT) {
                            getShareInfoData(getShareInfoDataType);
                        } else finishGotShareInfoData(getShareInfoDataType);
                    }
                });
    }

    private void finishRefresh() {
        if (null != mLuyouRefreshView) mLuyouRefreshView.finishRefresh();
    }

    private void finishLoadMore() {
        if (null != mLuyouRefreshView) mLuyouRefreshView.finishLoadMore();
    }

    /**
     * 获取分享数据完成
     *
     * @param getType
     */
    private void finishGotShareInfoData(int getType) {
        // This cast requires the host activity to be a BaseActivity.
        if (getType == TYPE_JUSTGET_SHARE_INFO_DATA || getType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) {   //加载时，关闭dialog
            if (getActivity() != null)
                ((BaseActivity) getActivity()).hideLoadingDialog();
        }

        // The parent is notified after every request, including failed ones and quiet reloads.
        if (null != mFinishedRefresh) {
            mFinishedRefresh.onFinishedRefresh(); // 请求完成，整体父控件刷新
        }
        if (mNeedShowTip) {
            if (getType == TYPE_REFRESH_SHARE_INFO_DATA) {
                finishRefresh();
            } else if (getType == TYPE_LOADMORE_SHARE_INFO_DATA) {
                finishLoadMore();
            } else if (getType == TYPE_FAILED_ACCESS_SHARE_INFO_DATA) {
                ToastUtil.showMessage(BaseApplication.getInstance(), "\u8bbf\u95ee\u5931\u8d25\uff01");
                if (getActivity() != null)
                    ((BaseActivity) getActivity()).hideLoadingDialog();
            }
        } else {
            mNeedShowTip = true;
        }
        // Whether the no-data tip shows is recomputed from the list after every request, including
        // failed ones.
        if (mLuyouRefreshView != null) {
            if (typeServier.equals(TITLE_FRIEMD)) {
                mLuyouRefreshView.setTvNoDataTip(mList == null || mList.isEmpty(), "\u6682\u65e0\u597d\u53cb\u5206\u4eab");
            } else {
                mLuyouRefreshView.setTvNoDataTip(mList == null || mList.isEmpty(), "\u6682\u65e0\u5206\u4eab");
            }
        }
    }


    /**
     * 点击跳转详细数据详细界面
     */
    @Override
    public void onItemClick(ShareInforStaggeredIData.DataBean dataBean, int position) {
        // Opens the detail route with the author's nickname and avatar, the share id and the
        // item's list position.
        ARouter.getInstance().build("/share/sharedetail").withSerializable("shareDetaileInfo", new ShareDetailUserInfo(dataBean.getNickname(), dataBean.getAvatar(), dataBean.getShareContentsId(), position)).navigation();
    }

    @Override
    public void onItemZanClick(int position) {
        // The visitor flag defaults to true when it is unset. In visitor mode the user is sent to
        // the registration prompt and no like request is made.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {  // 游客模式
            ((BaseActivity) getActivity()).navToRegisterTip();
            return;
        }
        // The adapter's position indexes mList directly.
        ShareInforStaggeredIData.DataBean dataBean = mList.get(position);
        getIsLikeService(dataBean, dataBean.getShareContentsId(), position);
    }

    /**
     * 跳转到用户界面
     */
    @Override
    public void onSkipToUserDetail(ShareInforStaggeredIData.DataBean dataBean) {
        // The author's numeric id is passed as a string under "identify".
        ARouter.getInstance().build("/users/userprofile").withCharSequence("identify", String.valueOf(dataBean.getUserId())).navigation();
    }

    /**
     * 点赞或取消
     *
     * @param dataBean        列表数据
     * @param shareContentsId 分享id
     * @param position        列表位置
     */
    private void getIsLikeService(ShareInforStaggeredIData.DataBean dataBean, int shareContentsId, int position) {
        // Toggles the like on the server. On success the item's state is flipped locally instead
        // of being read from the response, and then an UpdateZanEvent tagged with this fragment's
        // type is posted.
        String tokenStr = mUserInfo.getLuyou_token();
        String userid = mUserInfo.getId();
        LogUtils.e(TAG, "getIsLikeService: canshu ：userid: " + userid + " /contentId: " + shareContentsId);
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getIsLikes(tokenStr, userid, shareContentsId).enqueue(new ResultCallback<EdiShareContentBean>() {
            @Override
            protected void onSuccess(EdiShareContentBean data) {
                super.onSuccess(data);
                LogUtils.e(TAG, "onSuccess: " + dataBean.toString());
                //  赞变化，更新数量和状态
                int isLike = dataBean.getIssLike();
                int count = dataBean.getLikeNums();
                dataBean.setRefreshUI(true);
                // The count never drops below 0. For example, liked with 5 becomes unliked with 4;
                // unliked with 0 becomes liked with 1; liked with 0 stays at 0.
                count = isLike == 1 ? (count == 0 ? 0 : count - 1) : (count == 0 ? 1 : count + 1);
                dataBean.setLikeNums(count);
                isLike = isLike == 0 ? 1 : 0;
                dataBean.setIssLike(isLike);
                mAdapter.notifyItemChanged(position);
                // The event carries this fragment's type, so fragments of the same type skip it
                // and the others match the share by id.
                EventBus.getDefault().post(new EventBusConflag.UpdateZanEvent(typeServier, dataBean));
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
            }

            @Override
            protected void onResponseFailure(Response<EdiShareContentBean> response) {
                super.onResponseFailure(response);
            }

            @Override
            public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                super.onFailure(call, t);
                // Shows a toast with a fixed message.
                ToastUtil.showMessage(BaseApplication.getInstance(), "\u8bbf\u95ee\u5931\u8d25\uff01");
                LogUtils.e(TAG, "getIsLikeService: onFailure: ");
            }
        });
    }

    /**
     * 用于给父控件tagId != 0的时候显示到对应的子控件上面
     */
    public void setTotalCountNumnerIn(TotalCountNumnerIn totalCountNumnerIn) {
        mTotalCountNumnerIn = totalCountNumnerIn;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every sticky event from the default bus stops a later view of this fragment
        // from receiving them again when it registers; this also clears sticky events for all
        // other subscribers.
        mRetryCount = 0;
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void refreshData() {

    }
}
