/*
 * Shows a chat-style feedback screen: on creation it requests the user's earlier feedback from the
 * server, turns each entry into a FeedbackMessage, then appends the messages held by
 * FeedbackMessageManager, on both the success and the failure path. New text (from the keyboard's
 * send action) and new images (from gallery or camera) are appended to mMessages, shown through
 * FeedbackAdapter and handed to FeedbackMessageManager, which is asked to upload them in onPause.
 * mMessages and mMediaList are kept in step: each picture message stores the index its image takes
 * in mMediaList, so a tap on it opens preview at that position. An InputStatus state machine in
 * updateView decides when the keyboard and the picture panel are shown.
 */
package com.syrezo.luyou.users.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.model.usercenter.FeedbackInfo;
import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.KeyboardUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.utils.qiniyun.QiNiuYunUtils;
import com.syrezo.luyou.common.views.ShareUserInfoViewGroup;
import com.syrezo.luyou.common.widget.MaxTextLengthFilter;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.adapters.FeedbackAdapter;
import com.syrezo.luyou.users.utils.FeedbackMessageManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered under this router path so the screen can be opened by path rather than by class.
 */
@Route(path = "/users/feedback")
public class FeedbackActivity extends BaseActivity implements FeedbackAdapter.OnPreviewPicClickListener, View.OnClickListener {
    private static final String TAG = "FeedbackActivity";
    /**
     * Character cap enforced on the input box through MaxTextLengthFilter.
     */
    private final int MAX_EDIT_TEXT_NUMBER = 1000;
    private RecyclerView mFeedbackRefreshView;
    private FeedbackAdapter mAdapter;
    /**
     * Backing list of the adapter, in display order: the DEFAULT-type header from initViews, then
     * server entries, then cached entries, then messages added on this screen.
     */
    private List<FeedbackMessage> mMessages = new ArrayList<>();
    private EditText mEtFeedbackInput;
    private RelativeLayout mRlAddPic;
    private RelativeLayout mRlFeedbackInput;

    /**
     * Images available for preview; only picture messages add to it, so its indices are not the
     * same as positions in mMessages.
     */
    private List<LocalMedia> mMediaList = new ArrayList<>();

    /**
     * The input box's own LayoutParams object, fetched once and then changed in place by
     * getParams.
     */
    private RelativeLayout.LayoutParams mParams;
    /**
     * IDLE means neither keyboard nor picture panel is up, INPUTING means the keyboard is up,
     * ADDPIC means the picture panel is visible.
     */
    public enum InputStatus {
        IDLE,
        INPUTING,
        ADDPIC
    }

