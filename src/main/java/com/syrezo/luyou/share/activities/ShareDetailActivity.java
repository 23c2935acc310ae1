/*
 * Shows one shared post with its author header, like button, comment input and a paged list of
 * comments with nested replies, plus an author-only menu to edit or delete the post. Loading
 * starts in initData with getShareInfoData, which fills mDataBean and the header. It then calls
 * getCommentDataList on both success and failure, and that call pages comments into
 * mCommentBeanList by the mLastId cursor. Taps on comments or replies set a shared reply target
 * (mReplayType, mObject, mGroupPisition, mChildPisition), which onSendComment hands to
 * commentSend; a successful send is added to the local list instead of reloading it. Like toggles
 * and deletion post EventBus events carrying srcItemPosition back to the list that opened this
 * screen.
 */
package com.syrezo.luyou.share.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ShareDetailUserInfo;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.gdlocation.CommentReplayBean;
import com.syrezo.luyou.common.model.share.CommentBean;
import com.syrezo.luyou.common.model.share.CommentReplyDetailBean;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.model.share.EdiShareContent_DataBean;
import com.syrezo.luyou.common.model.share.ShareInfoBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.FloatTitleItemDecoration;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.KeyboardUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.CommentAndZanView;
import com.syrezo.luyou.common.views.EaseImageView;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.common.views.ShareUserInfoViewGroup;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.adapters.ShareCommentAdapter;
import com.syrezo.luyou.share.model.ShareCommentHelpData;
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
 * Opened through the router path and expects a serializable ShareDetailUserInfo extra under the
 * key "shareDetaileInfo"; initView reads the share id and source position from it before any
 * request is made.
 */
