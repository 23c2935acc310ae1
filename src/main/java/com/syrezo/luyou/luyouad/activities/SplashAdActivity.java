/*
 * Base for launch screens that may show a pager of splash ads before handing control to the
 * subclass through updateUI. Subclasses call showSplashAd, supply the pager in initGuideLineView
 * and draw their own content in updateUI. The ad is shown unless a stored exit state outside -1, 0
 * and 1 is paired with a stored date equal to today; showing it writes state 0 and today's date.
 * Skip, countdown end or a tap each end in hideGuideLineView, which either finishes or calls
 * updateUI, and mNeedShowSplashAd tracks whether ads are pending or on screen.
 */
package com.syrezo.luyou.luyouad.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.AdManager;
import com.syrezo.luyou.common.model.luyouad.Ads;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.NetCheckUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.views.LuyouGuideLineView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public abstract class SplashAdActivity extends BaseActivity implements LuyouGuideLineView.OnOperClickListener<Ads.DataBean> {

    protected boolean mNeedShowSplashAd;
    private String mFrom;

    /**
     * Assigned by the subclass in initGuideLineView. It stays null when showSplashAd returns early
     * for lack of network, hence the null checks in onResume and onPause.
     */
    protected LuyouGuideLineView mGuideLineView;

    public boolean isNeedShowSplashAd() {
        return mNeedShowSplashAd;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before showSplashAd runs, purely from whether AdManager holds any splash ads;
        // showSplashAd and hideGuideLineView change it later.
        mNeedShowSplashAd = AdManager.getInstance().getSplashAds() != null && !AdManager.getInstance().getSplashAds().isEmpty();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mGuideLineView != null) {
            mGuideLineView.startAutoScroll();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGuideLineView != null) {
            mGuideLineView.stopAutoScroll();
        }
    }

    protected void showSplashAd(String from) {
        // With no network the pager is never created and the subclass content is shown at once.
        if (!NetCheckUtil.isNetAvailable(this)) {
            updateUI();
            return;
        }
        // The pager is created before the ad check because the empty-ads branch hides it and so
        // needs it non-null.
        initGuideLineView();
        List<Object> ads = AdManager.getInstance().getSplashAds();
        if (ads == null || ads.isEmpty()) {
            mGuideLineView.setVisibility(View.GONE);
            LogUtils.e(TAG, "showSplashAd: no ad data");
            updateUI();

        } else {
            mGuideLineView.setOperClickListener(this);
            // Kept for onPagerClick, which passes it to the ad page as that page's "from" extra.
            mFrom = from;

            int state = SharedPreferencesUtils.getInt("sp_saved_state_exit_app_for_splash_ad", -1);
            LogUtils.e(TAG, "showSplashAd, lastState: " + state);
            // -1 is the default for a key never written, and 0 and 1 are the values this method
            // writes below.
            boolean needShowSplashAd = (-1 == state || 0 == state || 1 == state);

            String lastShowAdDate = SharedPreferencesUtils.getString("sp_saved_splash_ad_date", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateToday = sdf.format(new Date());
            // The ad is skipped only when the state is some other value and the ad was already
            // shown today. For example, state 2 with today's date writes 1 and goes to updateUI,
            // so the next call, seeing 1, shows the ad again.
            if (!needShowSplashAd && !TextUtils.isEmpty(lastShowAdDate) && lastShowAdDate.equals(dateToday)) {
                SharedPreferencesUtils.putInt("sp_saved_state_exit_app_for_splash_ad", 1);
                updateUI();
            } else {
                SharedPreferencesUtils.putInt("sp_saved_state_exit_app_for_splash_ad", 0);
                SharedPreferencesUtils.putString("sp_saved_splash_ad_date", TextUtils.isEmpty(dateToday) ? "" : dateToday);
                mNeedShowSplashAd = true;
                mGuideLineView.setVisibility(View.VISIBLE);
                mGuideLineView.initData(ads);
            }
        }
    }

    /**
     * needFinish is true only after an ad page was opened, and then this screen closes instead of
     * drawing its content.
     */
    private void hideGuideLineView(boolean needFinish) {
        if (mGuideLineView != null) {
            mGuideLineView.hideSkip();
            mGuideLineView.stop();
        }
        mNeedShowSplashAd = false;
        if (needFinish) {
            finish();
        } else {
            updateUI();
        }
    }

    protected abstract void updateUI();

    protected abstract void initGuideLineView();

    @Override
    public void onSikpClick() {
        hideGuideLineView(false);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPagerClick(Ads.DataBean entity) {
        // A tapped ad with a URL opens AdActivity with ager "2" and the saved from value, which
        // decide its title and where its back button returns, and this screen then finishes. An ad
        // without a URL just dismisses the pager.
        if (entity != null && !TextUtils.isEmpty(entity.getUrl())) {
            ARouter.getInstance().build("/luyouad/ad")
                    .withString("loadUrl", entity.getUrl())
                    .withString("ager", "2")
                    .withString("from", mFrom)
                    .navigation();
            hideGuideLineView(true);
        } else {
            hideGuideLineView(false);
        }
    }

    @Override
    public void onFinishCountDown() {
        hideGuideLineView(false);
    }

}
