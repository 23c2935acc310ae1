/*
 * Hosts two tabs, a home page and a "more" page, in one fragment container and switches between
 * them when the two text labels are tapped. Each fragment is created on first selection and added
 * once to R.id.bureau_main_fragment; after that it is only shown or hidden, so it keeps its state
 * across switches. mCurrFragment records the visible tab. onResume wires the labels and opens the
 * home tab the first time, and the pause and resume calls are forwarded by hand only while the
 * home tab is current.
 */
package com.syrezo.luyou.luyouim.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.utils.FragmentHelper;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.fragments.BureauHomeFragment;
import com.syrezo.luyou.luyouim.fragments.BureauMoreFragment;

public class BureauMainActivityNew extends BureauBaseActivity implements View.OnClickListener {

    /**
     * Null until the first tab switch; initViews reads that null as the sign to open the home tab.
     */
    private BaseFragment mCurrFragment;
    private BureauHomeFragment mHomeFragment;
    private BureauMoreFragment mMoreFragment;
    private TextView          mTvHome, mTvMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bureau_main_layout_new);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the home fragment gets this extra onResume; while the more tab is current nothing
        // is forwarded.
        if (mCurrFragment != null && mCurrFragment instanceof BureauHomeFragment) {
            mCurrFragment.onResume();
        }
        // Runs on every resume rather than once in onCreate; the null check inside keeps a return
        // from another screen from jumping back to the home tab.
        initViews();

    }

    private void initViews() {
        mTvHome = findViewById(R.id.tv_home);
        mTvMore = findViewById(R.id.tv_more);
        mTvHome.setOnClickListener(this);
        mTvMore.setOnClickListener(this);
        if (mCurrFragment == null) {
            initHomeFragment();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCurrFragment != null && mCurrFragment instanceof BureauHomeFragment) {
            mCurrFragment.onPause();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_home) {
            initHomeFragment();
        } else if (v.getId() == R.id.tv_more) {
            initMoreFragment();
        }
    }

    /**
     * Creates the fragment on first use, then hides the others and shows it in one transaction.
     */
    private void initHomeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mHomeFragment == null) {
            mHomeFragment = new BureauHomeFragment();
            // Added only when first created, because adding the same instance to the manager a
            // second time throws IllegalStateException.
            transaction.add(R.id.bureau_main_fragment, mHomeFragment);
        }
        mCurrFragment = mHomeFragment;
        // The hide step is queued before show, so the target ends visible whatever the helper
        // hides.
        FragmentHelper.hideFragment(manager, transaction);
        transaction.show(mHomeFragment);
        transaction.commit();
        setTitleSelectTT(mHomeFragment);
    }

    private void initMoreFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mMoreFragment == null) {
            mMoreFragment = new BureauMoreFragment();
            transaction.add(R.id.bureau_main_fragment, mMoreFragment);
        }
        mCurrFragment = mMoreFragment;
        FragmentHelper.hideFragment(manager, transaction);
        transaction.show(mMoreFragment);
        transaction.commit();
        setTitleSelectTT(mMoreFragment);
    }

    /**
     * Gives the chosen tab's label the enable color and the other label the disable color; a
     * fragment of neither type changes no colors.
     */
    private void setTitleSelectTT(BaseFragment fragment) {
        if (fragment instanceof BureauHomeFragment) {
            mTvHome.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_enable));
            mTvMore.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_disable));
        } else if (fragment instanceof BureauMoreFragment) {
            mTvMore.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_enable));
            mTvHome.setTextColor(getResources().getColor(R.color.luyou_bureau_btn_disable));
        }
    }
}