@Route(path = "/share/sharedetail")
public class ShareDetailActivity extends BaseAbActivity implements OnRefreshListener, OnLoadMoreListener, ShareCommentAdapter.OnClickItemListener, ShareUserInfoViewGroup.OnTouchOutsideViewListener, CommentAndZanView.OnCommentChangedListener, View.OnClickListener {
    public int shareContensIds = 0;//分享id
    public int srcItemPosition = 0;//来源列表中的位置
    /**
     * Mixed list the adapter renders: ShareCommentHelpData entries for the post header and the
     * no-comment placeholder, and CommentBean.DataBean entries for top-level comments. Group
     * positions from the adapter are used directly as indices into it.
     */
    private List<Object> mCommentBeanList = new ArrayList<>();
    private EaseImageView shareTitleHared;
    private TextView shareTitleName;
    private ImageView shareTitleBack;
    private LuyouRefreshView luyouRefreshView;
    private ImageView imgTitleMenu;
    private ShareUserInfoViewGroup mActivityRoot;
    private ShareCommentAdapter mShareCommentAdapter;
    /**
     * Paging cursor for the comment list. It is reset to 0 on pull-to-refresh and replaced with
     * the server's lastId after each page; a value of 0 or 1 makes the next successful page clear
     * the list first.
     */
    private int mLastId = 0;
    private ShareDetailUserInfo mShareDetailInfo;
    private CommentAndZanView mCommentAndZanView;
    /**
     * Like state for the post: 0 or 1 as delivered by the server and flipped locally after each
     * successful toggle.
     */
    private int mIsLike;
    private int mLikeNums;
    /**
     * Reply target kind: 1 comments on the post itself, 2 replies to a comment or to a reply
     * inside it. It is read together with mObject and the two positions.
     */
    private int mReplayType = 1;
    /**
     * Starts as null, because field initializers run in declaration order and mDataBean is still
     * unassigned here. It later holds either the post bean or the tapped CommentBean.DataBean.
     */
    private Object mObject = this.mDataBean;
    /**
     * Index of the tapped comment in mCommentBeanList, or -1 when the post itself is the target.
     */
    private int mGroupPisition = -1;
    /**
     * Index of the tapped reply inside that comment's reply list, or -1 when replying to the
     * comment itself.
     */
    private int mChildPisition = -1;
    private ShareInfoBean.DataBean mDataBean;
    /**
     * Counts consecutive comment-page responses that arrived without usable data;
     * getCommentDataList retries while it is below 3 and resets it once data arrives.
     */
    private int retryGetCommentDataList;
    /**
     * hasFixedMessage records whether the header entry is already at index 0; hasComentDatas
     * records whether the latest page or a local send produced comments, which decides whether the
     * placeholder shows.
     */
    private boolean hasFixedMessage, hasComentDatas;
    private ImmersionBar mImmersionBar;
    /**
     * Guards showEditxtDialog against stacking a second bottom sheet; set after show and cleared
     * by the dismiss listener.
     */
    private boolean mIsEditDialogShowing =  false;
    /**
     * The single no-comment placeholder entry, kept so it can be found and removed from
     * mCommentBeanList once comments exist.
     */
    private ShareCommentHelpData hasNoCommentData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_detail;
    }

    @Override
    public void initTitleToolBar() {
        super.initTitleToolBar();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarColor(R.color.status_bar_color)
                .fitsSystemWindows(false)
                .init();
    }

    @Override
    public void initView() {
        // Views must be bound first, because the intent handling below writes into the header
        // views.
        initViews();
        if (getIntent() != null) {
            mShareDetailInfo = (ShareDetailUserInfo) getIntent().getSerializableExtra("shareDetaileInfo");
            shareContensIds = mShareDetailInfo.getShareContentsId();
            srcItemPosition = mShareDetailInfo.getSrcItemPosition();
        }
        // The avatar and name from the intent fill the header at once; upViewDataUI overwrites
        // both when the detail request returns.
        if (!TextUtils.isEmpty(mShareDetailInfo.getUserFace())) {
            GlideUtil.loadUrltoImg("http://image.sharehost.example/" + mShareDetailInfo.getUserFace(), shareTitleHared);
        }
        if (!TextUtils.isEmpty(mShareDetailInfo.getUserName())) {
            shareTitleName.setText(!TextUtils.isEmpty(mShareDetailInfo.getUserName()) ? mShareDetailInfo.getUserName() : "");
        }

        // The adapter shares mCommentBeanList by reference, so later list edits show after
        // notifyDataSetChanged or setChlidDadaList.
        mShareCommentAdapter = new ShareCommentAdapter(this, mCommentBeanList);
        luyouRefreshView.initRecyclerView(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false), new FloatTitleItemDecoration(), mShareCommentAdapter, false);
        luyouRefreshView.setDataGottenListener(this);
        mShareCommentAdapter.setOnClickItemListener(this);
        mCommentAndZanView.setCommentChangedListener(this);
        KeyboardUtils.controlKeyboardLayout(mActivityRoot, mCommentAndZanView);
        mActivityRoot.setOnTouchOutSideViewListener(mCommentAndZanView, this);

        // When the keyboard closes with an empty input, the reply target falls back to the post:
        // type 1, mObject set to mDataBean, and both positions -1. Text typed as a reply keeps its
        // target while the keyboard is hidden.
        KeyboardUtils.detectKeyboardLayout(mActivityRoot, isKeyboardShowing -> {
                mCommentAndZanView.setSoftInputShowing(isKeyboardShowing);
                if(!isKeyboardShowing && TextUtils.isEmpty(mCommentAndZanView.getCommentText())){
                    mReplayType = 1;
                    mObject = mDataBean;
                    mGroupPisition = -1;
                    mChildPisition = -1;
                }
        }
        );

    }

    private void initViews() {
        mActivityRoot = findViewById(R.id.view_share_info_root);
        shareTitleBack = findViewById(R.id.share_title_back);
        shareTitleHared = findViewById(R.id.share_title_hared);
        luyouRefreshView = findViewById(R.id.luyou_refresh_view);
        shareTitleName = findViewById(R.id.share_title_name);
        imgTitleMenu = findViewById(R.id.img_title_menu);
        mCommentAndZanView = findViewById(R.id.input_comment_view);

        mActivityRoot.setOnClickListener(this);
        shareTitleBack.setOnClickListener(this);
        shareTitleHared.setOnClickListener(this);
        shareTitleName.setOnClickListener(this);
        shareTitleBack.setOnClickListener(this);
        imgTitleMenu.setOnClickListener(this);

        KeyboardUtils.setKeyboardListener(R.id.view_share_info_root,
                isShow -> {

                    // When the input method opens, the list scrolls to its last item so the newest
                    // entries stay above the keyboard.
                    if (isShow){// 是否显示输入法监听
                        luyouRefreshView.scrollToPosition(mShareCommentAdapter.getItemCount()-1);

                    }
                }, this);

    }
    /**
     * removeText true clears the typed text, for use after sending; false keeps the text and only
     * refreshes the input view.
     */
    private void hideInputView(boolean removeText) {
        if (mCommentAndZanView != null) {
            if (removeText) {
                mCommentAndZanView.clearCommentText();
            }else {
                mCommentAndZanView.refreshUI();
            }

        }
    }

    /**
     * autoShowCommentTv true only refreshes the input view, as onScroll does. Otherwise the
     * keyboard opens and the hint is chosen from the current reply target: the post author for
     * type 1, "@ " plus the reply's sender when a child is selected, or the comment's sender when
     * only a group is selected.
     */
    private void showInputView(boolean autoShowCommentTv, boolean shouldShowHintText) {
        if (autoShowCommentTv) {
            mCommentAndZanView.refreshUI();
        } else {
            KeyboardUtils.showSoftInput(this, mCommentAndZanView.getEtInputComment());
            if (1 == mReplayType && null != mDataBean) {
                setHintText(shouldShowHintText, !TextUtils.isEmpty(mDataBean.getNickname())
                        ? mDataBean.getNickname() : "");
            } else if (2 == mReplayType) {
                if (mChildPisition > -1) {
                    // Looks the reply up through the group index instead of mObject, because
                    // mObject holds the parent comment even when a child reply was tapped.
                    CommentReplyDetailBean chlidDataBean = ((CommentBean.DataBean) mCommentBeanList.get(mGroupPisition)).getReplyDetailBeans().get(mChildPisition);
                    setHintText(shouldShowHintText, !TextUtils.isEmpty(chlidDataBean.getFromNickname())
                            ? "@ " + chlidDataBean.getFromNickname() : "");
                } else {
                    CommentBean.DataBean groupDataBean = (CommentBean.DataBean) mObject;
                    setHintText(shouldShowHintText, !TextUtils.isEmpty(groupDataBean.getFromNickname())
                            ? groupDataBean.getFromNickname() : "");
                }
            }
        }
    }

    private void setHintText(boolean shouldShowHintText, String nickname) {
        // The hint changes only when the caller asks for it, so tapping the same target again
        // keeps the current hint.
        if (mCommentAndZanView != null && shouldShowHintText) {
            mCommentAndZanView.setHintText(getString(R.string.edit_input_comment_replay_tip), nickname);
        }
    }

    @Override
    public void onItemClick(CommentBean.DataBean dataBean, int groupPisition) {
        // In visitor mode the tap is ignored and the reply target stays unchanged.
        if (mCommentAndZanView.checkVisitorMode()) return;
        // The hint is refreshed when no comment was targeted yet or a different one is tapped. For
        // example, with mGroupPisition 2, tapping group 2 again gives false and tapping group 4
        // gives true.
        boolean shouldShowHintText = (mGroupPisition == -1 || mGroupPisition != groupPisition);
        mReplayType = 2;
        mObject = dataBean;
        this.mGroupPisition = groupPisition;
        this.mChildPisition = -1;
        showInputView(false, shouldShowHintText);
    }

    @Override
    public void onRefreshChildData(int groupPisition) {
        // Reloads the replies of one comment from the first page (lastId 0), using that comment's
        // id; the result replaces its reply list in getReplayLists.
        getReplayLists(groupPisition, 0, ((CommentBean.DataBean) mCommentBeanList.get(groupPisition)).getId());
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Resetting the cursor first makes the following comment fetch clear and rebuild the list
        // instead of appending to it.
        mLastId = 0;
        getShareInfoData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // 分享评论列表
        getCommentDataList(false);
    }

    @Override
    public void onChlidItemClick(CommentBean.DataBean dataBean, int groupPisition, int chlidPisition) {
        if (mCommentAndZanView.checkVisitorMode()) return;
        // The hint is skipped only when a reply was already targeted and either index matches the
        // new one. For example, previous 3/1 and new 3/2 gives false, while a previous child of -1
        // always gives true.
        boolean shouldShowHintText = !(mGroupPisition != -1 && mChildPisition != -1
                && (mGroupPisition == groupPisition || mChildPisition == chlidPisition));

        mReplayType = 2;
        mObject = dataBean;
        this.mGroupPisition = groupPisition;
        this.mChildPisition = chlidPisition;
        showInputView(false, shouldShowHintText);

    }

    @Override
    public void onClick(View v) {
        // Both the avatar and the name open the author's profile, but only after the detail
        // request has set mDataBean.
        if ((v.getId() == R.id.share_title_hared || v.getId() == R.id.share_title_name) && mDataBean != null) {
            ARouter.getInstance().build("/users/userprofile")
                    .withCharSequence("identify", String.valueOf(mDataBean.getUserId()))
                    .navigation();
        } else if (v.getId() == R.id.view_share_info_root) {
            // Tapping the background folds the input only while it is empty, so a half-written
            // comment is not lost.
            if (mCommentAndZanView != null && TextUtils.isEmpty(mCommentAndZanView.getCommentText())) {
                hideInputView(false);
            }
        }else if (v.getId() == R.id.share_title_back) {
            finish();
        }else if (v.getId() == R.id.img_title_menu) {
            showEditxtDialog();
        }
    }

    @Override
    public void onCommentChanged(String comment) {
    }

    @Override
    public void onOpenComment(int pisition) {
    }

    @Override
    public void onTouchOutSide(View view, MotionEvent event) {

    }

    /**
     * 发送评论或回复
     */
    private void commentSend(int replayType, Object objects, String comment, int groupPosition, int childPosition) {
        // The stored user id is parsed as an int, so it must be numeric or this throws before any
        // request is built.
        int fromUserId = Integer.parseInt(UserInfo.getInstance().getId());
        String fromNickname = !TextUtils.isEmpty(UserInfo.getInstance().getNickname()) ? UserInfo.getInstance().getNickname() : "name";
        String fromAvatar = UserInfo.getInstance().getAvatar();
        String token = UserInfo.getInstance().getLuyou_token();
        int contentId = shareContensIds;
        String toUserId = "";
        String toNickname = "";
        String type = "";
        int sendReplayType = 0;
        int replayId = 0;
        int commentId = 0;
        // Type 1 addresses the post author. Type 2 addresses the comment's sender, or the reply's
        // sender when a child is targeted. For example, a reply to child 2 of group 3 sends
        // commentId equal to the group's id, replayId equal to the child's id and reply type 0. A
        // reply straight to the group sends replayId equal to commentId and reply type 1.
        if (1 == replayType && null != mDataBean) {
            type = "comments";
            toUserId = String.valueOf(mDataBean.getUserId());
            toNickname = !TextUtils.isEmpty(mDataBean.getNickname()) ? mDataBean.getNickname() : "";
        } else if (2 == replayType) {
            type = "replays";
            CommentBean.DataBean groupDataBean = (CommentBean.DataBean) objects;
            toUserId = String.valueOf(groupDataBean.getFromUserId());
            toNickname = !TextUtils.isEmpty(groupDataBean.getFromNickname()) ? groupDataBean.getFromNickname() : "";
            commentId = groupDataBean.getId();
            if (childPosition > -1) {
                CommentReplyDetailBean chlidDataBean = ((CommentBean.DataBean) mCommentBeanList.get(groupPosition)).getReplyDetailBeans().get(childPosition);
                replayId = chlidDataBean.getId();
                toUserId = String.valueOf(chlidDataBean.getFromUserId());
                toNickname = !TextUtils.isEmpty(chlidDataBean.getFromNickname()) ? chlidDataBean.getFromNickname() : "";

            } else {
                replayId = commentId;
                sendReplayType = 1;
            }

        }


        StringBuffer stringBuffer = new StringBuffer("commentSend:\n")
                .append(", fromUserId: ").append(fromUserId)
                .append(", fromNickname:").append(fromNickname)
                .append(", fromAvatar:").append(fromAvatar)
                .append(", type:").append(type)
                .append(", toNickname:").append(toNickname)
                .append(", toUserId: ").append(toUserId)
                .append(", comment ").append(comment)
                .append(", replayType ").append(sendReplayType)
                .append(", replayId ").append(replayId)
                .append(", commentId ").append(commentId);
        LogUtils.e(TAG, stringBuffer.toString());
        // Effectively final copies are needed because the anonymous callback below captures these
        // values and the originals are reassigned above.
        String finalToUserId = toUserId;
        String finalToNickname = toNickname;
        int finalReplayType = sendReplayType;
        int finalReplayId = replayId;
        int finalCommentId = commentId;
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getUserComments(token, fromUserId, fromNickname, fromAvatar, finalToUserId, finalToNickname,
                        type, sendReplayType, replayId, commentId, contentId, comment)
                .enqueue(new ResultCallback<EdiShareContentBean>() {
                    // Stays 0 unless the response code is "200", so a local item built from a
                    // rejected send carries id 0.
                    private int id;

                    @Override
                    protected void onSuccess(EdiShareContentBean bean) {
                        super.onSuccess(bean);
                        LogUtils.e(TAG, "commentSend onSuccess: " + bean.toString());
                        // The server message is shown for every successful HTTP response,
                        // including ones whose code is not "200"; the local list is still updated
                        // below in that case.
                        ToastUtil.showMessage(ShareDetailActivity.this, bean.getMsg());
                        if ("200".equals(bean.getCode())) {
                            id = bean.getData().getId();
                        }

                        // Both positions at -1 means a new top-level comment. It is appended at
                        // the end, and updateMessageAndLabels then drops the placeholder because
                        // hasComentDatas is now true.
                        if (groupPosition == -1 && childPosition == -1) {
                            CommentBean.DataBean userComments = new CommentBean.DataBean();
                            userComments.setFromAvatar(fromAvatar);
                            userComments.setComment(comment);
                            userComments.setFromNickname(fromNickname);
                            userComments.setFromUserId(fromUserId);
                            userComments.setId(id);
                            mCommentBeanList.add(userComments);
                            hasComentDatas = true;
                            updateMessageAndLabels(mDataBean);
                        }

                        if (groupPosition > -1) {
                            CommentBean.DataBean commentBean = (CommentBean.DataBean) mCommentBeanList.get(groupPosition);
                            commentBean.setOpenComment(true);
                            int replayNums = commentBean.getReplayNums();
                            // A comment with a count of 0 is raised to 1 so its reply area shows;
                            // any nonzero count is left unchanged, so 4 stays 4.
                            replayNums = replayNums != 0 ? replayNums : 1;
                            commentBean.setReplayNums(replayNums);
                            CommentReplyDetailBean detailBean = new CommentReplyDetailBean();
                            detailBean.setFromUserId(fromUserId);
                            detailBean.setFromNickname(fromNickname);
                            detailBean.setFromAvatar(fromAvatar);
                            detailBean.setToNickname(finalToNickname);
                            // Parses the target user id back from the string built above, so the
                            // target must have a numeric id.
                            detailBean.setToUserId(Integer.parseInt(finalToUserId));
                            detailBean.setReplayId(finalReplayId);
                            detailBean.setReplayType(finalReplayType);
                            detailBean.setComment(comment);
                            detailBean.setCommentId(finalCommentId);
                            detailBean.setId(id);
                            LogUtils.e(TAG, "onSuccess: " + detailBean.toString());
                            List<CommentReplyDetailBean> replayBean = commentBean.getReplyDetailBeans();
                            // The reply list may be null for a comment with no loaded replies, so
                            // an empty list is attached before the new reply is added.
                            replayBean = replayBean == null ? new ArrayList<>() : replayBean;
                            commentBean.setReplyDetailBeans(replayBean);
                            ((CommentBean.DataBean) mCommentBeanList.get(groupPosition)).getReplyDetailBeans().add(detailBean);
                            // Only that group's children are refreshed, not the whole adapter.
                            mShareCommentAdapter.setChlidDadaList(groupPosition);
                        }
                    }

                    @Override
                    public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<EdiShareContentBean> response) {
                        super.onResponseFailure(response);
                        LogUtils.e(TAG, "onResponseFailure: " + response.message());
                    }
                });
    }


    //点赞取消赞接口
    private void getIsLikeService() {
        // Reads the user from UserManager, while the comment calls read UserInfo.getInstance();
        // both must hold the same logged-in user.
        UserInfo instance = UserManager.getInstance().getUserInfo();
        String token = instance.getLuyou_token();
        String userId = instance.getId();
        StringBuffer stringBuffer = new StringBuffer("getIsLikeService:\n")
                .append(", userid: ").append(userId)
                .append(", contentId:").append(shareContensIds);
        LogUtils.e(TAG, stringBuffer.toString());

        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getIsLikes(token, userId, shareContensIds)
                .enqueue(new ResultCallback<EdiShareContentBean>() {
                    @Override
                    protected void onSuccess(EdiShareContentBean bean) {
                        super.onSuccess(bean);
                        LogUtils.e(TAG, "onSuccess: " + bean.toString());
                        ToastUtil.showMessage(ShareDetailActivity.this, bean.getMsg());
                        // The count and flag change only after the server accepts the toggle. For
                        // example, flag 0 with 5 likes becomes flag 1 with 6; flag 1 with 6 goes
                        // back to flag 0 with 5.
                        mLikeNums = mIsLike == 0 ? mLikeNums + 1 : mLikeNums - 1;
                        mIsLike = mIsLike == 0 ? 1 : 0;
                        mCommentAndZanView.setZanNum(mLikeNums);
                        mCommentAndZanView.setIvZan(mIsLike == 0 ? R.drawable.ic_zan_selected : R.drawable.ic_zan);
                        // The originating list gets the new state keyed by srcItemPosition, so it
                        // can update its row without reloading.
                        EventBus.getDefault().post(new EventBusConflag.UpdateZanEvent(srcItemPosition, mIsLike, mLikeNums));

                    }

                    @Override
                    public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                        LogUtils.e(TAG, "getIsLikeService: onFailure: ");
                    }
                });

    }


    @Override
    public void initData() {
        // USRRINFO must be set before getShareInfoData, which reads the token and id from it.
        USRRINFO = UserManager.getInstance().getUserInfo();
        showLoadingDialog();
        // 分享详情接口
        getShareInfoData();
    }

    private void upViewDataUI(ShareInfoBean shareInfoBean) {
        // mDataBean is assigned inside the condition, so it changes only when the response holds
        // at least one element; otherwise the previous bean is kept.
        if (shareInfoBean.getData() != null && shareInfoBean.getData().size() > 0 && (mDataBean = shareInfoBean.getData().get(0)) != null) {
            GlideUtil.loadUrltoImg("http://image.sharehost.example/" + mDataBean.getAvatar(), shareTitleHared);
            mLikeNums = mDataBean.getLikeNums();
            mIsLike = mDataBean.getIsLike();
            shareTitleName.setText(!TextUtils.isEmpty(mDataBean.getNickname()) ? mDataBean.getNickname() : "");
            mCommentAndZanView.setZanNum(mLikeNums);
            mCommentAndZanView.setIvZan(mIsLike == 0 ? R.drawable.ic_zan_selected : R.drawable.ic_zan);

            int userId = mDataBean.getUserId();
            // The edit/delete menu shows only when the logged-in user's id string equals the post
            // author's id.
            if (USRRINFO.getId().equals(String.valueOf(userId))) {
                imgTitleMenu.setVisibility(View.VISIBLE);
            } else {
                imgTitleMenu.setVisibility(View.GONE);
            }

            updateMessageAndLabels(mDataBean);
        }
    }

    /**
     * Ensures the post header sits at index 0 once and that the no-comment placeholder is present
     * exactly while hasComentDatas is false, then redraws the whole list.
     */
    private void updateMessageAndLabels(ShareInfoBean.DataBean dataBean ) {
        if(!hasFixedMessage){
            mCommentBeanList.add(0, new ShareCommentHelpData(ShareCommentHelpData.COMMENT_ITEM_TYPE_MESSAGE, dataBean));
            hasFixedMessage = true;
        }

        if(!hasComentDatas){
            if(hasNoCommentData == null){
                hasNoCommentData = new ShareCommentHelpData(ShareCommentHelpData.COMMENT_ITEM_TYPE_NODATA,dataBean);
                mCommentBeanList.add(hasNoCommentData);
            }
        }else{
            if(hasNoCommentData != null && mCommentBeanList.contains(hasNoCommentData)){
                mCommentBeanList.remove(hasNoCommentData);
            }
        }
        mShareCommentAdapter.notifyDataSetChanged();
    }

    private void getShareInfoData() {
        String token = USRRINFO.getLuyou_token();
        String userId = USRRINFO.getId();
        // Without a user id or token no request is made, and the comment list is not fetched from
        // here either.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                    .getShareInInfoBean(token, Integer.parseInt(userId), shareContensIds)
                    .enqueue(new ResultCallback<ShareInfoBean>() {
                        @Override
                        protected void onSuccess(ShareInfoBean bean) {
                            // Stops the pull-refresh animation as soon as detail data arrives;
                            // finishGottenData stops it again after the comments load.
                            luyouRefreshView.finishRefresh();
                            super.onSuccess(bean);
                            if (bean != null) {
                                LogUtils.e(TAG, "onSuccess: " + bean.toString());
                                if (bean.getData() != null) {
                                    upViewDataUI(bean);
                                }

                            }
                            // 分享评论列表
                            getCommentDataList(true);
                        }

                        @Override
                        public void onFailure(Call<ShareInfoBean> call, Throwable t) {
                            super.onFailure(call, t);
                            // A failed detail request still loads the comments, so the list can
                            // show without the post data.
                            getCommentDataList(true);
                            ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                        }
                    });
        }

    }

    /**
     * Every comment-page outcome ends here, hiding the initial loading dialog and closing
     * whichever of refresh or load-more the request came from.
     */
    private void finishGottenData(boolean isPullRefresh) {
        hideLoadingDialog();
        if(luyouRefreshView != null){
            if (isPullRefresh) {
                luyouRefreshView.finishRefresh();
            } else {
                luyouRefreshView.finishLoadMore();
            }
        }
    }

    //评论列表
    private void getCommentDataList(boolean isPullRefresh) {
        String token = UserInfo.getInstance().getLuyou_token();
        StringBuffer stringBuffer = new StringBuffer("getCommentDataList:\n")
                .append(", lastId: ").append(mLastId)
                .append(", contentId:").append(shareContensIds);
        LogUtils.e(TAG, stringBuffer.toString());
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getCommentList(token, mLastId, shareContensIds)
                .enqueue(new ResultCallback<CommentBean>() {
                    @Override
                    protected void onSuccess(CommentBean commentBean) {
                        super.onSuccess(commentBean);
                        if (commentBean != null) {
                            LogUtils.e(TAG, "getCommentDataList onSuccess: " + commentBean.toString());
                            if (commentBean.getData() != null) {
                                retryGetCommentDataList = 0;
                                // A cursor of 0 or 1 counts as the first page. The list is
                                // cleared, and hasFixedMessage is reset so the header is inserted
                                // again at index 0.
                                if (mLastId <= 1) {
                                    mCommentBeanList.clear();
                                    hasFixedMessage = false;
                                }
                                mLastId = commentBean.getLastId();
                                // Only the latest page decides hasComentDatas, so an empty later
                                // page also marks the list as having no comments.
                                hasComentDatas = !commentBean.getData().isEmpty();
                                removeDuplicateDataBean(commentBean.getData());

                                updateMessageAndLabels(mDataBean);

                            } else {
                                // Post-increment allows three extra attempts (counter values 0, 1,
                                // 2). Because only a response with data resets the counter, later
                                // failures stop retrying until a good page arrives.
                                if (retryGetCommentDataList++ < 3) {
                                    getCommentDataList(isPullRefresh);
                                }
                                mLastId = commentBean.getLastId();
                            }
                        } else {
                            if (retryGetCommentDataList++ < 3) {
                                getCommentDataList(isPullRefresh);
                            }
                        }
                        // Runs after each response, including ones that started a retry, so the
                        // loading state ends before the retried page returns.
                        finishGottenData(isPullRefresh);
                    }

                    @Override
                    public void onFailure(Call<CommentBean> call, Throwable t) {
                        super.onFailure(call, t);
                        finishGottenData(isPullRefresh);
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<CommentBean> response) {
                        super.onResponseFailure(response);
                        LogUtils.e(TAG, "onResponseFailure: ");
                        finishGottenData(isPullRefresh);

                    }
                });
    }


    /**
     * 评论列表去重
     *
     * @param data request back
     */
    private void removeDuplicateDataBean(List<CommentBean.DataBean> data) {
        // Merges a page into the list. When the list is empty the page is added as it is;
        // otherwise only the page's last item is checked against existing comments.
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mCommentBeanList.size() == 0) {
            mCommentBeanList.addAll(data);
            return;
        } else {
            CommentBean.DataBean dataDataBean = data.get(data.size() - 1);
            // Walks from the end down to index 1, skipping index 0, which holds the header after
            // the first load. For example, with existing ids 10, 11, 12 and an incoming page
            // ending in 12, that item is dropped and the rest are appended.
            for (int i = mCommentBeanList.size() - 1; i > 0; i--) {
                Object dataBean = mCommentBeanList.get(i);
                if (dataBean instanceof CommentBean.DataBean && ((CommentBean.DataBean) dataBean).getId() == dataDataBean.getId()) {
                    data.remove(dataDataBean);
                }
            }
            mCommentBeanList.addAll(data);
        }
    }


    //回复列表
    private void getReplayLists(int groupPsition, int lastId, int commentId) {
        String token = UserInfo.getInstance().getLuyou_token();
        // The log shows the activity's comment cursor, while the request below sends the lastId
        // argument.
        StringBuffer stringBuffer = new StringBuffer("getCommentDataList:\n")
                .append(", lastId: ").append(mLastId)
                .append(", commentId:").append(commentId);
        LogUtils.e(TAG, stringBuffer.toString());
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getReplayLists(token, lastId, commentId)
                .enqueue(new ResultCallback<CommentReplayBean>() {
                    @Override
                    protected void onSuccess(CommentReplayBean commentBean) {
                        super.onSuccess(commentBean);
                        if (commentBean != null) {
                            LogUtils.e(TAG, "getReplayLists onSuccess: " + commentBean.toString());
                            if (commentBean.getData() != null) {
                                // Replaces the whole reply list of that comment with the fetched
                                // page and marks it as open.
                                CommentBean.DataBean dataBean = (CommentBean.DataBean) mCommentBeanList.get(groupPsition);
                                dataBean.setOpenComment(true);
                                dataBean.setReplyDetailBeans(commentBean.getData());


                                mShareCommentAdapter.setChlidDadaList(groupPsition);
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<CommentReplayBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");

                    }

                    @Override
                    protected void onResponseFailure(Response<CommentReplayBean> response) {
                        super.onResponseFailure(response);
                        LogUtils.e(TAG, "onResponseFailure: ");

                    }
                });
    }

    private void showEditxtDialog() {
        if(mIsEditDialogShowing){
            return;
        }
        // Opens the author's bottom sheet with edit, delete and cancel actions.
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View bottomView = LayoutInflater.from(this).inflate(R.layout.dialog_shareinfo_editxt, null);
        ImageView imgEditxt = bottomView.findViewById(R.id.img_dialog_editxt);
        ImageView imgDelete = bottomView.findViewById(R.id.img_dialog_delete);
        TextView ttCancel = bottomView.findViewById(R.id.tt_dialog_cancel);
        bottomSheetDialog.setContentView(bottomView);

        View parent = (View) bottomView.getParent();

        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);

        // Measuring with 0 specs (unspecified) gives the content's natural height, which then
        // becomes the peek height so the sheet opens showing all of its content.
        bottomView.measure(0, 0);
        behavior.setPeekHeight(bottomView.getMeasuredHeight());

        // 编辑
        imgEditxt.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            if(mDataBean != null){
                // Edit passes the text, the share id, the tags when any exist, and every image URL
                // to EditShareActivity.
                EdiShareContent_DataBean dataBean = new EdiShareContent_DataBean();
                dataBean.setContents(TextUtils.isEmpty(mDataBean.getContents()) ? "" : mDataBean.getContents());
                dataBean.setId(shareContensIds);
                //标签id
                if (mDataBean.getTagList() != null && mDataBean.getTagList().size() > 0) {
                    dataBean.setTagsId(mDataBean.getTagList());
                }
                //图片
                List<String> mList = new ArrayList<>();
                for (int i = 0; i < mDataBean.getImgUrl().size(); i++) {
                    String imgUrl = mDataBean.getImgUrl().get(i).getImgUrl();
                    mList.add(imgUrl);
                }
                dataBean.setImgUrl(mList);
                dataBean.setEnterEditShareFrom(1);
                EditShareActivity.gotoEditShareActivity(this,dataBean, true);
            }

        });

        // Clearing the flag on dismiss covers every way the sheet closes, including the three
        // buttons and back or outside taps.
        bottomSheetDialog.setOnDismissListener(dialogInterface -> {
            mIsEditDialogShowing = false;
        });


        // 删除
        imgDelete.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
            // Delete does not call the server directly: it opens a confirmation screen, and
            // deleteShareData runs only when a DeleteShareEvent with from 0 arrives.
            DialogActivity.navToDialog(this, 17, "确定要删除此分享吗？");
        });

        // 取消
        ttCancel.setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });

        try {
            // Makes the sheet's container transparent so only the inflated layout's own background
            // shows.
            parent.setBackgroundResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        bottomSheetDialog.show();
        mIsEditDialogShowing = true;
    }


    /**
     * A sticky MAIN-thread subscription, so the handler runs on the UI thread and also receives
     * the latest posted event of this type when it subscribes.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.DeleteShareEvent event) {
        // Only from 0 starts deletion. This activity posts from 1 after deleting, so its own event
        // does not trigger a second delete.
        if (null != event && event.getFrom() == 0) {
            deleteShareData();
        }
    }

    private void deleteShareData() {
        showLoadingDialog();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .deleteComent(USRRINFO.getLuyou_token(), Integer.parseInt(USRRINFO.getId()), shareContensIds)
                .enqueue(new ResultCallback<UploadAnswerResult>() {
                    @Override
                    protected void onSuccess(UploadAnswerResult bean) {
                        super.onSuccess(bean);
                        hideLoadingDialog();
                        // On any non-null response the activity reports the deletion with
                        // srcItemPosition, shows the server message and closes.
                        if (bean != null) {
                            EventBus.getDefault().post(new EventBusConflag.DeleteShareEvent(1, srcItemPosition));
                            getToastShow(bean.getMsg());
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadAnswerResult> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoadingDialog();
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<UploadAnswerResult> response) {
                        super.onResponseFailure(response);
                        hideLoadingDialog();
                        LogUtils.e(TAG, "onResponseFailure: ");
                    }
                });
    }

    @Override
    public void onSendComment() {
        // Sends only non-empty text using the current reply target; the input is cleared
        // afterwards in both cases.
        if (null != mCommentAndZanView && !TextUtils.isEmpty(mCommentAndZanView.getCommentText())) {
            commentSend(mReplayType, mObject, mCommentAndZanView.getCommentText(), mGroupPisition, mChildPisition);
        } else {
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        }
        // Once the keyboard closes with the now empty input, the listener in initView resets the
        // target to the post.
        hideInputView(true);
    }

    @Override
    public void onFixZan() {
        getIsLikeService();
    }

    @Override
    public void onScroll() {
        // Scrolling only refreshes the input view without opening the keyboard or changing the
        // hint.
        showInputView(true, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's automatic playback when the screen is destroyed.
        mShareCommentAdapter.stopAutoPlay();
    }

}