    private InputStatus mCurrInputStatus = InputStatus.IDLE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_feedback);
        // The dialog is hidden again only in finishGottenDataSucced or finishGottenDataFailed.
        showLoadingDialog();
        initViews();
        // Must follow initViews, because the request callbacks use mAdapter and
        // mFeedbackRefreshView.
        getFeedbackMessages();
    }

    public void initViews() {
        mFeedbackRefreshView = findViewById(R.id.feedback_luyourefreshview);
        mFeedbackRefreshView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRlFeedbackInput = findViewById(R.id.rl_feedback_input);
        mRlAddPic = findViewById(R.id.rl_add_pic);
        mRlAddPic.setOnClickListener(this);
        findViewById(R.id.iv_add_pic).setOnClickListener(this);
        findViewById(R.id.tv_select_pic).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        mEtFeedbackInput = findViewById(R.id.et_feedback_input);
        mEtFeedbackInput.setFilters(new InputFilter[] { new MaxTextLengthFilter(MAX_EDIT_TEXT_NUMBER) }); //限制只能输入1000个字
        mEtFeedbackInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) { //判断是否点了发送按钮
                // The text is trimmed, so whitespace-only input shows the empty-text toast instead
                // of sending.
                if (!TextUtils.isEmpty(getInputText())) {
                    addNewMessage(new FeedbackMessage.Builder()
                            .setMessageType(FeedbackMessage.FEEDBACK_MESSAGE_TYPE_TEXT)
                            .setFeedbackText(getInputText())
                            .isNewAddMessage(true)
                            .build());
                    mAdapter.notifyDataSetChanged();
                    mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
                    // Cleared only after the message is built, since getInputText reads the box
                    // twice above.
                    mEtFeedbackInput.setText("");
                } else {
                    ToastUtil.showMessage(FeedbackActivity.this, getString(R.string.send_text_null_tip));
                }
                // The send action is reported as handled whether or not a message was sent; other
                // actions return false so the default handling runs.
                return true;
            }
            return false;
        });
        // Opening the keyboard moves the state to INPUTING (the 1 is only a log tag) and scrolls
        // to the newest message; closing it changes no state and only restores the larger bottom
        // margin.
        KeyboardUtils.setKeyboardListener(R.id.root, open -> {
            if (open) {
                updateView(InputStatus.INPUTING, 1);
                mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
            mEtFeedbackInput.setLayoutParams(getParams(open));
        }, this);
        ((ShareUserInfoViewGroup) findViewById(R.id.root)).setOnTouchOutSideViewListener(mRlFeedbackInput, new ShareUserInfoViewGroup.OnTouchOutsideViewListener() {
            @Override
            public void onTouchOutSide(View v, MotionEvent event) {
                // A touch outside the input area hides the panel; the state is reset only from
                // ADDPIC, so INPUTING stays as it was.
                mRlAddPic.setVisibility(View.GONE);
                if (mCurrInputStatus == InputStatus.ADDPIC) {
                    mCurrInputStatus = InputStatus.IDLE;
                }
            }

            @Override
            public void onScroll() {
            }
        });
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        QiNiuYunUtils.getUpToken();

        // The header message is added before the adapter is built, so it stays first in the list.
        mMessages.add(new FeedbackMessage.Builder()
                .setMessageType(FeedbackMessage.FEEDBACK_MESSAGE_TYPE_DEFAULT)
                .build());
        mAdapter = new FeedbackAdapter(this, mMessages);
        mFeedbackRefreshView.setAdapter(mAdapter);
    }

    /**
     * Sets margins of 19dp left, 6dp top, 0 right, and a bottom of 6dp with the keyboard open or
     * 37dp without, using the named dimension resources.
     */
    private RelativeLayout.LayoutParams getParams(boolean hasKeyboard) {
        if (mParams == null) {
            mParams = (RelativeLayout.LayoutParams) mEtFeedbackInput.getLayoutParams();
        }
        mParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_19),
                getResources().getDimensionPixelSize(R.dimen.dp_6),
                0,
                hasKeyboard?getResources().getDimensionPixelSize(R.dimen.dp_6):getResources().getDimensionPixelSize(R.dimen.dp_37));
        return mParams;
    }

    /**
     * Append, refresh, scroll to the end, then pass the message to the manager for storing and
     * later upload.
     */
    private void addNewMessage(FeedbackMessage msg) {
        mMessages.add(msg);
        mAdapter.notifyDataSetChanged();
        mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
        FeedbackMessageManager.getInstance().addFeedbackMessage(msg);
    }

    /**
     * Batch form of the method above, with a single refresh for the whole list.
     */
    private void addNewMessage(List<FeedbackMessage> messages) {
        mMessages.addAll(messages);
        mAdapter.notifyDataSetChanged();
        mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
        FeedbackMessageManager.getInstance().addFeedbackMessages(messages);
    }

    private String getInputText() {
        // Returns an empty string when the input view has not been looked up yet.
        return mEtFeedbackInput != null ? mEtFeedbackInput.getText().toString().trim() : "";
    }

    @Override
    public void onPreviewPicClick(int index) {
        PictureSelector.create(this).externalPicturePreview(index, mMediaList);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs every time the screen leaves the foreground, not only when it is closed.
        FeedbackMessageManager.getInstance().upLoadFeedbackMessages();
    }

    @Override
    public void onClick(View v) {
        // rl_add_pic is also registered with this listener but matches no branch, so taps on the
        // panel background do nothing.
        if (v.getId() == R.id.iv_add_pic) {
            LogUtils.e(TAG, "onclick add pic");
            // Toggles the panel: ADDPIC goes to IDLE, any other state goes to ADDPIC (the 0 is a
            // log tag).
            updateView(mCurrInputStatus == InputStatus.ADDPIC ? InputStatus.IDLE : InputStatus.ADDPIC, 0);
        } else if (v.getId() == R.id.tv_select_pic) {
            initPictureSelector();
        } else if (v.getId() == R.id.tv_take_photo) {
            startCamera();
        }
    }

    /**
     * The where value is used only in the log line; the transition is chosen from the current and
     * target states, e.g. INPUTING to ADDPIC only shows the panel, while ADDPIC to INPUTING hides
     * it and requests the keyboard.
     */
    private void updateView(InputStatus status, int where) {
        LogUtils.e(TAG, "updateView - " + where
                + ", cis: " + mCurrInputStatus + ", tis: " + status);
        // Asking for the current state is a no-op, so repeated keyboard-open callbacks do not redo
        // the work.
        if (mCurrInputStatus == status) {
            return;
        }

        if (status == InputStatus.IDLE) { //click隐藏所有控件
            // Leaving the panel only hides it; the state is set here because the early return
            // skips the assignment at the end.
            if (mCurrInputStatus == InputStatus.ADDPIC) {
                mRlAddPic.setVisibility(View.GONE);
                mCurrInputStatus = status;
                return;
            }
            // From INPUTING, the keyboard is hidden through the focused view's window token and
            // the input loses focus; without a focused view nothing is hidden.
            View v = getCurrentFocus();
            if (v != null) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                mEtFeedbackInput.clearFocus();
            }
        } else if (mCurrInputStatus == InputStatus.IDLE) { //显示选择板 或弹出键盘
            if (status == InputStatus.INPUTING) { //弹出键盘
                mRlAddPic.setVisibility(View.GONE);
                // The keyboard is only requested if the input box actually took focus.
                if (mEtFeedbackInput.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEtFeedbackInput, InputMethodManager.SHOW_IMPLICIT);
                }
            } else { //status == ADDPIC #弹出选择板
                mRlAddPic.setVisibility(View.VISIBLE);
                mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
            }
        } else if (mCurrInputStatus == InputStatus.INPUTING) { //弹出键盘时，点了屏幕或点了+号
            // The keyboard is not hidden here, so the panel appears while the keyboard is still
            // up.
            mRlAddPic.setVisibility(View.VISIBLE);
            mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
        } else { //mCurrInputStatus == ADDPIC
            mRlAddPic.setVisibility(View.GONE);
            if (mEtFeedbackInput.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEtFeedbackInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }

        // The new state is recorded even when requestFocus failed and no keyboard was shown.
        mCurrInputStatus = status;
    }

    private void getFeedbackMessages() {
        showLoadingDialog();
        StringBuffer sb = new StringBuffer("getPersonalTags:\n");
        sb.append("_token:").append(UserInfo.getInstance().getLuyou_token());
        sb.append(", userId:").append(UserInfo.getInstance().getId());
        LogUtils.e(TAG, sb.toString());
        // The token and user id from UserInfo identify whose feedback history is fetched; the
        // outcome arrives in the ResultCallback overrides below.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getFeedbackList(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId()).enqueue(
                new ResultCallback<FeedbackInfo>() {
                    @Override
                    protected void onSuccess(FeedbackInfo data) {
                        super.onSuccess(data);
                        LogUtils.e(TAG, "onSuccess, data: " + data);
                        // The body code is compared as the string "200". Any other code falls back
                        // to the local cache.
                        if (data != null && data.getCode().equals("200")) {
                            finishGottenDataSucced(data.getData());
                        } else {
                            finishGottenDataFailed("onSuccess, data: " + data);
                        }
                    }

                    @Override
                    protected void onRequestFailure(Throwable t) {
                        super.onRequestFailure(t);
                        finishGottenDataFailed(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<FeedbackInfo> call, Response<FeedbackInfo> response) {
                        super.onResponse(call, response);
                        // Only HTTP statuses other than 200 are handled here; a 200 is left to the
                        // other callbacks.
                        if (response.code() != 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<FeedbackInfo> response) {
                        super.onResponseFailure(response);
                        // Other statuses were handled in onResponse; a 200 here came without a body.
                        if (response.code() == 200) {
                            finishGottenDataFailed(response.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<FeedbackInfo> call, Throwable t) {
                        // super hands the failure to onRequestFailure, which shows the cache once.
                        super.onFailure(call, t);
                    }
                });
    }

    /**
     * Each server entry fills both text and picture URL from its content, and the type decides
     * which the adapter uses.
     */
    private void finishGottenDataSucced(List<FeedbackInfo.DataBean> list) {
        hideLoadingDialog();
        if (list != null) {
            if (!list.isEmpty()) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    mMessages.add(new FeedbackMessage.Builder()
                            .setMessageType(list.get(i).getType())
                            .setFeedbackText(list.get(i).getContent())
                            .setFeedbackPicUrl(list.get(i).getContent())
                            .setLocalMediaIndex(mMediaList.size())
                            .build());
                    if (list.get(i).getType() == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_PIC) {
                        LocalMedia media = new LocalMedia();
                        media.setTimeStamp();
                        media.setCompressed(false);
                        String path = list.get(i).getContent();
                        if (path.contains("_$_") && !path.startsWith("http")) {
                            path = "http://pics.example/" + path;
                        }
                        media.setPath(path);
                        mMediaList.add(media);
                    }
                }
            }
        }
        // Cached messages are appended even when the server list is null or empty.
        getLocalCachedData();
    }

    private void getLocalCachedData() {
        // Cached messages are shown after the server entries; their stored media index is
        // overwritten so it continues this screen's numbering.
        List<FeedbackMessage> messages = FeedbackMessageManager.getInstance().getFeedbackMessages();
        if (messages != null && !messages.isEmpty()) {
            FeedbackMessage msg;
            for (int i = 0, size = messages.size(); i < size; i++) {
                msg = messages.get(i);
                msg.setLocalMediaIndex(mMediaList.size());
                mMessages.add(msg);
                if (msg.getMessageType() == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_PIC) {
                    LocalMedia media = new LocalMedia();
                    media.setTimeStamp();
                    media.setCompressed(false);
                    String path = msg.getFeedbackPicUrl();
                    // Same path rule as for server entries.
                    if (path.contains("_$_") && !path.startsWith("http")) {
                        path = "http://pics.example/" + path;
                    }
                    media.setPath(path);
                    mMediaList.add(media);
                }
            }
        }
        // One refresh covers both server and cached messages.
        mAdapter.notifyDataSetChanged();
        mFeedbackRefreshView.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * Without server data the screen still shows the cached messages and clears the loading
     * dialog.
     */
    private void finishGottenDataFailed(String errorMessage) {
        hideLoadingDialog();
        LogUtils.e(TAG, "finishGottenDataFailed, errorStr: " + errorMessage);
        getLocalCachedData();
    }

    /**
     * 启动相册
     */
    private void initPictureSelector() {
        // Opens the image gallery with up to 18 selections and cropping enabled; the result
        // returns with request code 188.
        PictureSelector.create(FeedbackActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .isCamera(false)// 是否开启点击相机按钮
                .maxSelectNum(18)// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .previewImage(true)// 是否可预览图片
                .compress(false)// 是否压缩
                .enableCrop(true)// 是否裁剪
                .freeStyleCropEnabled(false)//自由裁切
                .showCropFrame(true)//裁剪框的线条
                .showCropGrid(true)//裁剪框的网格
                .rotateEnabled(false)
                .isGif(true)// 是否显示gif图片
                .circleDimmedLayer(false)// 是否圆形裁剪
                .scaleEnabled(true)  //裁剪框是否能缩放
                .selectionMode(2)// 多选
                .isZoomAnim(true)
                .initFinishText("下一步")
                .forResult(188);
    }

    /**
     * 启动相机
     */
    private void startCamera() {
        // Uses the same request code 188 as the gallery, so both results go through the same
        // handling in onActivityResult.
        PictureSelector.create(FeedbackActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(false)// 是否压缩
                .enableCrop(true)//是否开启裁剪
                .previewImage(true)
                .scaleEnabled(true)  //裁剪框是否能缩放
                .isZoomAnim(true)
                .isDragFrame(true)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, or results with any other request code, add nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<FeedbackMessage> messages = new ArrayList<>();
            // Each image takes the current mMediaList size as its index before being appended, so
            // selecting 3 images with 2 already listed gives indices 2, 3 and 4.
            for (int i = 0, size = selectList.size(); i < size; i++) {
                messages.add(new FeedbackMessage.Builder()
                        .setMessageType(FeedbackMessage.FEEDBACK_MESSAGE_TYPE_PIC)
                        .setLocalMedia(selectList.get(i))
                        .setLocalMediaIndex(mMediaList.size())
                        .isNewAddMessage(true)
                        .build());
                mMediaList.add(selectList.get(i));
            }
            addNewMessage(messages);
            // After adding, the panel or keyboard is dismissed; from ADDPIC this only hides the
            // panel (the 2 is a log tag).
            updateView(InputStatus.IDLE, 2);
        }
    }
}
