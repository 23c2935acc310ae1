/*
 * Shows car brands grouped under initial-letter headers, lets the user pick several, and hands the
 * picked list back to the caller under the "prefer_car_list" extra. onCreate reads any earlier
 * selection from the intent, builds the views, then fetches the brands from AppService. fixData
 * sorts the brands, inserts a header row wherever the initial changes, and marks brands that were
 * picked before. The side bar scrolls the list to a letter. The adapter's callbacks refresh the
 * chip row of picked brands, the slide-in finish button and the side-bar highlight. Both the title
 * back arrow and the finish button return the adapter's current selection.
 */
package com.syrezo.luyou.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.donkingliang.labels.LabelsView;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.PreferCarInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.FloatTitleItemDecoration;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.views.SideBar;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.adapters.PreferCarAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 偏好车型列表
 */
@Route(path = "/users/prefercars")
public class PreferCarsActivity extends BaseActivity implements PreferCarAdapter.OnFinishSelectedListener, PreferCarAdapter.OnScrollListener {
    private static final String TAG = PreferCarsActivity.class.getSimpleName();

    private PreferCarAdapter mAdapter;
    private FloatTitleItemDecoration mItemDecoration;
    private RecyclerView mPreferCarList;
    private SideBar mSideBar;
    private TextView mTvFinishSelected;
    private LabelsView mSelectedPreferCarsList;
    private TranslateAnimation mUpAnimation;
    private TranslateAnimation mDownAnimation;
    /**
     * Tracks whether the finish button is shown, so the slide-up animation plays only when it goes
     * from hidden to shown.
     */
    private boolean mIsTvFinishVisible;
    /**
     * Selection passed in by the caller; it is null when the extra is absent. fixData only uses it
     * to pre-mark matching brands.
     */
    private List<PreferCarInfo.DataBean> mSelectedDataBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.title_bar_bg).init();
        setContentView(R.layout.activity_prefer_cars_list);
        // Must run before getPreferCarInfos, because fixData reads mSelectedDataBeans to restore
        // earlier choices.
        getDataFromIntent();
        initViews();
        getPreferCarInfos();
    }

    @SuppressWarnings("unchecked")
    private void getDataFromIntent() {
        // Unchecked cast of the caller's extra; a missing extra leaves the field null, which
        // fixData treats as no earlier selection.
        mSelectedDataBeans = (List<PreferCarInfo.DataBean>) getIntent().getSerializableExtra("prefer_car_list");
    }

    private void initViews() {
        TemplateTitle titleBar = findViewById(R.id.prefer_cars_list_title);

        // The back arrow returns the current selection with RESULT_OK rather than just closing the
        // screen.
        titleBar.setBackListener(view -> returnSelectedData());

        mSelectedPreferCarsList = findViewById(R.id.selected_prefer_cars_list);

        mTvFinishSelected = findViewById(R.id.tv_finish_selected);
        mTvFinishSelected.setOnClickListener(view -> returnSelectedData());

        mSideBar = findViewById(R.id.sidrbar);
        mSideBar.setOnTouchingLetterChangedListener(s -> fixSelectedIndex(s));

        mPreferCarList = findViewById(R.id.prefercar_list);
        mPreferCarList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mItemDecoration = new FloatTitleItemDecoration();
        mPreferCarList.addItemDecoration(mItemDecoration);
        mAdapter = new PreferCarAdapter(this);

        mPreferCarList.setAdapter(mAdapter);
    }

    /**
     * Asks the adapter for the first row whose sort letter is s; -1 means no such group, and
     * nothing scrolls. With a LinearLayoutManager, an offset of 0 pins that row to the top of the
     * viewport, while plain scrollToPosition only brings it into view.
     */
    private void fixSelectedIndex(String s) {
        LogUtils.e(TAG, "fixSelectedIndex: selected initials: " + s);

        int position = mAdapter.getSortLettersFirstPosition(s);
        if (position != -1) {
            if (mPreferCarList.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) (mPreferCarList.getLayoutManager())).scrollToPositionWithOffset(position, 0);
            } else {
                mPreferCarList.getLayoutManager().scrollToPosition(position);
            }
        }
    }

    private void getPreferCarInfos() {
        showLoadingDialog();
        StringBuffer sb = new StringBuffer();
        sb.append("getPreferCarInfos:\n");
        LogUtils.e(TAG, sb.toString());
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // The request is authorised with the token held by the UserInfo singleton.
        Call<PreferCarInfo> call = service.getPreferCarInfoLists(UserInfo.getInstance().getLuyou_token());

        call.enqueue(new ResultCallback<PreferCarInfo>() {

            @Override
            protected void onSuccess(PreferCarInfo preferCarInfo) {
                super.onSuccess(preferCarInfo);
                hideLoadingDialog();

                // A null body or any code other than "200" leaves the list empty; the loading
                // dialog has already been hidden above.
                if (preferCarInfo == null || !"200".equals(preferCarInfo.getCode())) {
                    return;
                }
                LogUtils.e(TAG, "onSuccess, data: " + preferCarInfo.toString());

                // An empty or null data list leaves the adapter untouched.
                if (preferCarInfo.getData() != null && preferCarInfo.getData().size() > 0) {
                    fixData(preferCarInfo.getData());
                }
            }

            @Override
            protected void onRequestFailure(Throwable exception) {
                super.onRequestFailure(exception);
                hideLoadingDialog();
            }

            @Override
            public void onResponse(@NonNull Call<PreferCarInfo> call, @NonNull Response<PreferCarInfo> response) {
                super.onResponse(call, response);
                int status = response.code();
                // A 500 status is only logged; no message is shown to the user.
                if (status == 500) {
                    LogUtils.e(TAG, "onResponse: " + status);
                }
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<PreferCarInfo> response) {
                super.onResponseFailure(response);
                LogUtils.e(TAG, "onResponseFailure: " + response.toString());
                hideLoadingDialog();
            }

            @Override
            public void onFailure(@NonNull Call<PreferCarInfo> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Builds the flat adapter list. Brands are sorted, then a header DataBean(title, true) is
     * inserted each time the initial differs from the previous one. Sorted initials A, A, B give
     * [header A, A1, A2, header B, B1]. A header opens only on a change, so the sort must keep
     * same-initial brands adjacent or a letter gets several headers.
     */
    private void fixData(List<PreferCarInfo.DataBean> data) {
        //先排序
        Collections.sort(data);
        List<PreferCarInfo.DataBean> titleData = new ArrayList<>();
        // Starts empty so the first brand with a non-empty initial always opens a group.
        String title = "";
        int size = data.size();
        for (int i = 0; i < size; i++) {
            PreferCarInfo.DataBean dataBean = data.get(i);
            // Null entries, brands without a name and brands without an initial are dropped and
            // get no header.
            if (dataBean == null ||TextUtils.isEmpty(dataBean.getBrandName())) {
                continue;
            }
            String initial = dataBean.getInitials();
            if (TextUtils.isEmpty(initial)) {
                continue;
            }
            if (!initial.equals(title)) {
                title = initial;
                titleData.add(new PreferCarInfo.DataBean(title, true));
            }

            // With an earlier selection, every kept brand is checked against it. The chip row is
            // then rebuilt and the finish button shown. fixItemSelectedUI reads the adapter's
            // selection, which setHasSelectedStatus has just set, so this order matters.
            // fixFinishSelectUI returns early after the first pass.
            if (mSelectedDataBeans != null && !mSelectedDataBeans.isEmpty()) {
                titleData.add(setHasSelectedStatus(dataBean));
                //选中
                fixItemSelectedUI(true);
                fixFinishSelectUI(true);
            } else {
                titleData.add(dataBean);
            }
        }

        mAdapter.setData(titleData);
    }

    /**
     * Gives the adapter the whole earlier selection, then flags this same instance as selected if
     * it equals() any earlier entry. Matching therefore depends on DataBean.equals.
     */
    private PreferCarInfo.DataBean setHasSelectedStatus(PreferCarInfo.DataBean dataBean) {
        if (mSelectedDataBeans == null || mSelectedDataBeans.isEmpty()) {
            return dataBean;
        }

        mAdapter.setSelectedPreferCars(mSelectedDataBeans);

        int size = mSelectedDataBeans.size();
        for (int i = 0; i < size; i++) {
            if (dataBean.equals(mSelectedDataBeans.get(i))) {
                dataBean.setSelected(true);
                return dataBean;
            }
        }
        return dataBean;
    }

    /**
     * Lazily built and reused. It moves the view from one full own height below its place (Y from
     * 1 to 0, relative to self) up to rest over 400 ms.
     */
    public TranslateAnimation getUpAnimation() {
        if (mUpAnimation == null) {
            mUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            mUpAnimation.setDuration(400);
        }
        return mUpAnimation;
    }

    /**
     * Reverse of the up animation: from rest to one own height below, over 400 ms; built once and
     * reused.
     */
    public TranslateAnimation getDownAnimation() {
        if (mDownAnimation == null) {
            mDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            mDownAnimation.setDuration(400);
        }
        return mDownAnimation;
    }

    private void fixItemSelectedUI(boolean selected) {
        if (selected) {
            mSelectedPreferCarsList.setVisibility(View.VISIBLE);

            // Chip labels follow the order of the adapter's selection. A chip's position therefore
            // indexes the same captured list when its click listener looks up the initial to
            // scroll to.
            List<PreferCarInfo.DataBean> selectedCars = mAdapter.getSelectedPreferCars();
            List<String> labels = new ArrayList<>();
            int size = selectedCars.size();
            for (int i = 0; i < size; i++) {
                labels.add(selectedCars.get(i).getBrandName());
            }
            mSelectedPreferCarsList.setMaxLines(2);
            mSelectedPreferCarsList.setLabels(labels);
            mSelectedPreferCarsList.setOnLabelClickListener((label, data, position) -> {
                fixSelectedIndex(selectedCars.get(position).getInitials());
            });
            // With select type NONE, chips do not toggle; they only act as shortcuts to a letter
            // group.
            mSelectedPreferCarsList.setSelectType(LabelsView.SelectType.NONE);
        } else {
            mSelectedPreferCarsList.setVisibility(View.GONE);
        }
    }

    private void fixFinishSelectUI(boolean selected) {
        if (selected) {
            // Stops repeated selections from replaying the slide-up animation.
            if (mIsTvFinishVisible) {
                return;
            }
            mIsTvFinishVisible = true;
            mTvFinishSelected.setVisibility(View.VISIBLE);
            mTvFinishSelected.startAnimation(getUpAnimation());
        } else {
            // Hiding runs every time, even when the button is already hidden.
            mIsTvFinishVisible = false;
            mTvFinishSelected.setVisibility(View.GONE);
            mTvFinishSelected.startAnimation(getDownAnimation());
        }
    }

    /**
     * Returns the adapter's selection under the same key the caller reads. The cast requires the
     * adapter's list to actually be Serializable, or putExtra fails.
     */
    private void returnSelectedData() {
        Intent intent = new Intent();
        //将选中的数据返回
        intent.putExtra("prefer_car_list", (Serializable) mAdapter.getSelectedPreferCars());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(boolean selected) {
        fixItemSelectedUI(selected);
        fixFinishSelectUI(selected);
    }

    @Override
    public <T extends PreferCarAdapter.TitleMemberHolder> void onScroll(T holder) {
        PreferCarAdapter.TitleMemberHolder topTitleHolder = (PreferCarAdapter.TitleMemberHolder) mItemDecoration.getViewHolder();
        if (topTitleHolder != null) {
            mSideBar.setChoose(topTitleHolder.getGroupTitleStr());
        }
    }
}
