/*
 * Runs a two-tab screen: Home plays a looping scrolling-comment overlay and starts friend
 * matching, and More edits nickname, sex, car and posted comments. Comments fetched from the
 * server fill a list, and a background thread cycles through it while the overlay is prepared,
 * adding one item every 350 ms. Matching shows a loading dialog and runs two chains on one shared
 * Timer: a once-per-second countdown that opens a virtual chat after 31 ticks, and a polling
 * request that opens a real chat on the first non-friend match. Both chains stop once isSendBtn is
 * cleared, either by setStopTimer or by dismissing the loading dialog.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.dialogs.GeneralDialogViewModel;
import com.syrezo.luyou.common.dialogs.MoreOperDialog;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.MatchingEntity;
import com.syrezo.luyou.common.model.usercenter.RegisterUserSexEntity;
import com.syrezo.luyou.common.model.usercenter.ScreenListInfo;
import com.syrezo.luyou.common.model.usercenter.UserSexBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.widgets.BackgroundCacheStuffer;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/luyouim/bureau/MAIN")
public class BureauMainActivity extends BureauBaseActivity implements View.OnClickListener,
        GeneralDialogViewModel.IEventSingleClickedCallback<String>, DialogInterface.OnDismissListener {
    private static final String TAG = BureauMainActivity.class.getSimpleName();
    private static final String TAB_HOME = "home";
    private static final String TAB_MORE = "more";
    private View mHomeTab, mMoreTab;
    private TextView mTvHome, mTvMore;
    private TextView mTvNick, mTvSex, mTvCarName;
    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    /**
     * Read by the generator thread and written on the UI thread, so it is volatile; it is the only
     * thing that ends a generator loop.
     */
    private volatile boolean mIsShowingDanmaku;
    /**
     * Holds only entries with non-empty content; the generator thread reads it under its own lock
     * while network callbacks append to it.
     */
    private List<ScreenListInfo.DataBean> mSreenList = new ArrayList<>();
    private TextView mNotifiMsgTv;
    /**
     * Per-type line limit handed to the overlay context; only right-to-left scrolling items are
     * capped, at 5 lines.
     */
    private HashMap<Integer, Integer> mMaxLinesPair;
    private HashMap<Integer, Boolean> mOverlappingEnablePair;
    private MoreOperDialog mDialog;
    /**
     * Zero means no pending More action; a positive value chooses which dialog opens and how its
     * result is sent.
     */
    private int mOperType;
    private UserInfo mUserInfo;
    /**
     * Next index the generator reads; it wraps to 0 at the list end, so comments repeat in order.
     */
    private int mLastIndex = 0;
    /**
     * Holds one of the two tab constants, and the lifecycle methods compare it by identity against
     * them.
     */
    private String mCurrTab = TAB_HOME;

    // 匹配
    private Timer timer = new Timer();
    /**
     * isSendBtn marks a match in progress and blocks repeated taps; isStartTime lets startTimer
     * schedule another poll. Both are set together and cleared together.
     */
    private boolean isStartTime, isSendBtn;
    /**
     * Countdown ticks; the countdown gives up at 31 ticks, and a value of 1 to 29 means a
     * dismissal counts as a user cancel.
     */
    private long daoTimerNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bureau_main_layout);
        // Views and mUserInfo must exist before initData, because the request reads the token and
        // id from mUserInfo.
        initViews();
        initData();
    }

    /**
     * Fetches the comment list for the current user; on code "200" with data, keeps entries whose
     * content is non-empty and starts a generator. Failures are only logged, and the list stays as
     * it was.
     */
    private void initData() {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).
                getScreenList(mUserInfo.getLuyou_token(), Integer.parseInt(mUserInfo.getId()))
                .enqueue(new ResultCallback<ScreenListInfo>() {
                    @Override
                    protected void onSuccess(ScreenListInfo screenListInfo) {
                        super.onSuccess(screenListInfo);
                        if ("200".equals(screenListInfo.getCode()) && !screenListInfo.getData().isEmpty()) {
                            for (ScreenListInfo.DataBean dataBean : screenListInfo.getData()
                            ) {
                                if (TextUtils.isEmpty(dataBean.getContent())) continue;
                                mSreenList.add(dataBean);
                            }
                            // If every returned entry was empty, the list stays empty and
                            // generateDanmakus asks for the data again.
                            generateDanmakus();
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<ScreenListInfo> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<ScreenListInfo> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the current tab, which is needed for Home because onPause released the overlay
        // view.
        if (mCurrTab != null && mCurrTab == TAB_HOME) {
            initHomeTab();
        }
        if (mCurrTab != null && mCurrTab == TAB_MORE) {
            initMoreTab();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Teardown runs only on Home because only that tab owns a live overlay; clearing the flag
        // first ends any generator loop at its next check.
        if (mCurrTab != null && mCurrTab == TAB_HOME) {
            mIsShowingDanmaku = false;
            if (mDanmakuView != null) {
                mDanmakuView.release();
                mDanmakuView = null;
            }
            if (mDanmakuContext != null) {
                mDanmakuContext = null;
            }
        }
    }

    private void initViews() {
        // Loaded here, before initHomeTab, and loaded again in initMoreTab so fields edited
        // elsewhere show up on return.
        mUserInfo = UserManager.getInstance().getUserInfo();
        mHomeTab = findViewById(R.id.ll_home_tab);
        mMoreTab = findViewById(R.id.ll_more_tab);
        mTvHome = findViewById(R.id.tv_home);
        mTvMore = findViewById(R.id.tv_more);
        mTvHome.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        // Dismissing the loading dialog is how a running match is cancelled; see onDismiss.
        getLoadingDialog().setDialogDismissListener(this);
        initHomeTab();
    }

    /**
     * Looks the overlay view up again on each call, since onPause sets mDanmakuView to null, and
     * then prepares a fresh context through initDanmaku.
     */
    private void initHomeTab() {
        mCurrTab = TAB_HOME;
        mDanmakuView = findViewById(R.id.danmaku_view);
        mNotifiMsgTv = findViewById(R.id.tv_notifi_msg);
        findViewById(R.id.tv_match).setOnClickListener(this);
        mNotifiMsgTv.setOnClickListener(this);
        mTvHome.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_enable));
        mTvMore.setTextColor(getResources().getColor(R.color.luyou_bureau_main_bottom_nav_text));
        mHomeTab.setVisibility(View.VISIBLE);
        mMoreTab.setVisibility(View.INVISIBLE);
        // floor(random*99) is 0..98 and is shown when even, e.g. 0.5*99 = 49.5 gives 49, which is
        // odd, so the bar is hidden.
        if ((int) Math.floor(Math.random() * 99) % 2 == 0) {//随机数判断是否弹出提示状态条
            mNotifiMsgTv.setVisibility(View.VISIBLE);
            // floor(random*4+1) gives a count from 1 to 4.
            mNotifiMsgTv.setText("曾经有" + (int) Math.floor(Math.random() * 4 + 1) + "个人尝试匹配你");
        }else{
            mNotifiMsgTv.setVisibility(View.GONE);
        }
        initDanmaku();
    }

    private void initMoreTab() {
        // Must run while mCurrTab is still Home so onPause's Home check passes and the overlay and
        // generator are stopped before the tab changes.
        onPause();
        mCurrTab = TAB_MORE;
        mTvNick = findViewById(R.id.tv_nick);
        mTvSex = findViewById(R.id.tv_sex);
        mTvCarName = findViewById(R.id.tv_add_car);
        findViewById(R.id.rl_edit_nick).setOnClickListener(this);
        findViewById(R.id.rl_select_sex).setOnClickListener(this);
        findViewById(R.id.rl_add_car).setOnClickListener(this);
        findViewById(R.id.tv_send_tanmu).setOnClickListener(this);
        mUserInfo = UserManager.getInstance().getUserInfo();
        mTvNick.setText(!TextUtils.isEmpty(mUserInfo.getNickname()) ? mUserInfo.getNickname() : "");
        mTvSex.setText((!TextUtils.isEmpty(mUserInfo.getSexDescribe()) ? mUserInfo.getSexDescribe() : ""));
        mTvCarName.setText(!TextUtils.isEmpty(mUserInfo.getBrand()) ? (mUserInfo.getBrand()) + "车主" : "");
        mTvMore.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_enable));
        mTvHome.setTextColor(getResources().getColor(R.color.luyou_bureau_main_bottom_nav_text));
        mMoreTab.setVisibility(View.VISIBLE);
        mHomeTab.setVisibility(View.INVISIBLE);
    }

    private void initDanmaku() {
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {

            }

            @Override
            public void drawingFinished() {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            // Playback and generation start only after the view reports ready, so
            // mIsShowingDanmaku turns true here and the generator loop can run.
            @Override
            public void prepared() {
                mIsShowingDanmaku = true;
                mDanmakuView.start();
                generateDanmakus();
            }
        });

        mMaxLinesPair = new HashMap<>();
        mMaxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
        mDanmakuContext = DanmakuContext.create();
        mOverlappingEnablePair = new HashMap<>();
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
        // Stroke style with width 3, no merging of duplicate texts, 1.8x scroll speed and 1.2x
        // text scale; items are drawn by BackgroundCacheStuffer.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.8f)  //滚动速度
                .setScaleTextSize(1.2f)  //字号比例
                .setCacheStuffer(new BackgroundCacheStuffer(), null)
                .setMaximumLines(mMaxLinesPair)
                .preventOverlapping(mOverlappingEnablePair);

        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
        // The parser returns an empty collection, so the view starts with no items and everything
        // shown is added live by addDanmaku.
        mDanmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }

    /**
     * Called from the generator thread; it takes the fields into locals so that a concurrent
     * onPause cannot null them between the check and their use, and it drops the item if either is
     * already null.
     */
    private void addDanmaku(String content) {
        DanmakuContext danmakuContext = mDanmakuContext;
        DanmakuView danmakuView = mDanmakuView;
        if (danmakuContext == null || danmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        danmaku.text = content;
        danmaku.padding = DimenUtils.dp2px(this, 25f);
        danmaku.textSize = 50;
        danmaku.isOffset();
        danmaku.textColor = Color.parseColor("#FB3637");
        // Schedules the item 600 ms ahead of the view's clock so it enters after being added, not
        // already part-way through.
        danmaku.setTime(danmakuView.getCurrentTime() + 600);//比当前时间晚600毫秒出现
        danmaku.isLive = false;
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * An empty list triggers a refetch whose success path re-enters here. Otherwise it starts a
     * thread that loops only while mIsShowingDanmaku is true, so a call made before prepared()
     * leaves the loop at once.
     */
    private void generateDanmakus() {
        if (mSreenList.isEmpty()) {
            initData();
            return;
        }
        new Thread(() -> {
            String content;
            while (mIsShowingDanmaku) {
                // Index wrap and read sit under the list's lock so an append from initData cannot
                // interleave with them.
                synchronized (mSreenList) {
                    if (mLastIndex >= mSreenList.size()) {
                        mLastIndex = 0;
                    }
                    content = mSreenList.get(mLastIndex++).getContent();
                }
                if (!TextUtils.isEmpty(content)) {
                    // Keeps 8 characters plus an ellipsis, e.g. a 10-character comment becomes its
                    // first 8 characters followed by "...".
                    content = content.length() > 8 ? content.substring(0, 8) + "..." : content;
                    addDanmaku(content);
                }
                try {
                    // Sets the rate at about one new item per 350 ms for each running generator.
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_notifi_msg) {
            // The bar is hidden only when isCursorVisible returns true for it.
            if (mNotifiMsgTv.isCursorVisible()) {
                mNotifiMsgTv.setVisibility(View.GONE);
            }
        }
        // Tab switching happens before the network check, so tabs change even when offline.
        if (view.getId() == R.id.tv_home) {
            initHomeTab();
        } else if (view.getId() == R.id.tv_more) {
            initMoreTab();
        }

        // Without a network, the match and every More action stop here.
        if (!isInterWorck) {
            getToastShow(getResources().getString(com.syrezo.luyou.common.R.string.toast_error_network));
            return;
        }

        // 匹配操作
        if (view.getId() == R.id.tv_match) {
            setMatchOnClick();
        }
        if (view.getId() == R.id.rl_select_sex) {
            ARouter.getInstance().build("/luyouim/bureau/register")
                    .withSerializable("RegisterSexInfo", new UserSexBean(mUserInfo.getSexId(),
                            mUserInfo.getSexDescribe(), (mUserInfo.getSexId() > 3 ? 2 : 1), true)).navigation();
        } else if (view.getId() == R.id.rl_edit_nick) {
            mOperType = MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK;
        } else if (view.getId() == R.id.rl_add_car) {
            // The certification screen opens only when no brand is set, so an existing car cannot
            // be changed from here.
            if (TextUtils.isEmpty(mUserInfo.getBrand())) {
                ARouter.getInstance().build("/users/vehiclecertification").navigation();
            }
        } else if (view.getId() == R.id.tv_send_tanmu) {
            mOperType = MoreOperDialog.MORE_OPER_TYPE_EDIT_TANMU;
        }
        // A dialog opens only on the More tab for a type chosen above; its dismiss listener resets
        // the type so the next tap starts clean.
        if (mCurrTab == TAB_MORE && mOperType > 0) {
            if (mOperType == MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK) {
                // The nickname dialog is pre-filled with the current nickname.
                mDialog = new MoreOperDialog(this, mOperType, mUserInfo.getNickname()).builder();
            } else {
                mDialog = new MoreOperDialog(this, mOperType).builder();
            }
            mDialog.setEventSingleClickedCallback(this);
            mDialog.show();
            mDialog.setDialogDismissListener(dialogInterface -> {
                mOperType = 0;
                mDialog = null;

            });
        }
    }

    /**
     * Handles the text confirmed in the More dialog; the nickname type renames the user, the
     * download type does nothing, and any other type posts the text as a comment.
     */
    @Override
    public void onEventClicked(String params) {
        if (mOperType == MoreOperDialog.MORE_OPER_TYPE_EDIT_NICK) {
            setUpUserName(params);
        } else if (mOperType != MoreOperDialog.MORE_OPER_TYPE_DOWNLOAD_APP) {
            setUpdataScreens(params);
        }
        // Reset after dispatch so a later tap on the other row does not reuse the old type.
        mOperType = 0;
        mDialog = null;
    }

    /**
     * On code "200", writes the new name into the UserInfo singleton, copies it into mUserInfo and
     * updates the label; on other codes the display is left unchanged.
     */
    private void setUpUserName(String name) {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).
                getUpdataUserNickName(mUserInfo.getLuyou_token(), Integer.parseInt(mUserInfo.getId()), name)
                .enqueue(new ResultCallback<RegisterUserSexEntity>() {
                    @Override
                    protected void onSuccess(RegisterUserSexEntity result) {
                        super.onSuccess(result);
                        if ("200".equals(result.getCode())) {
                            UserInfo userInfo = UserInfo.getInstance();
                            userInfo.setNickname(name);
                            mUserInfo.setUserInfo(userInfo);
                            mTvNick.setText(name);
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<RegisterUserSexEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<RegisterUserSexEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * Posts the text as a new comment and shows a toast on code "200"; the comment list in memory
     * is not changed here.
     */
    private void setUpdataScreens(String contents) {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).
                getUpdataScreens(mUserInfo.getLuyou_token(), Integer.parseInt(mUserInfo.getId()), contents)
                .enqueue(new ResultCallback<RegisterUserSexEntity>() {
                    @Override
                    protected void onSuccess(RegisterUserSexEntity result) {
                        super.onSuccess(result);
                        if ("200".equals(result.getCode())) {
                            ToastUtil.showMessage(BureauMainActivity.this,"发布成功");
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<RegisterUserSexEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<RegisterUserSexEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }
    //=====================================Match
    private void setMatchOnClick() {
        if (!isSendBtn) {
            showLoadingDialog();
            isSendBtn = isStartTime = !isSendBtn;
            daoTimer();
            startTimer();
        }
    }

    /**
     * Each run schedules the next one 1 second later on the shared Timer while isSendBtn holds.
     * The post-increment lets counts 0 through 30 schedule, so the 32nd call, about 31 seconds in,
     * hides the dialog and opens the virtual chat.
     */
    private void daoTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isSendBtn) {
                    daoTimer();
                }
            }
        };
        if (daoTimerNumber++ < 31) {
            timer.schedule(timerTask, 1000);
        } else {
            hideLoadingDialog();
            ARouter.getInstance().build("/luyouim/bureau/chatVirtual").navigation();
        }
    }

    /**
     * Schedules one poll 1 second later; the task checks isSendBtn again so a poll queued before a
     * stop sends no request.
     */
    private void startTimer() {
        if (isStartTime) {
            TimerTask startTimer = new TimerTask() {
                @Override
                public void run() {
                    if (isSendBtn) {
                        setFriendMatching();
                    }
                }
            };
            timer.schedule(startTimer, 1000);
        }
    }

    /**
     * Token and id come from the UserInfo singleton. On code "200" during a match, self entries
     * are skipped and the first other entry decides: a friend means poll again, a non-friend stops
     * matching and opens a chat with it.
     */
    private void setFriendMatching() {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getFriendMatching(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId())
                .enqueue(new ResultCallback<MatchingEntity>() {
                    @Override
                    protected void onSuccess(MatchingEntity matchingEntity) {
                        super.onSuccess(matchingEntity);
                        if ("200".equals(matchingEntity.getCode())) {
                            if (isSendBtn) {
                                if (!matchingEntity.getData().isEmpty()) {
                                    for (MatchingEntity.DataBean data : matchingEntity.getData()
                                    ) {
                                        if (mUserInfo.getId().equals(String.valueOf(data.getId())))
                                            continue;
                                        if (FriendshipInfo.getInstance().isFriend(String.valueOf(data.getId()))) {
                                            startTimer();
                                        } else {
                                            //匹配到用户
                                            setStopTimer();
                                            //跳转至聊天页
                                            ARouter.getInstance().build("/luyouim/bureau/chat")
                                                    .withSerializable("chatInfo", new ChatInfo(String.
                                                            valueOf(data.getId()), data.getNickname(),
                                                            data.getSexDescribe(), data.getCarName()
                                                    )).navigation();
                                        }
                                        // Only the first non-self entry is examined; later entries
                                        // are ignored.
                                        return;
                                    }
                                    // Reached when every entry was the user's own id, so polling
                                    // goes on.
                                    startTimer();
                                } else {
                                    startTimer();
                                }
                            }
                        } else {
                            // A non-"200" code ends the match, even if the countdown has not run
                            // out.
                            setStopTimer();
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<MatchingEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                        // A failed HTTP response or a transport failure also stops matching and
                        // hides the loading dialog.
                        setStopTimer();
                    }

                    @Override
                    public void onFailure(Call<MatchingEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        setStopTimer();
                    }
                });
    }

    /**
     * Sends a request for the current user when a match ends through a dismissal; the results are
     * only passed to the base callback or logged.
     */
    private void setDestorySmembers() {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getDestorySmembers(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId())
                .enqueue(new ResultCallback<MatchingEntity>() {
                    @Override
                    protected void onSuccess(MatchingEntity matchingEntity) {
                        super.onSuccess(matchingEntity);
                    }

                    @Override
                    protected void onResponseFailure(Response<MatchingEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<MatchingEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (isSendBtn) {
            if (isStartTime) {
                isStartTime = false;
            }
            if (isSendBtn) {
                isSendBtn = false;
            }
            // Shown only for counts 1 to 29, so a dismissal at the timeout, with the count at 31,
            // does not report a cancel.
            if (daoTimerNumber > 0L && daoTimerNumber < 30L) {
                getToastShow("取消匹配");
            }
            daoTimerNumber = 0L;
            // The match is also ended on the server side after a dismissal during a match.
            setDestorySmembers();
        }
    }

    /**
     * Clearing isSendBtn makes every queued countdown or poll task return without acting;
     * resetting the counter lets the next match count from zero.
     */
    private void setStopTimer() {
        if (isStartTime) {
            isStartTime = false;
        }
        if (isSendBtn) {
            isSendBtn = false;
        }
        if (daoTimerNumber > 0L) {
            daoTimerNumber = 0L;
        }
        hideLoadingDialog();
    }
}
