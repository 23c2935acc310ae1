/*
 * Hosts two child fragments, an online-user list (LuyouFragment) and a group list
 * (FindGroupFragment), in one container and switches between them from title tabs. Each child is
 * created on first selection and then reused; switching hides through FragmentHelper, shows the
 * target, and restyles the tabs. The filter tab opens a sex-filter dialog for VIP users or an
 * upgrade tip for others. The chosen filter is persisted under sp_sex_mode and passed to the
 * online-user list. Visitor mode, read with a default of true, sends the user to a register prompt
 * before filtering, searching or entering the bureau.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.utils.DoubleUtils;
import com.syrezo.luyou.common.utils.FragmentHelper;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.activities.GroupSearchActivity;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTitleDiscoveryTt;
    private TextView mTitleGroupTt;
    private TextView mTitleFilterTt;
    private ImageView mTitleSearchTv;
    private BaseFragment mCurrFragment;//当前显示的 Fragment
    private FindGroupFragment mFindGroupFragment;
    private LuyouFragment mLuyouFragment;//露友   在线用户列表
    /**
     * Holds the code "1", "2" or "3" picked in the filter dialog; it reaches preferences only when
     * the dialog is confirmed.
     */
    private String mCondition;//性别

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discovery, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTitleDiscoveryTt = view.findViewById(R.id.title_luyou_tt);
        mTitleGroupTt = view.findViewById(R.id.title_group_tt);
        mTitleFilterTt = view.findViewById(R.id.title_filter_tt);
        mTitleSearchTv = view.findViewById(R.id.title_search_tv);

        mTitleDiscoveryTt.setOnClickListener(this);
        mTitleGroupTt.setOnClickListener(this);
        mTitleFilterTt.setOnClickListener(this);
        mTitleSearchTv.setOnClickListener(this);

        view.findViewById(R.id.fl_bureau_entry).setOnClickListener(this);
        // The online-user tab is shown by default as soon as the view is built.
        initLuyouFragment();
    }

    @Override
    public void onClick(View v) {
        // The view ids are distinct, so at most one of the following branches runs per click.
        int view_id = v.getId();
        if (view_id == R.id.title_luyou_tt) {
            initLuyouFragment();
        }
        if (view_id == R.id.title_group_tt) {
            initGroupFragment();
        }
        if (view_id == R.id.title_filter_tt) {
            setTitleFilter();
        }
        if (view_id == R.id.title_search_tv) {
            setTitleSearch();
        }
        if (view_id == R.id.fl_bureau_entry) {
            // Rapid repeat taps are ignored so the bureau route is not opened twice.
            if (!DoubleUtils.isFastDoubleClick()) {
                // A missing visitor-mode preference counts as visitor mode, so the user is sent to
                // the register prompt.
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                    ((BaseActivity) getActivity()).navToRegisterTip();
                    return;
                }
                // Users with no sex description go to the bureau entry route first; otherwise they
                // go straight to the main bureau route.
                if (TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getSexDescribe())) {
                    ARouter.getInstance().build("/luyouim/bureau/entry").navigation();
                } else {
                    ARouter.getInstance().build("/luyouim/bureau/MAIN").navigation();
                }
            }
        }
    }

    /************************************************************
     * 群组 初始化
     *************************************************************/
    private void initGroupFragment() {
        FragmentTransaction ft;
        // The child fragment is added only on first use; later calls reuse the same instance and
        // just change visibility.
        ft = getChildFragmentManager().beginTransaction();
        if (mFindGroupFragment == null) {
            mFindGroupFragment = new FindGroupFragment();
            ft.add(R.id.discovery_fragment, mFindGroupFragment);
        }
        mCurrFragment = mFindGroupFragment;
        // FragmentHelper adds its hide operations to the same transaction before the target is
        // shown, so the switch commits as one transaction.
        FragmentHelper.hideFragment(getChildFragmentManager(), ft);
        ft.show(mFindGroupFragment);
        ft.commit();
        setTitleSelectTT(mFindGroupFragment);
    }


    /************************************************************
     * 露友 初始化
     *************************************************************/

    private void initLuyouFragment() {
        FragmentTransaction ft;
        ft = getChildFragmentManager().beginTransaction();
        if (mLuyouFragment == null) {
            mLuyouFragment = new LuyouFragment();
            ft.add(R.id.discovery_fragment, mLuyouFragment);
        }
        mCurrFragment = mLuyouFragment;
        FragmentHelper.hideFragment(getChildFragmentManager(), ft);
        ft.show(mLuyouFragment);
        ft.commit();
        setTitleSelectTT(mLuyouFragment);
    }

    /************************************************************
     * 控制 筛选 && 搜索 图片显示
     *************************************************************/
    private void setTitleSelectTT(BaseFragment fragment) {
        // The selected tab is drawn white at 17sp and the other gray at 14sp. The online-user tab
        // shows the filter control and hides search; the group tab does the reverse.
        if (fragment instanceof LuyouFragment) {
            mTitleFilterTt.setVisibility(View.VISIBLE);
            mTitleSearchTv.setVisibility(View.GONE);
            mTitleDiscoveryTt.setTextColor(getActivity().getResources().getColor(R.color.white));
            mTitleDiscoveryTt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            mTitleGroupTt.setTextColor(getActivity().getResources().getColor(R.color.colorGray8));
            mTitleGroupTt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        } else if (fragment instanceof FindGroupFragment) {
            mTitleFilterTt.setVisibility(View.GONE);
            mTitleSearchTv.setVisibility(View.VISIBLE);
            mTitleGroupTt.setTextColor(getActivity().getResources().getColor(R.color.white));
            mTitleGroupTt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            mTitleDiscoveryTt.setTextColor(getActivity().getResources().getColor(R.color.colorGray8));
            mTitleDiscoveryTt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
    }

    /************************************************************
     * 筛选功能实现
     *************************************************************/
    private void setTitleFilter() {
        // Only VIP users get the filter dialog; others get the upgrade tip, and the filter icon
        // switches to its expanded state while the tip is open.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            ((BaseActivity) getActivity()).navToRegisterTip();
            return;
        }
        if (UserManager.getInstance().getUserInfo().getIsVip()) {
            showSelectSexDialog();
        } else {
            showNoVipTipDialog();
            // The tip dialog's dismiss listener restores the normal icon when the tip closes.
            setTvFilterDrawable(false);
        }
    }

    /**
     * 设置搜索功能
     */
    private void setTitleSearch() {
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            ((BaseActivity) getActivity()).navToRegisterTip();
            return;
        }
        startActivity(new Intent(getActivity(), GroupSearchActivity.class));
    }

    private void showNoVipTipDialog() {
        // Inflates the tip into a dialog with a transparent window background, full width and
        // centered.
        View view = View.inflate(getActivity(), R.layout.dialog_no_vip_select_sex_tip, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(dialogInterface -> {
            setTvFilterDrawable(true);
        });
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The upgrade button opens the VIP purchase route and then dismisses the tip.
        view.findViewById(R.id.tv_update_vip).setOnClickListener(view1 -> {
            ARouter.getInstance().build("/users/vippurchase").navigation();
            dialog.dismiss();
        });
        // Tapping the outer container cancels the tip, which also fires the dismiss listener that
        // resets the icon.
        view.findViewById(R.id.rl_container).setOnClickListener(view12 -> dialog.cancel());
    }

    private void showSelectSexDialog() {
        setTvFilterDrawable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_select_sex, null);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnDismissListener(dialogInterface -> setTvFilterDrawable(true));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        final TextView maleView = view.findViewById(R.id.tv_male);
        final TextView femaleView = view.findViewById(R.id.tv_female);
        final TextView allView = view.findViewById(R.id.tv_all);
        // The condition is reloaded from preferences each time the dialog opens, so a pick from a
        // cancelled dialog is discarded; with nothing stored it starts at "3".
        mCondition = SharedPreferencesUtils.getString("sp_sex_mode", "3");
        if ("1".equals(mCondition)) {
            maleView.setSelected(true);
            femaleView.setSelected(false);
            allView.setSelected(false);
        } else if ("2".equals(mCondition)) {
            maleView.setSelected(false);
            femaleView.setSelected(true);
            allView.setSelected(false);
        } else if ("3".equals(mCondition)) {
            maleView.setSelected(false);
            femaleView.setSelected(false);
            allView.setSelected(true);
        }
        // Option taps only move the selection and update mCondition; nothing is saved until
        // confirm.
        maleView.setOnClickListener(v -> {
            maleView.setSelected(true);
            femaleView.setSelected(false);
            allView.setSelected(false);
            mCondition = "1";
        });
        femaleView.setOnClickListener(v -> {
            maleView.setSelected(false);
            femaleView.setSelected(true);
            allView.setSelected(false);
            mCondition = "2";
        });
        allView.setOnClickListener(v -> {
            maleView.setSelected(false);
            femaleView.setSelected(false);
            allView.setSelected(true);
            mCondition = "3";
        });
        view.findViewById(R.id.dialog_btn_tt).setOnClickListener(v -> {
            setTvFilterDrawable(true);
            dialog.dismiss();
            // Saves and filters only when the pick differs from the stored value. For example,
            // stored "3" and a male pick give "1", so "1" is saved and, if the online-user list is
            // current, it is filtered by "1".
            if (!SharedPreferencesUtils.getString("sp_sex_mode", "3").equals(mCondition)) {
                SharedPreferencesUtils.putString("sp_sex_mode", mCondition);
                if (mCurrFragment instanceof LuyouFragment) {
                    ((LuyouFragment) mCurrFragment).filterSex(mCondition);
                }
            }
        });
        // Tapping the container closes the dialog without saving the pick.
        view.findViewById(R.id.ll_container).setOnClickListener(v -> {
            setTvFilterDrawable(true);
            dialog.cancel();
        });
    }

    private void setTvFilterDrawable(boolean flag) {
        // true selects the normal filter icon and false the expanded one.
        Drawable drawable = getResources().getDrawable(flag ? R.drawable.ic_filter_normal : R.drawable.ic_filter_expand);
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleFilterTt.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void refreshData() {
        // Only the group list is refreshed, and only once it has been created.
        if (mFindGroupFragment != null)
            mFindGroupFragment.refreshData();
    }
}
