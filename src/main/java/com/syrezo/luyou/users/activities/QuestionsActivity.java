/*
 * Runs the questionnaire. It lists questions from QuestionInfoManager, opens the brand picker and
 * collects its result, then uploads the answers. Picked brands return through onActivityResult,
 * and the adapter is told whether any exist. onCommitClick requires both answered questions and
 * brands. sendComment turns them into AnswerInfo JSON, and uploadAnswer posts it. On code "200" a
 * finished flag and timestamp are saved, RESULT_OK is set and the screen closes.
 */
package com.syrezo.luyou.users.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UploadAnswerResult;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.PreferCarInfo;
import com.syrezo.luyou.common.model.usercenter.QuestionInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.adapters.QuestionsAdapter;
import com.syrezo.luyou.users.model.AnswerInfo;
import com.syrezo.luyou.users.utils.QuestionInfoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 问题列表
 */
@Route(path = "/users/questions")
public class QuestionsActivity extends BaseActivity implements QuestionsAdapter.OnQuestionOperListener {
    public static final String TAG = QuestionsActivity.class.getSimpleName();

    /**
     * Pairs the navigation in skipToPreferCarList with the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 102;
    private QuestionsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Replaced wholesale by the adapter's list on each commit.
     */
    private List<QuestionInfo> mSelectedQuestions = new ArrayList<>();
    /**
     * Starts empty. It is replaced by the picker's returned list, which may be null, so
     * onCommitClick checks for null.
     */
    private List<PreferCarInfo.DataBean> mSelectedDataBeans = new ArrayList<>();
    private AnswerInfo mUploadAnswerInfo;
    private List<AnswerInfo.AnswerBean> mAnswerBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.title_bar_bg).init();
        setContentView(R.layout.activity_questions_list);
        initViews();
        getQuestionInfos();
    }

    private void initViews() {
        TemplateTitle titleBar = findViewById(R.id.questions_list_title);
        titleBar.setBackListener(view -> finish());

        mRecyclerView = findViewById(R.id.questions_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new QuestionsAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getQuestionInfos() {
        mAdapter.setData(QuestionInfoManager.getInstance().addPreferCars(null));
    }

    /**
     * Builds a fresh AnswerInfo on each commit. mAnswerBeans is reused but cleared, so a retried
     * commit does not duplicate answers. Brands come first, each as a QUESTION_INFO_TYPE_THREE
     * bean holding the brand name, then one bean per answered question with its type and value.
     * Two brands and three questions give five beans.
     */
    private void sendComment() {
        if (mUploadAnswerInfo != null) {
            mUploadAnswerInfo =  null;
        }

        mUploadAnswerInfo = new AnswerInfo();

        //选择的品牌
        if (mAnswerBeans != null) {
            mAnswerBeans.clear();
        } else {
            mAnswerBeans = new ArrayList<>();
        }

        int size = mSelectedDataBeans.size();
        for (int i = 0; i < size; i++) {
            mAnswerBeans.add(new AnswerInfo.AnswerBean(QuestionInfo.QUESTION_INFO_TYPE_THREE, mSelectedDataBeans.get(i).getBrandName()));
        }

        //带答案的问题
        size = mSelectedQuestions.size();
        QuestionInfo questionInfo;
        for (int i = 0; i < size; i++) {
            questionInfo = mSelectedQuestions.get(i);
            mAnswerBeans.add(new AnswerInfo.AnswerBean(questionInfo.getQuestionInfoType(), questionInfo.getValue()));
        }
        mUploadAnswerInfo.setAnswer(mAnswerBeans);
        // The Gson JSON string is sent as a single request parameter.
        uploadAnswer(new Gson().toJson(mUploadAnswerInfo));
    }

    private void uploadAnswer(String answer) {
        showLoadingDialog();

        StringBuffer sb = new StringBuffer();
        sb.append("uploadAnswer:\n")
                .append(", userId:")
                .append(UserManager.getInstance().getUserInfo().getId())
                .append(", answer:").append(answer);
        LogUtils.e(TAG, sb.toString());

        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // Authorised with UserInfo's token and id, while the log line above reads the id from
        // UserManager.
        Call<UploadAnswerResult> uploadAnswerCall = service.uploadAnswer(
                UserInfo.getInstance().getLuyou_token(),
                UserInfo.getInstance().getId(),
                answer);

        uploadAnswerCall.enqueue(new ResultCallback<UploadAnswerResult>() {

            @Override
            protected void onSuccess(UploadAnswerResult uploadAnswerResult) {
                super.onSuccess(uploadAnswerResult);
                hideLoadingDialog();

                // A null result or a non-"200" code only shows a toast and keeps the screen open
                // for another try.
                if (uploadAnswerResult == null) {
                    showSendCommentTip("提交失败, 请稍后重试", false);
                } else {
                    if ("200".equals(uploadAnswerResult.getCode())) {
                        showSendCommentTip("提交成功", true);
                        // finish() inside showSendCommentTip does not stop this method, so the
                        // flag and the time (in seconds, currentTimeMillis / 1000) are still
                        // saved.
                        SharedPreferencesUtils.putFinishQuestiosFlag(true);
                        SharedPreferencesUtils.putLong("finished_time", System.currentTimeMillis() / 1000);
                    } else {
                        showSendCommentTip("提交失败, code: " + uploadAnswerResult.getCode() + ", msg: " + uploadAnswerResult.getMsg(), false);
                    }
                }
            }

            @Override
            protected void onRequestFailure(Throwable exception) {
                super.onRequestFailure(exception);
                hideLoadingDialog();
            }

            @Override
            public void onResponse(@NonNull Call<UploadAnswerResult> call, @NonNull Response<UploadAnswerResult> response) {
                super.onResponse(call, response);
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<UploadAnswerResult> response) {
                super.onResponseFailure(response);
                // A failure at the HTTP level shows its status code and message.
                ToastUtil.showMessage(QuestionsActivity.this, "提交失败, code: " + response.code() + ", msg: " +response.message());
                hideLoadingDialog();
            }

            @Override
            public void onFailure(@NonNull Call<UploadAnswerResult> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
            }
        });
    }

    private void showSendCommentTip(String str, boolean forceFinish) {
        ToastUtil.showMessage(this, str);

        // Only the success path passes true; the result carries no data, only RESULT_OK.
        if (forceFinish) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles only the picker's OK result. Leaving the picker any other way keeps the previous
        // selection.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            //返回
            mSelectedDataBeans = (List<PreferCarInfo.DataBean>) data.getSerializableExtra("prefer_car_list");
            // The adapter is told true only for a non-null, non-empty list.
            mAdapter.updatePreferCarItem(mSelectedDataBeans != null && mSelectedDataBeans.size() > 0);
        }
    }

    @Override
    public void skipToPreferCarList() {
        // Passes the current selection so the picker can pre-mark those brands; the result arrives
        // in onActivityResult under REQUEST_CODE.
        ARouter.getInstance().build("/users/prefercars")
                .withSerializable("prefer_car_list", (Serializable) mSelectedDataBeans)
                .navigation(this, REQUEST_CODE);
    }

    @Override
    public void onCommitClick(List<QuestionInfo> selectedQuestions) {
        // Commit needs at least one answered question and at least one picked brand; otherwise a
        // reminder toast is shown and nothing is sent.
        if (selectedQuestions.isEmpty() || mSelectedDataBeans == null || mSelectedDataBeans.isEmpty()) {
            ToastUtil.showMessage(this, "还有题目没有完成哦");
            return;
        }

        // Kept in the field because sendComment reads the questions from there.
        mSelectedQuestions = selectedQuestions;

        //提交服务器
        sendComment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
