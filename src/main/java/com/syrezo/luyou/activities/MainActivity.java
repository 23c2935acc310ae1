/*
 * Hosts the four main tabs in one container. Each page is created on first use and afterwards
 * hidden and shown instead of being made again. mFragments caches the pages by tab index, and
 * mCurrentTab records the shown tab. scrollBanner reads both, so the home banner runs only while
 * that tab is current and the screen is resumed. Bus events switch the tab bar to VIP icons or
 * show a cover over it.
 */
package com.syrezo.luyou.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.utils.FragmentHelper;
import com.syrezo.luyou.home.fragments.HomeFragment;
import com.syrezo.luyou.luyouim.fragments.DiscoveryFragment;
import com.syrezo.luyou.luyouim.fragments.MessageFragment;
import com.syrezo.luyou.users.fragments.SettingFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面：首页、发现、消息、我的四个标签
 */
@Route(path = "/main/main")
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These indices are also positions in mTabs and mFragments, so the order of the views in
     * onCreate must match them.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_DISCOVERY = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_ME = 3;

    /**
     * An entry stays null until its tab is first shown.
     */
    private final BaseFragment[] mFragments = new BaseFragment[4];
    private TextView[] mTabs;
    private View mCover;
    /**
     * -1 means no tab has been shown yet.
     */
    private int mCurrentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mTabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_discovery),
                findViewById(R.id.tab_message), findViewById(R.id.tab_me)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }
        mCover = findViewById(R.id.main_cover);
        // A tap on the cover hides it again.
        mCover.setOnClickListener(v -> mCover.setVisibility(View.GONE));
        // Creates and shows the home page at start.
        showTab(TAB_HOME);
    }

    /**
     * The screen is one instance: a start of /main/main brings it back, and from "edit_share"
     * shows the home tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        // String.valueOf turns a missing extra into "null", so the comparison cannot throw.
        if ("edit_share".equals(String.valueOf(intent.getCharSequenceExtra("from")))) {
            showTab(TAB_HOME);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped view back to its index; a view outside mTabs does nothing.
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                showTab(i);
            }
        }
    }

    /**
     * Returns the cached page, creating it on the first call; the index must be 0 to 3.
     */
    private BaseFragment getFragment(int tab) {
        if (mFragments[tab] == null) {
            switch (tab) {
                case TAB_HOME:
                    mFragments[tab] = new HomeFragment();
                    break;
                case TAB_DISCOVERY:
                    mFragments[tab] = new DiscoveryFragment();
                    break;
                case TAB_MESSAGE:
                    mFragments[tab] = new MessageFragment();
                    break;
                case TAB_ME:
                    mFragments[tab] = new SettingFragment();
                    break;
                default:
                    break;
            }
        }
        return mFragments[tab];
    }

    /**
     * Shows the tab's page and hides the others.
     */
    private void showTab(int tab) {
        BaseFragment fragment = getFragment(tab);
        if (fragment == null) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Done in the same transaction as the show or add below, so both take effect in one
        // commit.
        FragmentHelper.hideFragment(manager, transaction);
        // A page is added only once; later visits just show it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_container, fragment);
        }
        // Allowing state loss lets a switch that comes after the state was saved still commit,
        // instead of throwing.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        mCurrentTab = tab;
        // Starts the banner on the home tab and stops it on any other tab.
        scrollBanner(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner only if home is the current tab.
        scrollBanner(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Always stops it, whatever tab is current.
        scrollBanner(false);
    }

    /**
     * The Home tab's ads turn over by themselves only while the tab shows.
     */
    private void scrollBanner(boolean on) {
        // Does nothing until the home page exists.
        if (mFragments[TAB_HOME] instanceof HomeFragment) {
            if (on && mCurrentTab == TAB_HOME) {
                ((HomeFragment) mFragments[TAB_HOME]).startBanner();
            } else {
                ((HomeFragment) mFragments[TAB_HOME]).stopBanner();
            }
        }
    }

    /**
     * Runs on the main thread because it changes views; any other event name is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.RefreshMainEvent event) {
        if ("initVipBottomIcon".equals(event.getEventName())) {
            // A VIP user's tab bar has the VIP icons.
            for (TextView tab : mTabs) {
                // Every tab gets the same top drawable; the 0 arguments remove any drawable on the
                // left, right and bottom.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_tab_vip, 0, 0);
            }
        } else if ("showCover".equals(event.getEventName())) {
            // The first-run cover of a page also covers the tab bar until it is tapped.
            mCover.setVisibility(View.VISIBLE);
        }
    }
}
