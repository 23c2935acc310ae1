/*
 * Builds the home screen: on data init it requests the user's share tags and banner ads through
 * AppService with the user's token, then fills a one-line clickable tag row and an ad banner with
 * a "current/total" counter. Two tab rows switch between lazily created ShareReuseFragment
 * children, "all" and "friends", inside the home_frament container by hiding and showing them in
 * one transaction. initData depends on the views bound in initViews, because clickShareAllLL and
 * the network callbacks write to them. Both requests retry themselves on HTTP 400, sharing
 * per-request counters that are reset in onDestroyView.
 */
package com.syrezo.luyou.home.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrezo.luyou.common.base.BaseAbFragment;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.LabelShareBean;
import com.syrezo.luyou.common.model.TagsIdBean;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouad.AdBannerBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.FragmentHelper;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouGuideLineView;
import com.syrezo.luyou.home.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the banner's listener for page clicks and page changes, and as the click listener for
 * both tab rows.
 */
public class HomeFragment extends BaseAbFragment implements LuyouGuideLineView
        .OnOperClickListener<AdBannerBean.DataBean>, View.OnClickListener {

    private ImageView friendIv, allIv;
    private TextView allTv, friendTv;
    /**
     * Banner items from the latest banner response; onPageSelected indexes into this list by page
     * position.
     */
    private List<AdBannerBean.DataBean> mBannerDatas;
    /**
     * Item of the page currently shown, updated on each page change.
     */
    private AdBannerBean.DataBean mBannerData;
    /**
     * Created on the first visit to each tab and added once; later switches only hide or show
     * them.
     */
    private ShareReuseFragment mAllFragment, mFriendFragment;
    private static final String TAG = "HomeFragment";
    /**
     * Container for the child fragments; its top margin is set differently per tab.
     */
    private FrameLayout homeFrament;
    private TextView homeBannerAdNumbers;
    private UserInfo mUserInfo;
    private LinearLayout homeRecommendAll, homeRecommendFriend, homeAllLabelview;
    private LuyouGuideLineView homeBanner;
    private LabelsView editLabels;
    /**
     * Retries already made for the tags request; the banner request keeps its own count.
     */
    private int mRetryGetLabelCount = 0;
    private int mRetryGetBannerCount = 0;
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intiTitle has an empty body, so this call does nothing yet.
        intiTitle();
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {
        // Read before both requests, since each takes its token from this user.
        mUserInfo = UserManager.getInstance().getUserInfo();
        initLabelsData();
        initBannerData();
        // Opens on the "all" tab by default, creating its child fragment.
        clickShareAllLL();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        initViews();
        collapsingToolbar.setTitle("首页");
        // The alpha byte 00 makes the expanded title fully transparent, so the title is only
        // visible once the toolbar collapses, in white and centered.
        collapsingToolbar.setExpandedTitleColor(Color.parseColor("#00ffffff"));
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleGravity(Gravity.CENTER);
    }

    private void intiTitle() {
    }

    private void initViews() {
        collapsingToolbar = mView.findViewById(R.id.collapsingToolbar);

        allIv = mView.findViewById(R.id.all_iv);
        allTv = mView.findViewById(R.id.all_tv);
        homeRecommendAll = mView.findViewById(R.id.home_recommend_all);
        friendIv = mView.findViewById(R.id.friend_iv);
        friendTv = mView.findViewById(R.id.friend_tv);
        homeRecommendFriend = mView.findViewById(R.id.home_recommend_friend);
        homeBanner = mView.findViewById(R.id.home_banner);
        homeBannerAdNumbers = mView.findViewById(R.id.home_banner_ad_numbers);
        homeFrament = mView.findViewById(R.id.home_frament);
        editLabels = mView.findViewById(R.id.edit_labels);
        homeAllLabelview = mView.findViewById(R.id.home_all_labelview);
        // Page clicks reach onPagerClick and page changes reach onPageSelected.
        homeBanner.setOperClickListener(this);
        homeRecommendAll.setOnClickListener(this);
        homeRecommendFriend.setOnClickListener(this);
    }

    private void initBannerData() {
        String token = mUserInfo.getLuyou_token();
        AppService mAppService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<AdBannerBean> call = mAppService.getAdBannerBean(token, 2);
        // The call is queued asynchronously; the views are only touched from the callback.
        call.enqueue(new ResultCallback<AdBannerBean>() {
            @Override
            protected void onSuccess(AdBannerBean adBannerBean) {
                super.onSuccess(adBannerBean);
                // A null body is ignored and leaves the banner as it was.
                if (adBannerBean != null) {
                    Log.d(TAG, "onSuccess: " + adBannerBean.toString());
                    upUIBannerData(adBannerBean.getData());
                }
            }

            @Override
            public void onFailure(Call<AdBannerBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");

            }

            @Override
            protected void onResponseFailure(Response<AdBannerBean> response) {
                super.onResponseFailure(response);

                // Only HTTP 400 is retried. The post-increment compares the old value, so counts 0
                // to 4 pass, giving at most five retries. The counter is not reset on success, so
                // those five retries cover the whole view lifetime until onDestroyView.
                if (response.code() == 400 && mRetryGetBannerCount++ < 5) {
                    initBannerData();
                }
            }
        });
    }

    /**
     * Reports a banner click to the server; nothing is sent when the user id or token is empty.
     */
    private void onBannerClick(int id) {
        String userId = mUserInfo.getId();
        String token = mUserInfo.getLuyou_token();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            Log.e(TAG, "onBannerClick: userId " + userId + " id " + id);
            AppService mAppService = ServiceFactory.getService(AppService.class, AppService
                    .BASE_URL);
            Call<AdBannerBean> call = mAppService.getAdBannerClick(token, id, Integer.parseInt
                    (userId));
            call.enqueue(new ResultCallback<AdBannerBean>() {
                @Override
                protected void onSuccess(AdBannerBean adBannerBean) {
                    super.onSuccess(adBannerBean);
                    // The response is only logged; the click report does not change any UI.
                    Log.d(TAG, "getAdBannerClick onSuccess: " + adBannerBean.getMsg());
                }

                @Override
                public void onFailure(Call<AdBannerBean> call, Throwable t) {
                    super.onFailure(call, t);
                    ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");

                }

                @Override
                protected void onResponseFailure(Response<AdBannerBean> response) {
                    super.onResponseFailure(response);
                }
            });
        }
    }

    /**
     * Null or empty data hides the counter but is still stored in mBannerDatas.
     */
    private void upUIBannerData(List<AdBannerBean.DataBean> mDatas) {
        mBannerDatas = mDatas;
        if (mBannerDatas != null && !mBannerDatas.isEmpty()) {
            homeBannerAdNumbers.setVisibility(View.VISIBLE);
            // Items are copied into a List<Object> to match the type the banner's initData is
            // given here.
            List<Object> data = new ArrayList<>();
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                data.add(mDatas.get(i));
            }
            homeBanner.initData(data);
            homeBannerAdNumbers.setVisibility(View.VISIBLE);
            // The counter starts on the first page, so three items show "1/3".
            homeBannerAdNumbers.setText("1" + "/" + mDatas.size());

        } else {
            homeBannerAdNumbers.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any label left selected before leaving the screen is cleared on return. The null check
        // covers a resume before the views are bound.
        if (editLabels != null) {
            editLabels.clearAllSelect();
        }
    }

    /**
     * Public so the host can pause auto-scrolling, with startBanner resuming it.
     */
    public void stopBanner() {
        if (homeBanner != null) {
            homeBanner.stopAutoScroll();
        }
    }

    public void startBanner() {
        if (homeBanner != null) {
            homeBanner.startAutoScroll();
        }
    }

    /**
     * Tags with an empty name are skipped. labelTags is filled in step with stringlist, so a
     * label's position maps to the same TagsIdBean. For example, tags [A, "", B] give labels [A,
     * B], and clicking position 1 opens B.
     */
    private void upUILabelsData(final List<TagsIdBean> dataBean) {
        if (dataBean != null && dataBean.size() > 0) {

            ArrayList<String> stringlist = new ArrayList<>();
            final ArrayList<TagsIdBean> labelTags = new ArrayList<>();
            for (int i = 0; i < dataBean.size(); i++) {
                String label_text = dataBean.get(i).getTag_name();
                if (!TextUtils.isEmpty(label_text)) {
                    stringlist.add(label_text);
                    labelTags.add(dataBean.get(i));
                }
            }

            // A single line with selection turned off, so a label click only navigates and leaves
            // no checked state.
            editLabels.setMaxLines(1);
            editLabels.setMinSelect(0);
            editLabels.setLabels(stringlist);
            editLabels.setSelectType(LabelsView.SelectType.NONE);
            editLabels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(CheckBox label, Object data, int position) {
                    // The tag at the clicked position is passed as a Parcelable to the recommend
                    // route.
                    ARouter.getInstance().build("/share/recommend").withParcelable("tagsIdBean",
                            labelTags.get(position)).navigation();
                }
            });
        }
    }

    /**
     * Same request-and-retry pattern as the banner, with its own counter.
     */
    private void initLabelsData() {
        final String token = mUserInfo.getLuyou_token();
        AppService mAppService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<LabelShareBean> relationsCall = mAppService.getLabelShareBean(token);
        relationsCall.enqueue(new ResultCallback<LabelShareBean>() {

            @Override
            protected void onSuccess(LabelShareBean labelShareBean) {
                super.onSuccess(labelShareBean);
                if (labelShareBean != null) {
                    // A null data list is ignored by upUILabelsData, leaving the label row
                    // unchanged.
                    upUILabelsData(labelShareBean.getData());
                }
            }

            @Override
            public void onFailure(Call<LabelShareBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
            }

            @Override
            protected void onResponseFailure(Response<LabelShareBean> response) {
                super.onResponseFailure(response);
                // At most five retries on HTTP 400, counted the same way as for the banner.
                if (response.code() == 400 && mRetryGetLabelCount++ < 5) {
                    initLabelsData();
                }
            }
        });
    }

    /**
     * Banner skip and countdown callbacks need no action on this screen.
     */
    @Override
    public void onSikpClick() {

    }

    @Override
    public void onFinishCountDown() {

    }

    /**
     * Dispatches the two tab rows; other views are ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_recommend_all) {
            clickShareAllLL();
        } else if (view.getId() == R.id.home_recommend_friend) {
            clickShareFriendLL();
        }
    }

    @Override
    public void onPagerClick(AdBannerBean.DataBean item) {
        // The flag defaults to true when it was never stored, so a banner tap sends the user to
        // the register prompt unless visitor mode was explicitly turned off. mContext must be a
        // BaseActivity for the cast.
        boolean mVisitorMode = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
        if (mVisitorMode) {
            ((BaseActivity) mContext).navToRegisterTip();
            return;
        }
        // Only items with a link are acted on: the click is reported first, then the ad page opens
        // with that link.
        if (item != null && !TextUtils.isEmpty(item.getLinks())) {
            onBannerClick(item.getId());
            ARouter.getInstance().build("/luyouad/ad").withString("loadUrl", item.getLinks())
                    .withString("ager", "2")
                    .navigation();
        }
    }

    @Override
    public void onPageSelected(int pos) {
        // pos is zero-based, so page 0 of 4 shows "1/4".
        mBannerData = mBannerDatas.get(pos);
        if (homeBannerAdNumbers != null) {
            homeBannerAdNumbers.setText((pos + 1) + "/" + mBannerDatas.size());
        }
    }


    /**
     * Selects the "all" tab: ensures its fragment exists, shows it and restyles both tab rows.
     */
    private void clickShareAllLL() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mAllFragment == null) {
            mAllFragment = ShareReuseFragment.newInstance("all", 0);
            transaction.add(R.id.home_frament, mAllFragment);
        }
        // The cast requires home_frament to sit directly inside a CoordinatorLayout; otherwise it
        // throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) homeFrament
                .getLayoutParams();
        // The "all" tab uses no top gap, while the friends tab uses dp_10.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_0);
        homeFrament.setLayoutParams(params);
        FragmentHelper.hideFragment(fm, transaction);
        // The show is queued after the helper's hiding in the same transaction, so the chosen
        // fragment's visibility is applied last when it commits.
        transaction.show(mAllFragment);
        transaction.commit();

        // The tag row belongs only to the "all" tab and is hidden on the friends tab.
        homeAllLabelview.setVisibility(View.VISIBLE);
        // The selected tab gets its highlighted icon and white text, and the other tab gets its
        // unselected icon and the tab text color.
        GlideUtil.loadRecourceToImg(getActivity(), R.drawable.home_title_share_all, allIv);
        GlideUtil.loadRecourceToImg(getActivity(), R.drawable.unhome_title_share_friend,
                friendIv);
        allTv.setTextColor(getActivity().getResources().getColor(R.color.white));
        friendTv.setTextColor(getActivity().getResources().getColor(R.color.contact_tab_txt));
    }

    /**
     * Mirror of clickShareAllLL for the friends fragment, with the tag row hidden and the
     * highlighting reversed.
     */
    private void clickShareFriendLL() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mFriendFragment == null) {
            mFriendFragment = ShareReuseFragment.newInstance("friends", 0);
            transaction.add(R.id.home_frament, mFriendFragment);
        }
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) homeFrament
                .getLayoutParams();
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        homeFrament.setLayoutParams(params);

        homeAllLabelview.setVisibility(View.GONE);
        FragmentHelper.hideFragment(fm, transaction);
        transaction.show(mFriendFragment);
        transaction.commit();
        GlideUtil.loadRecourceToImg(getActivity(), R.drawable.unhome_title_share_all, allIv);
        GlideUtil.loadRecourceToImg(getActivity(), R.drawable.home_title_share_friend,
                friendIv);
        friendTv.setTextColor(getActivity().getResources().getColor(R.color.white));
        allTv.setTextColor(getActivity().getResources().getColor(R.color.contact_tab_txt));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both counters gives a recreated view a fresh allowance of five retries per
        // request.
        mRetryGetBannerCount = 0;
        mRetryGetLabelCount = 0;
    }
}
