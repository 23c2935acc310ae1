/*
 * Lists comments left for the current user, lets the user reply to one of them, and opens the
 * commented content when a row is tapped. getCommentInfos fetches one cursor-paged page for a
 * refresh or a load-more, keeps the rows in mCommentInfos and the next lastId in lastLoadIndex,
 * and finishGottenData closes the spinner. Replying needs a fixed order: onReplyClick stores the
 * chosen row in mCurrCommentInfo and shows the input view, then onSendComment copies the typed
 * text into that row and setCommentReply posts it. Scrolling or touching outside the input view
 * hides it again.
 */
package com.syrezo.luyou.share.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.ShareDetailUserInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.share.CommentInfo;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.KeyboardUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.RecycleViewDivider;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.CommentAndZanView;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.common.views.ShareUserInfoViewGroup;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.adapters.CommentsAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/share/comments")
public class CommentsActivity extends BaseActivity
        implements OnRefreshListener, OnLoadMoreListener, CommentAndZanView.OnCommentChangedListener, CommentsAdapter.OnOperClickListener, CommentsAdapter.OnScrollListener, ShareUserInfoViewGroup.OnTouchOutsideViewListener {

    public static final String TAG = CommentsActivity.class.getSimpleName();

    /**
     * Rows shown by the adapter. A refresh replaces it and load-more appends, so it holds every
     * page fetched since the last refresh.
     */
    private List<CommentInfo.DataBean> mCommentInfos = new ArrayList<>();

    private CommentsAdapter mAdapter;
    private LuyouRefreshView mLuyouRefreshView;

    private ShareUserInfoViewGroup mCommentsActivityRoot;
    private CommentAndZanView mCommentAndZanView;

    /**
     * Cursor for the next page: the lastId from the last non-empty response. A refresh sends 0
     * instead.
     */
    private int lastLoadIndex = 0;

    /**
     * Set by onReplyClick and read by onSendComment and setCommentReply, so it must be set before
     * any send.
     */
    private CommentInfo.DataBean mCurrCommentInfo; //需要评论回复的留言信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.title_bar_bg).init();
        setContentView(R.layout.activity_comments_list);
        initViews();

        showLoadingDialog();
        getCommentInfos(true);
    }

    private void initViews() {
        mLuyouRefreshView = findViewById(R.id.comments_list_refreshLayout);
        mAdapter = new CommentsAdapter(this);
        mLuyouRefreshView.initRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false),
                new RecycleViewDivider(this, LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelSize(R.dimen.dp_1),
                        getResources().getColor(R.color.list_item_divider), getResources().getDimensionPixelSize(R.dimen.dp_15),
                        0, getResources().getDimensionPixelSize(R.dimen.dp_1), 0), mAdapter, false);
        mLuyouRefreshView.setDataGottenListener(this);

        /*评论点赞*/
        mCommentsActivityRoot = findViewById(R.id.activity_comments_root);

        // The input view reports text edits, sends and like taps back to this activity through
        // this listener.
        mCommentAndZanView = findViewById(R.id.input_comment_view);
        mCommentAndZanView.setCommentChangedListener(this);
        KeyboardUtils.controlKeyboardLayout(mCommentsActivityRoot, mCommentAndZanView);

        // Touches outside the input view call onTouchOutSide, which hides the view and drops its
        // text.
        mCommentsActivityRoot.setOnTouchOutSideViewListener(mCommentAndZanView, this);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getCommentInfos(true);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getCommentInfos(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the dialog, ends the spinner that matches the request kind, and shows the empty tip
     * only while no rows are held. Earlier pages therefore keep the tip hidden even when a later
     * request fails.
     */
    private void finishGottenData(final boolean isPullDownRefresh) {
        hideLoadingDialog();
        if (mLuyouRefreshView != null) {
            if (isPullDownRefresh) {
                mLuyouRefreshView.finishRefresh();
            } else {
                mLuyouRefreshView.finishLoadMore();
            }

            mLuyouRefreshView.setTvNoDataTip(mCommentInfos == null || mCommentInfos.isEmpty(), "暂无留言");
        }
    }

    //设置回复评论信息
    private void setCommentReply() {
        // The dialog shown here is hidden in each callback below. The request replies to the
        // author of mCurrCommentInfo with the text that onSendComment stored in its reply field.
        showLoadingDialog();
        final String _token = UserInfo.getInstance().getLuyou_token();   //用户登录token
        final String comment = mCurrCommentInfo.getReply();   //评论
        // The stored user id must parse as an int; otherwise parseInt throws before any request is
        // made.
        final int userId = Integer.parseInt(UserInfo.getInstance().getId());        //用户id
        final String formNickName = UserInfo.getInstance().getNickname(); //昵称
        final String fromAvatar = UserInfo.getInstance().getAvatar();      //头像
        final String toUserId = String.valueOf(mCurrCommentInfo.getFromUserId());
        // An empty string is sent when the target author has no nickname.
        String toNickName = "";
        if (!TextUtils.isEmpty(mCurrCommentInfo.getFromNickname()))
            toNickName = mCurrCommentInfo.getFromNickname();
        final int joinId = mCurrCommentInfo.getJoinId();    //参加Id
        final int contentId = mCurrCommentInfo.getContentId();
        final String type = "replays";

        // Example: a row of type 1 sends replayType 1, and any other type, such as 0 or 2, sends
        // 0.
        final int replayType = mCurrCommentInfo.getType() == 1 ? 1 : 0;//类型 0评论1点赞
        final int commentId = mCurrCommentInfo.getCommentId();   //评论id
        Log.e(TAG, "commentSend: fromUserId: " + userId + "  /fromNickname: " + formNickName + " /fromAvatar: " + fromAvatar +
                "  /type: " + type + "/ toNickname：" + toNickName + "  /toUserId: " + toUserId + " /comment: " + comment + "  /replayType: " + replayType +
                " /replayId: " + joinId + "  /commentId: " + commentId + " /contentId: " + contentId);

        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserComments(_token, userId, formNickName,
                fromAvatar, toUserId, toNickName, type, replayType, joinId, commentId, contentId, comment)
                .enqueue(new ResultCallback<EdiShareContentBean>() {
                    @Override
                    protected void onSuccess(EdiShareContentBean ediShareContentBean) {
                        super.onSuccess(ediShareContentBean);
                        hideLoadingDialog();
                        if (ediShareContentBean == null) {
                            ToastUtil.showMessage(CommentsActivity.this, "回复失败, 请稍后重试");
                            return;
                        }

                        // Only code "200" counts as success; any other code is shown to the user
                        // together with the server's message.
                        if (ediShareContentBean.getCode().equals("200")) {
                            ToastUtil.showMessage(CommentsActivity.this, "回复成功");
                        } else {
                            ToastUtil.showMessage(CommentsActivity.this, "回复失败, code: " + ediShareContentBean.getCode() + ", msg: " + ediShareContentBean.getMsg());
                        }
                    }

                    @Override
                    public void onResponse(final Call<EdiShareContentBean> call, final Response<EdiShareContentBean> response) {
                        // The dialog is hidden here before delegating, as well as in onSuccess and
                        // onResponseFailure.
                        hideLoadingDialog();
                        super.onResponse(call, response);
                    }

                    @Override
                    protected void onResponseFailure(final Response<EdiShareContentBean> response) {
                        super.onResponseFailure(response);
                        hideLoadingDialog();

                        ToastUtil.showMessage(CommentsActivity.this, "回复失败, code: " + response.code() + ", msg: " + response.message());
                    }

                    @Override
                    public void onFailure(final Call<EdiShareContentBean> call, final Throwable t) {
                        hideLoadingDialog();
                        super.onFailure(call, t);
                    }
                });
    }


    /**
     * Pages through the comment list. A refresh asks from 0 and replaces mCommentInfos, while
     * load-more asks from lastLoadIndex and appends. Example: a refresh returning lastId 52 makes
     * the next load-more send 52.
     */
    private void getCommentInfos(final boolean isPullDownRefresh) {
        final String token = UserInfo.getInstance().getLuyou_token();
        final String userId = UserInfo.getInstance().getId();

        final StringBuffer sb = new StringBuffer("getCommentInfos:\n");
        sb.append("userId:").append(userId).append(", lastId:").append(lastLoadIndex);

        LogUtils.e(TAG, sb.toString());
        Call<CommentInfo> call = ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserCommentLists(token, userId, isPullDownRefresh ? 0 : lastLoadIndex);
        call.enqueue(new ResultCallback<CommentInfo>() {
            @Override
            protected void onSuccess(CommentInfo response) {
                super.onSuccess(response);

                LogUtils.e(TAG, "onSuccess, data: " + response);

                // Rows and cursor change only for code "200" with a non-empty page. Any other
                // result still reaches finishGottenData, which leaves the earlier rows in place
                // and bases the empty tip on them.
                if (response != null && response.getCode().equals("200")) {
                    if (response.getData() != null && response.getData().size() > 0) {
                        if (isPullDownRefresh) {
                            mCommentInfos = response.getData();
                            lastLoadIndex = response.getLastId();
                        } else {
                            mCommentInfos.addAll(response.getData());
                            lastLoadIndex = response.getLastId();
                        }
                        mAdapter.setData(mCommentInfos);
                    }
                }

                finishGottenData(isPullDownRefresh);
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                finishGottenData(isPullDownRefresh);
            }

            @Override
            public void onResponse(final Call<CommentInfo> call, final Response<CommentInfo> response) {
                super.onResponse(call, response);
                // Ends the spinner on any HTTP response, whatever its status; status 500 is also
                // logged.
                finishGottenData(isPullDownRefresh);

                int code = response.code();
                if (code == 500) {
                    LogUtils.e(TAG, "onResponse: " + code);
                }
            }

            @Override
            protected void onResponseFailure(final Response<CommentInfo> response) {
                super.onResponseFailure(response);
                finishGottenData(isPullDownRefresh);
                LogUtils.e(TAG, "onResponseFailure: " + response.toString());
            }

            @Override
            public void onFailure(final Call<CommentInfo> call, final Throwable t) {
                super.onFailure(call, t);
                finishGottenData(isPullDownRefresh);
            }
        });

    }

    @Override
    public void onCommentChanged(String s) {
    }

    @Override
    public void onSendComment() {
        // Only non-empty text is posted, but the input view is hidden and the keyboard dismissed
        // either way. mCurrCommentInfo must already be set by onReplyClick, because its reply
        // field is written here.
        if (!TextUtils.isEmpty(mCommentAndZanView.getCommentText())) {
            mCurrCommentInfo.setReply(mCommentAndZanView.getCommentText());
            setCommentReply();
        }
        mCommentAndZanView.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(CommentsActivity.this, mCommentAndZanView.getEtInputComment());

        mCurrCommentInfo.setReply(mCommentAndZanView.getCommentText());
    }


    @Override
    public void onFixZan() {
    }

    @Override
    public void onReplyClick(CommentInfo.DataBean commentInfo) {
        // Stores the chosen row for the later send, clears any old draft, shows the input view
        // with a hint naming the row's author, and then raises the keyboard. commentInfo must be
        // non-null, because its nickname is read for the hint.
        mCurrCommentInfo = commentInfo;

        if (mCurrCommentInfo == null) {
            mCommentAndZanView.clearCommentText();
        }

        mCurrCommentInfo = commentInfo;
        mCommentAndZanView.clearCommentText();
        mCommentAndZanView.setVisibility(View.VISIBLE);

        mCommentAndZanView.setHintText(getString(R.string.edit_input_comment_replay_tip), commentInfo.getFromNickname());
        mCommentAndZanView.showSoftInputFromWindow(this);
        Log.e(TAG, "onReplyClick: " + mCurrCommentInfo.toString());
    }

    @Override
    public void onItemClick(int position, List<CommentInfo.DataBean> mCommentInfos) {
        // position indexes the list the adapter passes in. Unlike the like list, this sends empty
        // nickname and avatar strings to the detail page, with only the content id and position
        // filled in.
        CommentInfo.DataBean commentInfo = mCommentInfos.get(position);
        ARouter.getInstance().build("/share/sharedetail")
                .withSerializable("shareDetaileInfo", new ShareDetailUserInfo("", "", commentInfo.getContentId(), position))
                .navigation();
    }


    @Override
    public void onScroll() {
        // Scrolling hides the input view but neither clears its text nor closes the keyboard,
        // unlike hideInputView.
        if (mCommentAndZanView != null) {
            mCommentAndZanView.setVisibility(View.GONE);
        }
    }

    private void hideInputView() {
        // Full dismissal used on outside touches: it hides the view, discards the draft and closes
        // the keyboard.
        if (mCommentAndZanView != null) {
            mCommentAndZanView.setVisibility(View.GONE);
            mCommentAndZanView.clearCommentText();
            KeyboardUtils.hideSoftInput(CommentsActivity.this, mCommentAndZanView.getEtInputComment());
        }
    }

    @Override
    public void onTouchOutSide(View view, MotionEvent event) {
        hideInputView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
