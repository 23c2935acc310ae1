/*
 * Shows the novice area. It reads a locally stored flag saying whether the question flow was
 * completed, and sets the join button, the completion badge and the completion time to match.
 * Tapping join opens the questions page for a result, but only while the flag is false. When that
 * page returns RESULT_OK, the same refresh runs again and an event is posted so the user's own
 * conversation view updates. A separate button opens the profile editor, and back closes the
 * screen.
 */
package com.syrezo.luyou.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName: NoviceActivity
 * @Description: 新手专区
 */
@Route(path = "/users/novice")
public class NoviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed when navigating to the questions page and checked in onActivityResult,
     * so only results from that launch trigger a refresh.
     */
    public static final int REQUEST_CODE = 100;

    private TextView mTvJoinOnce;
    private TextView mTvFinisTime;
    private ImageView mIvFinisLogo;
    private TextView mTvFinisText;

    /**
     * Cached copy of the stored completion flag, set only in fixFinishQuestions; onCreate calls
     * that before any click can be handled.
     */
    private boolean mHasFinishQuestions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_novice);
        initViews();

        // Must follow initViews, because it writes to the view fields that initViews fills.
        fixFinishQuestions();
    }

    private void initViews() {
        mTvJoinOnce = findViewById(R.id.tv_join_once);
        mTvFinisTime = findViewById(R.id.tv_finish_time);
        mIvFinisLogo = findViewById(R.id.iv_finish_logo);
        mTvFinisText = findViewById(R.id.tv_finish_text);
        findViewById(R.id.iv_back_logo).setOnClickListener(this);
        findViewById(R.id.tv_join_once).setOnClickListener(this);
        findViewById(R.id.tv_change_avator).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back_logo) {
            finish();
        } else if (v.getId() == R.id.tv_join_once) {
            // Once the questions are completed the join button is inert and no navigation happens.
            if (!mHasFinishQuestions) {
                ARouter.getInstance().build("/users/questions").navigation(this, REQUEST_CODE);
            }
        } else if (v.getId() == R.id.tv_change_avator) {
            ARouter.getInstance().build("/users/editpersoninfo").navigation();
        }
    }

    /**
     * Re-reads the flag on each call, so it serves as both the initial setup and the refresh after
     * the questions page succeeds; the three completion views are shown or hidden together with
     * the button style.
     */
    private void fixFinishQuestions() {
        mHasFinishQuestions = SharedPreferencesUtils.getFinishQuestiosFlag();
        mTvJoinOnce.setBackgroundResource(mHasFinishQuestions ? R.drawable.luyou_novice_text_finish_bg : R.drawable.luyou_novice_text_bg);
        mTvJoinOnce.setText(mHasFinishQuestions ? "已参与" : "马上参与");
        mTvFinisTime.setVisibility(mHasFinishQuestions ? View.VISIBLE : View.GONE);
        mIvFinisLogo.setVisibility(mHasFinishQuestions ? View.VISIBLE : View.GONE);
        mTvFinisText.setVisibility(mHasFinishQuestions ? View.VISIBLE : View.GONE);

        if (mHasFinishQuestions) {
            long time = SharedPreferencesUtils.getLong("finished_time", 0);
            // The first time a completed state is shown with no stored time, the current moment in
            // seconds is saved, so later visits show that same first-seen time rather than a new
            // one each time.
            if (time == 0) {
                time = (System.currentTimeMillis() / 1000);
                SharedPreferencesUtils.putLong("finished_time", time);
            }
            mTvFinisTime.setText(TimeUtil.getChatTimeStr(time));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE)) {
            //刷新自己的会话页面
            fixFinishQuestions();
            EventBus.getDefault().post(new EventBusConflag.LuyouSelfConversationUpdateEvent(0, true));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
