/*
 * Shows a welcome screen where danmaku (scrolling comment) text built from the current user's
 * screen list crosses a DanmakuView, with a play button that opens the register route. initData
 * requests the list and keeps the entries that have content, then initDanmaku configures and
 * prepares the view. When the view reports it is prepared, generateDanmakus starts a thread that
 * adds one item every 350 ms, cycling through the list. The thread shares mSreenList, mLastIndex
 * and mIsShowingDanmaku with the main-thread code, and onPause clears the flag and releases the
 * view, which ends the loop.
 */
package com.syrezo.luyou.luyouim.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.ScreenListInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.widgets.BackgroundCacheStuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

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

@Route(path = "/luyouim/bureau/entry")
public class BureauEntryActivity extends BureauBaseActivity {

    /**
     * Maximum line count per danmaku type, handed to the context in initDanmaku.
     */
    private HashMap<Integer, Integer> mMaxLinesPair;
    /**
     * Per-type overlap flags passed to preventOverlapping; only left-to-right scroll and
     * fixed-bottom types are set.
     */
    private HashMap<Integer, Boolean> mOverlappingEnablePair;

    /**
     * Entries with non-empty content, filled by initData and read in order by the playback thread.
     */
    private List<ScreenListInfo.DataBean> mSreenList = new ArrayList<>();
    /**
     * Position of the next entry to play; it wraps to 0 once it reaches the list size.
     */
    private int mLastIndex = 0;

    private DanmakuView mDanmakuView;
    private DanmakuContext mDanmakuContext;
    /**
     * Volatile because onPause writes it on the main thread while the playback loop reads it on
     * its own thread.
     */
    private volatile boolean mIsShowingDanmaku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bureau_entry_layout);
        initViews();

        initData();
    }

    /**
     * Requests the list with the user's token and numeric id, so getId() must hold an integer
     * string or parseInt throws.
     */
    private void initData() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getScreenList(userInfo.getLuyou_token(), Integer.parseInt(userInfo.getId()))
                .enqueue(new ResultCallback<ScreenListInfo>() {
                    @Override
                    protected void onSuccess(ScreenListInfo data) {
                        super.onSuccess(data);
                        LogUtils.e(BaseActivity.TAG, "onSuccess, data: " + data.toString());

                        // Accepts only the string code "200" with a non-empty data list; on any
                        // other result the view is never set up.
                        if ("200".equals(data.getCode()) && !data.getData().isEmpty()) {
                            for (ScreenListInfo.DataBean bean : data.getData()) {
                                if (TextUtils.isEmpty(bean.getContent())) {
                                    continue;
                                }
                                mSreenList.add(bean);
                            }
                            // Called even when filtering leaves the list empty; generateDanmakus
                            // then requests the list again.
                            initDanmaku();
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<ScreenListInfo> response) {
                        super.onResponseFailure(response);
                        Log.e(BaseActivity.TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<ScreenListInfo> getScreenListCall, Throwable throwable) {
                        super.onFailure(getScreenListCall, throwable);
                        Log.e(BaseActivity.TAG, "onFailure: " + throwable.getMessage());
                    }
                });
    }

    private void initViews() {
        mDanmakuView = findViewById(R.id.danmaku_view);
        // The play button opens the register route and closes this screen.
        findViewById(R.id.tv_play).setOnClickListener(view -> {
            ARouter.getInstance().build("/luyouim/bureau/register").navigation();
            finish();
        });
    }

    private void initDanmaku() {
        if (mDanmakuView == null) {
            return;
        }
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Set before the thread starts so its first loop check passes.
                mIsShowingDanmaku = true;
                mDanmakuView.start();
                generateDanmakus();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {

            }

            @Override
            public void drawingFinished() {

            }
        });

        mMaxLinesPair = new HashMap<>();
        mMaxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5); // 滚动弹幕最大显示5行

        mDanmakuContext = DanmakuContext.create();
        mOverlappingEnablePair = new HashMap<>();
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_LR, true);
        mOverlappingEnablePair.put(BaseDanmaku.TYPE_FIX_BOTTOM, true);
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.8f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), null)
                .setMaximumLines(mMaxLinesPair)
                .preventOverlapping(mOverlappingEnablePair);

        mDanmakuView.showFPS(false);
        mDanmakuView.enableDanmakuDrawingCache(true);
        // The parser returns an empty collection, so nothing plays until addDanmaku supplies
        // items.
        mDanmakuView.prepare(new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, mDanmakuContext);
    }

    private void addDanmaku(String content) {
        // Each field is read once into a local, so the null check and the calls below use the same
        // reference even if onPause clears the field meanwhile.
        DanmakuContext danmakuContext = mDanmakuContext;
        DanmakuView danmakuView = mDanmakuView;
        if (danmakuContext == null || danmakuView == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.text = content;
        danmaku.padding = DimenUtils.dp2px(BureauEntryActivity.this, 25);
        danmaku.textSize = 50;
        danmaku.isOffset();
        danmaku.textColor = Color.parseColor("#FB3637");
        // Schedules the item 600 ms after the view's current playback time, so it enters shortly
        // after being added.
        danmaku.setTime(danmakuView.getCurrentTime() + 600);
        danmaku.isLive = false;
        danmakuView.addDanmaku(danmaku);
    }

    private void generateDanmakus() {
        // An empty list means nothing can play, so the list is fetched again instead of starting
        // the loop.
        if (mSreenList.isEmpty()) {
            initData();
            return;
        }
        new Thread(() -> {
            while (mIsShowingDanmaku) {
                // 循环播放列表中的全部弹幕
                if (mLastIndex >= mSreenList.size()) {
                    mLastIndex = 0;
                }
                String text = mSreenList.get(mLastIndex++).getContent();
                if (!TextUtils.isEmpty(text)) {
                    // Keeps long entries short: a 10-character text becomes its first 8 characters
                    // plus "...", 11 in all.
                    if (text.length() > 8) {
                        text = text.substring(0, 8) + "...";
                    }
                    addDanmaku(text);
                }

                try {
                    // Sets the pace of one new item about every 350 ms; an interruption is only
                    // logged and the loop keeps going while the flag holds.
                    Thread.sleep(350);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the view is released so the loop stops adding items; addDanmaku also
        // returns early once the fields are null.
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
