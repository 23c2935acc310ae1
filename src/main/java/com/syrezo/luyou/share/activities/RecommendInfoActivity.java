/*
 * Shows one tag passed in by the launcher and hosts a list fragment for that tag, whose item count
 * comes back through totalCount into the number label. Data enters through getStartProfile's
 * Parcelable extra, is read in initView and then used by initData and by the fragment. Pressing
 * the confirm button sends visitors to the register prompt; logged-in users trigger a server
 * request for their saved share content, and skipToEditShare merges that content with this tag
 * before opening the edit screen.
 */
package com.syrezo.luyou.share.activities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.donkingliang.labels.LabelsView;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.model.TagsIdBean;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.model.share.EdiShareContent_DataBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.share.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

@Route(path = "/share/recommend")
public class RecommendInfoActivity extends BaseAbActivity implements ShareReuseFragment.TotalCountNumnerIn {
    TemplateTitle titleRecommendInfo;
    LabelsView labelRecommendInfo;
    TextView ttRecommendNumber;
    LinearLayout linearRecommend;
    FrameLayout frameRecommend;
    private TagsIdBean tagsIdBean;

    /**
     * The extra key must match the one read with getParcelableExtra in initView, so TagsIdBean has
     * to be Parcelable.
     */
    public static void getStartProfile(Context mContext, TagsIdBean tagsIdBean) {
        Intent intent = new Intent(mContext, RecommendInfoActivity.class);
        intent.putExtra("tagsIdBean", tagsIdBean);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recommend_info;
    }

    @Override
    public void initView() {
        // If the extra is absent, tagsIdBean stays null, yet the fragment setup below and initData
        // both call methods on it, so the activity must be started with the extra.
        if (getIntent() != null) {
            tagsIdBean = getIntent().getParcelableExtra("tagsIdBean");
        }
        titleRecommendInfo = findViewById(R.id.title_recommend_info);
        labelRecommendInfo = findViewById(R.id.label_recommend_info);
        ttRecommendNumber = findViewById(R.id.tt_recommend_number);
        linearRecommend = findViewById(R.id.linear_recommend);
        frameRecommend = findViewById(R.id.frame_recommend);
        findViewById(R.id.recommend_ok).setOnClickListener(v -> {
            recommendOk();
        });
        // The fragment is created with the "searchTag" mode and this tag's id, and this activity
        // is registered as its count receiver so totalCount can update the header.
        ShareReuseFragment shareReuseFragment = ShareReuseFragment.newInstance("searchTag", tagsIdBean.getId());
        getSupportFragmentManager().beginTransaction().add(R.id.frame_recommend, shareReuseFragment).commit();
        shareReuseFragment.setTotalCountNumnerIn(this);
    }

    @Override
    public void initData() {
        initTabelsData(tagsIdBean.getTag_name());
    }

    private void initTabelsData(String labels) {
        List<String> list = new ArrayList<>();
        list.add(labels);
        // Only one label is ever added, so the two-line limit only matters for a long tag name.
        labelRecommendInfo.setMaxLines(2);
        labelRecommendInfo.setLabels(list);
        labelRecommendInfo.setSelectType(LabelsView.SelectType.NONE);
    }

    public void recommendOk() {
        // The default of true means a missing preference is treated as visitor mode.
        boolean isVisitor_mode_status = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
        if (isVisitor_mode_status) {
            navToRegisterTip();//没登录就去注册登录
        } else {
            initIsContentData();
        }
    }
    /**
     * Merges saved draft content with this tag so the editor always gets exactly one tag. Null
     * data gives an empty bean tagged with this tag. If the saved tags are [A, B] and this tag
     * equals B under TagsIdBean.equals, the text and image are kept and the tags become [B]. If
     * this tag is not among them, or the saved list is empty, the contents and image are cleared
     * before the tag is set.
     */
    private void skipToEditShare(EdiShareContent_DataBean data) {
        List<TagsIdBean> tagsList = null;
        if (data == null) {
            data = new EdiShareContent_DataBean();
        } else {
            tagsList = data.getTagsId();
            int tagsSize = null == tagsList ? 0 : tagsList.size();
            boolean isSameTag = false;
            if (tagsSize > 0) {
                for (int i = 0; i < tagsSize; i++) {
                    TagsIdBean tagsIdBean = tagsList.get(i);
                    if (null != tagsIdBean && this.tagsIdBean.equals(tagsIdBean))
                        isSameTag = true;
                    if (isSameTag)
                        break;
                }
                // Clearing the list returned by getTagsId empties the bean's own list in place,
                // which is then refilled with this tag alone.
                tagsList.clear();
                if (!isSameTag) {
                    data.setContents(null);
                    data.setImgUrl(null);
                }
            } else {
                data.setContents(null);
                data.setImgUrl(null);
            }
        }
        // Reached when data was null or getTagsId returned null.
        if (null == tagsList) {
            tagsList = new ArrayList<>();
        }
        tagsList.add(tagsIdBean);
        data.setTagsId(tagsList);
        data.setEnterEditShareFrom(2);
        EditShareActivity.gotoEditShareActivity(RecommendInfoActivity.this, data);
    }

    private void initIsContentData() {
        // Fetches the draft using the token and id held by the UserInfo singleton. A success with
        // a null body or null data still opens the editor with an empty bean. A transport failure
        // only shows a toast. A non-successful response adds nothing beyond the superclass, so
        // neither path opens the editor.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getIsContent(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId()).enqueue(new ResultCallback<EdiShareContentBean>() {
            @Override
            protected void onSuccess(EdiShareContentBean result) {
                super.onSuccess(result);
                if (result != null && result.getData() != null) {
                    Log.e(BaseAbActivity.TAG, "getIsContent onSuccess: " + result.toString());
                    skipToEditShare(result.getData());
                } else {
                    skipToEditShare(null);
                }
            }

            @Override
            public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                super.onFailure(call, t);
                ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败，请重试");
            }

            @Override
            protected void onResponseFailure(retrofit2.Response<EdiShareContentBean> response) {
                super.onResponseFailure(response);
            }
        });
    }

    @Override
    public void totalCount(int count) {
        // Guards against the fragment reporting before the view is bound; a count of 12 shows as
        // "12条".
        if (ttRecommendNumber != null) {
            ttRecommendNumber.setText(count + "条");
            Log.e(TAG, "totalCount: "+count );
        }
    }
}
