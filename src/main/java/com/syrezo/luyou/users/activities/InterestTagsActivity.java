/*
 * Lets a user pick interest tags in two levels, upload the chosen ones and then move on to
 * personal tags. One fetch fills the tag lists: super tags are drawn at once, and the other tags
 * are held back until a super tag is tapped. Both label views send clicks to fixOperation, which
 * checks isSuperLable. A super-tag click rebuilds and shuffles the visible sub list. A sub-tag
 * click toggles that tag's id in the selection list and turns the next-step button on or off. Once
 * the upload succeeds, all lists are cleared, a preference flag is stored, and the screen hands
 * off to the personal-tags route.
 */
package com.syrezo.luyou.users.activities;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.InterestTag;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Opened through ARouter by this path rather than by an explicit intent.
 */
@Route(path = "/users/interesttags")
public class InterestTagsActivity extends BaseActivity implements View.OnClickListener {

    private LabelsView mLvSuperInterestTags;
    private LabelsView mLvSubInterestTags;
    private TextView mTvNextStep;

    /**
     * Super tags in server order, filled once by finishGottenDataSucced; their isSelected flags
     * mark which one is active.
     */
    private List<InterestTag.DataBean> mInterestSuperTags = new ArrayList<>();
    /**
     * Sub tags shown for the active super tag, a shuffled subset of the originals rebuilt on every
     * new super choice.
     */
    private List<InterestTag.DataBean> mInterestSubTags = new ArrayList<>();
    /**
     * Every non-super tag as received; never shown directly, only filtered into mInterestSubTags
     * by parent_id.
     */
    private List<InterestTag.DataBean> mInterestSubOrginalTags = new ArrayList<>();

    /**
     * String ids of the tapped sub tags, sent on upload. Ids chosen under an earlier super tag
     * stay here after another super tag is picked.
     */
    private List<String> mSelectedInterestTags = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(R.color.title_bar_bg)
                .init();
        setContentView(R.layout.activity_interest_tags);
        initViews();

