/*
 * Lets the user choose personal tags from a server-provided list and submit the choice. Fetched
 * tags are numbered in server order and split into a selected list and an unselected list
 * according to their own selected flag. Tapping a label in either view flips that flag, moves the
 * tag to the other list and redraws both views. The confirm button is wired only while something
 * is selected, and a successful upload stores a local flag and returns to the main page.
 */
package com.syrezo.luyou.users.activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.PersonalTag;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/users/personaltags")
public class PersonalTagsActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvSelectTagsTip;
    private LabelsView mLvSelectedTags;
    private LabelsView mLvUnSelectedTags;
    private TextView mTvConfirm;

    /**
     * Together the two lists hold each fetched tag once; fixOperation moves a tag between them
     * rather than copying it.
     */
    private List<PersonalTag.DataBean> mSelectedTags = new ArrayList<>();
    private List<PersonalTag.DataBean> mUnSelectedTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.title_bar_bg).init();
        setContentView(R.layout.activity_personal_tags);
        initViews();

        getPersonalTags();
    }

    private void initViews() {
        mTvSelectTagsTip = findViewById(R.id.tv_select_personal_tags_tip);
        mLvSelectedTags = findViewById(R.id.lv_selected_personal_tags);
        mLvUnSelectedTags = findViewById(R.id.lv_unselected_personal_tags);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mLvSelectedTags.setSelectType(LabelsView.SelectType.SINGLE);
        mLvUnSelectedTags.setSelectType(LabelsView.SelectType.SINGLE);

        // Both views hand back the tag object that setLabels bound to the label, so one handler
        // serves both and the tag's own flag decides which way it moves.
        mLvSelectedTags.setOnLabelClickListener((label, data, position) -> fixOperation((PersonalTag.DataBean) data));
        mLvUnSelectedTags.setOnLabelClickListener((label, data, position) -> fixOperation((PersonalTag.DataBean) data));
    }

    private void getPersonalTags() {
        showLoadingDialog();

        final StringBuffer buffer = new StringBuffer("getPersonalTags:\n");
        buffer.append("userId:").append(UserInfo.getInstance().getId());
        LogUtils.e(TAG, buffer.toString());

        final AppService luyouService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // The user id is parsed to an int for this endpoint, and the token comes from the same
        // UserInfo singleton.
        Call<PersonalTag> call = luyouService.getPersonalTags(UserInfo.getInstance().getLuyou_token(), Integer.parseInt(UserInfo.getInstance().getId()));
        call.enqueue(new ResultCallback<PersonalTag>() {
            @Override
            protected void onSuccess(PersonalTag personalTag) {
                super.onSuccess(personalTag);
                LogUtils.e(TAG, "onSuccess, data: " + personalTag.toString());
                // A body whose code is not "200" counts as a failure, and its code is shown in a
                // toast; the lists stay empty.
                if (personalTag == null || !personalTag.getCode().equals("200")) {
                    finishGottenDataFailed("code: " + (personalTag != null ? personalTag.getCode() : null));
                    return;
                }
                finishGottenDataSucced(personalTag.getData());
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                finishGottenDataFailed(t.getMessage());
            }

            @Override
            public void onResponse(Call<PersonalTag> call, Response<PersonalTag> response) {
                super.onResponse(call, response);
                if (response.code() != 200) {
                    finishGottenDataFailed(response.toString());
                }
            }

            @Override
            protected void onResponseFailure(Response<PersonalTag> response) {
                super.onResponseFailure(response);
                // Other statuses were handled in onResponse; a 200 here came without a body.
                if (response.code() == 200) {
                    finishGottenDataFailed(response.toString());
                }
            }

            @Override
            public void onFailure(Call<PersonalTag> call, Throwable t) {
                super.onFailure(call, t);
                finishGottenDataFailed(t.getMessage());
            }
        });
    }

    /**
     * Each tag gets its position in the server list as its index, the key later used to restore
     * the unselected order. For example, tags A, B and C with only B selected give selected [B]
     * and unselected [A, C].
     */
    private void finishGottenDataSucced(List<PersonalTag.DataBean> list) {
        hideLoadingDialog();
        int size = list.size();
        for (int i = 0; i < size; ++i) {
            PersonalTag.DataBean bean = list.get(i);
            bean.setIndex(i);

            if (bean.isSelected()) {
                mSelectedTags.add(bean);
            } else {
                mUnSelectedTags.add(bean);
            }
        }

        updateUI();
    }

    private void finishGottenDataFailed(String msg) {
        hideLoadingDialog();
        ToastUtil.showMessage(this, msg);
    }

    /**
     * Selecting appends the tag to the end of the selected list, so that list keeps tap order;
     * deselecting re-sorts the unselected list by index. Continuing the example, tapping A gives
     * selected [B, A] and unselected [C], and tapping B then gives selected [A] and unselected [B,
     * C].
     */
    private void fixOperation(PersonalTag.DataBean tag) {
        if (tag.isSelected()) {
            tag.setSelected(false);

            mSelectedTags.remove(tag);

            mUnSelectedTags.add(tag);
            // Indices are list positions, small and non-negative, so the subtraction cannot
            // overflow.
            Collections.sort(mUnSelectedTags, (o1, o2) -> o1.getIndex() - o2.getIndex());
        } else {
            tag.setSelected(true);

            mSelectedTags.add(tag);
            mUnSelectedTags.remove(tag);
        }

        updateUI();
    }

    private void updateUI() {
        // The hint shows only when nothing is selected; the view for an empty list is hidden
        // rather than cleared.
        mTvSelectTagsTip.setVisibility(mSelectedTags.isEmpty() ? View.VISIBLE : View.GONE);
        mLvSelectedTags.setVisibility(mSelectedTags.isEmpty() ? View.GONE : View.VISIBLE);
        mLvUnSelectedTags.setVisibility(mUnSelectedTags.isEmpty() ? View.GONE : View.VISIBLE);

        // Passing null removes the listener, so confirm does nothing while the selection is empty.
        mTvConfirm.setOnClickListener(mSelectedTags.isEmpty() ? null : this);
        // Context.getColor(int) exists only from API 23; on older devices the background keeps its
        // layout color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvConfirm.setBackgroundColor(getColor(mSelectedTags.isEmpty() ? R.color.confirm_text_disable : R.color.confirm_text_enable));
        }

        // Labels are set only for non-empty lists; an emptied view keeps its old labels but is
        // hidden by the lines above.
        if (!mSelectedTags.isEmpty()) {
            mLvSelectedTags.setLabels(mSelectedTags, (label, position, data) -> data.getName());
        }
        if (!mUnSelectedTags.isEmpty()) {
            mLvUnSelectedTags.setLabels(mUnSelectedTags, (label, position, data) -> data.getName());
        }
    }

    /**
     * Clears both lists; it is called only after a successful upload, before the screen closes.
     */
    private void reSet() {
        mSelectedTags.clear();
        mUnSelectedTags.clear();
    }

    private void uploadPersonalTags() {
        if (mSelectedTags == null || mSelectedTags.isEmpty()) {
            return;
        }

        showLoadingDialog();

        int size = mSelectedTags.size();
        // The ids are sent in selected-list order: the tags that came selected from the server
        // first, then the ones added by tapping.
        String[] ids = new String[size];
        for (int i = 0; i < size; ++i) {
            ids[i] = String.valueOf(mSelectedTags.get(i).getId());
        }

        final StringBuffer buffer = new StringBuffer("uploadPersonalTags:\n");
        buffer.append("userId:").append(UserInfo.getInstance().getId()).append("personalIds:\n").append(Arrays.toString(ids));
        LogUtils.e(TAG, buffer.toString());

        final AppService luyouService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<UploadAnswerResult> call = luyouService.uploadPersonalTags(UserInfo.getInstance().getLuyou_token(), Integer.parseInt(UserInfo.getInstance().getId()), ids);
        call.enqueue(new ResultCallback<UploadAnswerResult>() {
            @Override
            protected void onSuccess(UploadAnswerResult uploadAnswerResult) {
                super.onSuccess(uploadAnswerResult);
                hideLoadingDialog();

                if (uploadAnswerResult == null) {
                    return;
                }

                if (uploadAnswerResult.getCode().equals("200")) {
                    PersonalTagsActivity.this.reSet();
                    // Local marker that the tag step is done; it is written only on a reply with
                    // code "200".
                    SharedPreferencesUtils.putBoolean("sp_has_setted_personal_tag", true);

                    PersonalTagsActivity.this.finish();
                    //跳回到首页
                    ARouter.getInstance().build("/main/main").navigation();
                }

                // The body's message is toasted after both outcomes, so both success and a refusal
                // from the server show it.
                ToastUtil.showMessage(PersonalTagsActivity.this, uploadAnswerResult.getMsg());
            }

            @Override
            protected void onResponseFailure(Response<UploadAnswerResult> response) {
                super.onResponseFailure(response);
                hideLoadingDialog();
                LogUtils.e(TAG, "onResponseFailure: " + response);
            }

            @Override
            public void onFailure(Call<UploadAnswerResult> call, Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
                ToastUtil.showMessage(PersonalTagsActivity.this, "访问失败！");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            uploadPersonalTags();
        }
    }
}