        // Runs after initViews because the callbacks fill and show the label views it looks up.
        getInterestTags();
    }

    private void initViews() {
        mLvSuperInterestTags = findViewById(R.id.lv_interest_tags_super);
        mLvSubInterestTags = findViewById(R.id.lv_interest_tags_sub);
        mTvNextStep = findViewById(R.id.tv_next_step);

        // Splits the screen width left after subtracting the dp_161 dimension into sixths (integer
        // division) and puts one sixth on each side of every super label. With a 1080 px screen
        // and a 480 px dimension, each side gets 100 px.
        int labelPadding = (DimenUtils.getScreenWidth(this) - getResources().getDimensionPixelSize(R.dimen.dp_161)) / 6;
        mLvSuperInterestTags.setLabelTextPadding(labelPadding, 0, labelPadding, 0);

        // The super row uses single selection that cannot be undone by tapping again; fixOperation
        // also ignores taps on an already active super tag.
        mLvSuperInterestTags.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
        mLvSubInterestTags.setSelectType(LabelsView.SelectType.SINGLE);

        // Both rows pass the bound DataBean, so fixOperation can tell the levels apart by the tag
        // itself and not by which view was hit.
        mLvSuperInterestTags.setOnLabelClickListener((label, data, position) -> fixOperation((InterestTag.DataBean) data));
        mLvSubInterestTags.setOnLabelClickListener((label, data, position) -> fixOperation((InterestTag.DataBean) data));
    }

    /**
     * Shows the loading dialog, then requests the tag list with the user's token and id. Every
     * outcome below ends in exactly one of the two finish helpers, which also hide the dialog.
     */
    private void getInterestTags() {
        showLoadingDialog();

        StringBuffer sb = new StringBuffer("getInterestTags:\n")
                .append("userId:").append(UserInfo.getInstance().getId());
        LogUtils.e(TAG, sb.toString());
        ServiceFactory.getService(AppService.class,
                AppService.BASE_URL)
                .getInterestTags(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId())
                .enqueue(new ResultCallback<InterestTag>() {
                    @Override
                    protected void onSuccess(InterestTag data) {
                        super.onSuccess(data);
                        LogUtils.e(TAG, "onSuccess, data: " + data);
                        // Success needs a non-null body whose code string equals "200"; any other
                        // code is shown as a toast.
                        if (data != null && data.getCode().equals("200")) {
                            finishGottenDataSucced(data.getData());
                        } else {
                            finishGottenDataFailed("code: " + (data != null ? data.getCode() : null));
                        }
                    }

                    @Override
                    protected void onRequestFailure(Throwable e) {
                        super.onRequestFailure(e);
                        finishGottenDataFailed(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call<InterestTag> call, Response<InterestTag> response) {
                        super.onResponse(call, response);
                        if (response.code() != 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<InterestTag> response) {
                        super.onResponseFailure(response);
                        // Other statuses were handled in onResponse; a 200 here came without a body.
                        if (response.code() == 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<InterestTag> call, Throwable t) {
                        super.onFailure(call, t);
                        finishGottenDataFailed(t.getMessage());
                    }
                });
    }

    /**
     * Sorts the tags by isSuperLable, keeping server order within each group. Only the super row
     * is drawn here; the sub row stays as the layout left it until a super tag is chosen.
     */
    private void finishGottenDataSucced(List<InterestTag.DataBean> data) {
        hideLoadingDialog();

        for (int i = 0, size = data.size();i < size;i++) {
            InterestTag.DataBean interestTag = data.get(i);
            if (interestTag.isSuperLable()) {
                mInterestSuperTags.add(interestTag);
            } else {
                mInterestSubOrginalTags.add(interestTag);
            }
        }
        // With no super tags the row is hidden, and no sub tags can ever be reached.
        mLvSuperInterestTags.setVisibility(mInterestSuperTags.isEmpty() ? View.GONE : View.VISIBLE);
        mLvSuperInterestTags.setLabels(mInterestSuperTags, new LabelsView.LabelTextProviderNew<InterestTag.DataBean>() {
            @Override
            public Drawable getBackgroundDrawable(CheckBox label, int position, InterestTag.DataBean data) {
                int id = 0;
                // Tag types 0, 1 and 2 pick the blue, green and purple super backgrounds; other
                // values match no branch.
                if (data.getTagType() == 0) {
                    id = R.drawable.interest_tags_blue_super_bg;
                } else if (data.getTagType() == 1) {
                    id = R.drawable.interest_tags_green_super_bg;
                } else if (data.getTagType() == 2) {
                    id = R.drawable.interest_tags_purple_super_bg;
                }

                return getResources().getDrawable(id);
            }

            @Override
            public CharSequence getLabelText(CheckBox label, int position, InterestTag.DataBean data) {
                return data.getName();
            }

            @Override
            public ColorStateList getLabelTextColor(CheckBox label, int position, InterestTag.DataBean data) {
                // Context.getColor(int) needs Android M (API 23), so older devices get null here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return ColorStateList.valueOf(getColor(R.color.white));
                }
                return null;
            }
        });
    }

    private void finishGottenDataFailed(String msg) {
        hideLoadingDialog();

        ToastUtil.showMessage(this, msg);
    }

    /**
     * Handles a tap on either level, using the tag's own isSuperLable and isSelected flags as the
     * state.
     */
    private void fixOperation(InterestTag.DataBean tag) {
        if (tag.isSuperLable()) {
            // A tap on the already active super tag does nothing, which keeps the sub list and its
            // shuffle order steady.
            if (!tag.isSelected()) {
                int superId = tag.getId();
                int type = tag.getTagType();
                // Only the chosen interest's sub tags show, and the one chosen before is chosen no more.
                mInterestSubTags.clear();
                for (int i = 0, size = mInterestSuperTags.size();i < size;i++) {
                    mInterestSuperTags.get(i).setSelected(false);
                }
                for (int i = 0, size = mInterestSubOrginalTags.size();i < size;i++) {
                    InterestTag.DataBean subTag = mInterestSubOrginalTags.get(i);
                    if (subTag.getParent_id() == superId) {
                        // Sub tags take on the parent's color type, so their backgrounds match the
                        // chosen super tag. For example, choosing super id 5 of type 1 collects
                        // every original tag with parent_id 5 and marks it type 1 (green).
                        subTag.setTagType(type);
                        mInterestSubTags.add(subTag);
                    }
                }
                // Shuffles the order again on every new super choice.
                Collections.shuffle(mInterestSubTags);

                // Always sets the flag to true here, because the guard above admits only
                // unselected tags.
                tag.setSelected(!tag.isSelected());
                upDateSubTags();
            }
        } else {
            // The id list is updated from the flag before the flag flips, so the two stay in step.
            // Removal matches by String equals, so it drops the same id that was added.
            if (tag.isSelected()) {
                mSelectedInterestTags.remove(String.valueOf(tag.getId()));
            } else {
                mSelectedInterestTags.add(String.valueOf(tag.getId()));
            }
            tag.setSelected(!tag.isSelected());

            // Rebuilds the sub labels so the providers read the new isSelected flags for
            // background and text color.
            upDateSubTags();

            // A null listener makes the button ignore taps while nothing is selected; its color
            // changes only on API 23 and above.
            mTvNextStep.setOnClickListener(mSelectedInterestTags.isEmpty() ? null : this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTvNextStep.setBackgroundColor(getColor(mSelectedInterestTags.isEmpty() ? R.color.confirm_text_disable : R.color.confirm_text_enable));
            }
        }
    }

    /**
     * Hides the sub row when it is empty. Otherwise setLabels redraws every sub label from the
     * current list and flags.
     */
    private void upDateSubTags() {
        mLvSubInterestTags.setVisibility(mInterestSubTags.isEmpty() ? View.GONE : View.VISIBLE);
        if (!mInterestSubTags.isEmpty()) {
            mLvSubInterestTags.setLabels(mInterestSubTags, new LabelsView.LabelTextProviderNew<InterestTag.DataBean>() {
                @Override
                public Drawable getBackgroundDrawable(CheckBox label, int position, InterestTag.DataBean data) {
                    int id = 0;
                    if (data.getTagType() == 0) {
                        // Selected sub tags use their type's color; unselected ones share one
                        // neutral background whatever their type.
                        id = data.isSelected() ? R.drawable.interest_tags_blue_sub_bg : R.drawable.interest_tags_unselected_bg;
                    } else if (data.getTagType() == 1) {
                        id = data.isSelected() ? R.drawable.interest_tags_green_sub_bg : R.drawable.interest_tags_unselected_bg;
                    } else if (data.getTagType() == 2) {
                        id = data.isSelected() ? R.drawable.interest_tags_purple_sub_bg : R.drawable.interest_tags_unselected_bg;
                    }
                    return getResources().getDrawable(id);
                }

                @Override
                public CharSequence getLabelText(CheckBox label, int position, InterestTag.DataBean data) {
                    return data.getName();
                }

                @Override
                public ColorStateList getLabelTextColor(CheckBox label, int position, InterestTag.DataBean data) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        return data.isSelected() ? ColorStateList.valueOf(getColor(R.color.white)) : ColorStateList.valueOf(getColor(R.color.interest_tags_disable_text));
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Empties all four lists; called only after a successful upload, right before the screen
     * closes.
     */
    private void reSet() {
        mInterestSuperTags.clear();
        mInterestSubTags.clear();
        mInterestSubOrginalTags.clear();
        mSelectedInterestTags.clear();
    }

    /**
     * Sends the selected ids as a String array, or an empty array when none are held. The user id
     * must parse as a decimal int, since Integer.parseInt throws otherwise.
     */
    private void uploadInterestTags() {
        showLoadingDialog();

        String interestIds[] = {};
        if (mSelectedInterestTags != null && !mSelectedInterestTags.isEmpty()) {
            interestIds = mSelectedInterestTags.toArray(new String[mSelectedInterestTags.size()]);
        }
        StringBuffer sb = new StringBuffer("uploadInterestTags:\n")
                .append("userId:").append(UserInfo.getInstance().getId())
                .append("interestIds:\n").append(interestIds);
        LogUtils.e(TAG, sb.toString());
        ServiceFactory.getService(AppService.class,
                AppService.BASE_URL)
                .uploadInterestTags(UserInfo.getInstance().getLuyou_token(), Integer.parseInt(UserInfo.getInstance().getId()), interestIds)
                .enqueue(new ResultCallback<UploadAnswerResult>() {
                    @Override
                    protected void onSuccess(UploadAnswerResult data) {
                        super.onSuccess(data);
                        hideLoadingDialog();

                        // A null body only hides the dialog. A non-null body always shows its
                        // message, and only code "200" also resets, stores the flag and leaves.
                        if (data != null) {
                            if (data.getCode().equals("200")) {
                                reSet();
                                SharedPreferencesUtils.putBoolean("sp_has_setted_interest_tag", true);
                                // Finishing before navigating drops this screen from the back
                                // stack, so Back from personal tags does not come here.
                                finish();

                                ARouter.getInstance().build("/users/personaltags").navigation();
                            }
                            ToastUtil.showMessage(InterestTagsActivity.this, data.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadAnswerResult> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoadingDialog();
                        ToastUtil.showMessage(InterestTagsActivity.this, "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<UploadAnswerResult> response) {
                        super.onResponseFailure(response);
                        hideLoadingDialog();
                        ToastUtil.showMessage(InterestTagsActivity.this, "访问失败！");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_next_step) {
            uploadInterestTags();
        }
    }
}
