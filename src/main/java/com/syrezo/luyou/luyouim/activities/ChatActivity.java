/*
 * Shows one instant-messaging conversation, either one-to-one or group, described by the ChatInfo
 * extra that navToChat stores. ChatPresenter loads and sends messages and calls back into the
 * ChatView methods here. Those callbacks convert each TIMMessage into a TencentIMMessage wrapper
 * and fill mMessageList, the list the ChatAdapter draws from. ChatInput triggers the text,
 * picture, file, video and voice actions. Voice is recorded to MP3 under a TimeCount countdown,
 * and the finished file path is posted through mHandler before it is checked and sent.
 * initIntentData must run before initViews, because the presenter is built from mIdentify and
 * mType.
 */
package com.syrezo.luyou.luyouim.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.activities.ImagePreviewActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.AdManager;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.FriendProfile;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.luyouim.UserFriendOnline;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.ChatPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.ChatView;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.KeyboardUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.MediaUtil;
import com.syrezo.luyou.common.utils.MessageFactory;
import com.syrezo.luyou.common.utils.PopConstant;
import com.syrezo.luyou.common.utils.TimeCount;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.common.views.ShareUserInfoViewGroup;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.ChatAdapter;
import com.syrezo.luyou.luyouim.model.CustomMessage;
import com.syrezo.luyou.luyouim.model.FileMessage;
import com.syrezo.luyou.luyouim.model.GroupTipMessage;
import com.syrezo.luyou.luyouim.model.ImageMessage;
import com.syrezo.luyou.luyouim.model.TencentIMMessage;
import com.syrezo.luyou.luyouim.model.TextMessage;
import com.syrezo.luyou.luyouim.model.VideoMessage;
import com.syrezo.luyou.luyouim.model.VoiceMessage;
import com.syrezo.luyou.luyouim.views.ChatInput;
import com.syrezo.luyou.luyouim.views.VoiceSendingView;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.sdk.audiotransform.LameMp3Manager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天主类
 */
@Route(path = "/luyouim/chat")
public class ChatActivity extends BaseActivity implements ChatView, OnRefreshListener, OnLoadMoreListener {
    /**
     * Log tag used by every LogUtils call in this activity.
     */
    private final static String TAG = "ChatActivity";
    //拍照请求码
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    //相册请求码
    private static final int IMAGE_STORE = 200;
    //文件请求码
    private static final int FILE_CODE = 300;
    //图片预览
    private static final int IMAGE_PREVIEW = 400;
    //视频录制
    private static final int VIDEO_RECORD = 500;
    //好友管理
    private static final int FRIEND_RESULT = 1001;
    //群管理
    private static final int GROUP_RESULT = 1002;
    //聊天面板
    private ChatInput mInput;
    //消息列表
    public List<TencentIMMessage> mMessageList = new ArrayList<>();
    //标题栏
    private TemplateTitle mTitle;
    //聊天消息Model类
    private ChatInfo mChatInfo;
    //聊天消息列表适配器
    private ChatAdapter mAdapters;
    private LuyouRefreshView mLuyouRefreshView;
    private LinearLayout mVoiceLin, mChatDaoLinear;
    //语音发送视图
    private VoiceSendingView mVoiceSendingView;
    private TextView  mChatDaoTt;//语音倒计时
    private ImageView mChatAdIv;//广告

    //LinearLayouer管理器
    private LinearLayoutManager mLinearLayoutManager;
    //最多选择9张图片的意思
    private int PICTURMAXSELECTNUM = 9;
    //聊天Presenter
    private ChatPresenter mPresenter;
    //身份
    private String mIdentify;
    //聊天类型
    private TIMConversationType mType;

    //是否是下拉刷新动作
    private boolean mIsLoadMore = false;

    /**
     * Stores the ChatInfo under the "chatInfo" key that initIntentData reads back;
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context such as the
     * application.
     */
    public static void navToChat(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //解决进入应用后，聊天页面刚进入时键盘默认弹出问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_chat);
        // This loading dialog is hidden again by showMessage, showMessageRefresh or
        // showMessageList once the presenter delivers data.
        showLoadingDialog();
        // The returned flag is ignored here; the call only matters because it opens the permission
        // dialog when the microphone is not granted.
        requestAudio();
        initIntentData();
        initViews();
        initUpUserOnline();
    }

    //初始化传递过来的数据
    private void initIntentData() {
        // The "chatInfo" extra is required: it is dereferenced right away, and its id and type
        // drive the presenter, the title button and the online check.
        mChatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        mIdentify = mChatInfo.getId();
        mType = mChatInfo.getType();
    }

    private void initViews() {
        // Built before the views so that ChatInput and the refresh view can call into it; it
        // starts delivering messages only after start() further down.
        mPresenter = new ChatPresenter(this, mIdentify, mType);

        mInput = findViewById(R.id.input_panel);
        mInput.setChatView(this);
        mChatAdIv = findViewById(R.id.chat_ad_iv);

        mVoiceLin = findViewById(R.id.voice_lin);//底部语音输入区域
        mChatDaoLinear = findViewById(R.id.chat_dao_linear);//计时器
        mChatDaoTt = findViewById(R.id.chat_dao_tt);//倒计时
        //拦截触摸事件，处理录音
        mVoiceLin.setOnClickListener(null);

        mLuyouRefreshView = findViewById(R.id.chat_luyourefreshview);
        mAdapters = new ChatAdapter(this,mMessageList);
        // Tells RecyclerView that item ids keep identifying the same message across dataset
        // changes.
        mAdapters.setHasStableIds(true);
        mLinearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mLuyouRefreshView.initRecyclerView(mLinearLayoutManager,null,mAdapters,false);
        //自定义刷新控件
        mLuyouRefreshView.setDataGottenListener(this);
        // Only pull-down (onRefresh, which pages in older history) is used; the load-more footer
        // is hidden and onLoadMore just closes it.
        mLuyouRefreshView.setLoadingMoreVisiable(View.GONE);

        mTitle = findViewById(R.id.chat_title);
        mTitle.setMoreImg(R.drawable.setting_icon);
        mTitle.setTitleText(mChatInfo.getChatName());//头部用户名
        mTitle.setBackListener(v -> finish());
        // For group chats the member screen is opened for GROUP_RESULT, and a RESULT_OK from it
        // finishes this chat in onActivityResult. One-to-one chats open the profile through the
        // router without waiting for a result.
        mTitle.setMoreImgAction(v -> {
            if (TIMConversationType.Group.equals(mType)) {
                UMStatisticsUtils.onEvent("chat_to_group_profile_page");

                Intent intent = new Intent(ChatActivity.this, GroupMemberActivity.class);
                intent.putExtra("identify", mIdentify);
                startActivityForResult(intent, GROUP_RESULT);
            }

            if (TIMConversationType.C2C.equals(mType)) {
                UMStatisticsUtils.onEvent("chat_to_friend_profile_page");

                ARouter.getInstance().build("/users/userprofile")
                        .withCharSequence("identify", mIdentify)
                        .navigation();
            }
        });
        mVoiceSendingView = findViewById(R.id.voice_sending);
        mPresenter.start();
        showLoadingDialog();
        //加载广告图
        mChatAdIv.postDelayed(() -> {
            if(!TextUtils.isEmpty(AdManager.getInstance().chatAdUrl)){
                GlideUtil.loadUrltoImg(AdManager.getInstance().chatAdUrl,mChatAdIv);
            }
        },2000);

        mMp3Manager = LameMp3Manager.instance;
        // The recorder reports the finished file through this listener; posting to mHandler moves
        // finishRecording onto the main thread, where the toasts and presenter calls happen.
        mMp3Manager.setMediaRecorderListener((resultCode,filePath) -> {
            LogUtils.d(TAG, "Mp3Recorder: ChatActivity onRecorderFinish");

            mHandler.post(() -> finishRecording(filePath));
        });
        // When the keyboard opens, the extra panel is closed so the two do not stack, and the list
        // jumps to the newest message.
        KeyboardUtils.setKeyboardListener(R.id.root, isOpen -> {
            if(isOpen){
                mInput.hideMorePanel(false);
                mLuyouRefreshView.scrollToPosition(mAdapters.getItemCount()-1);
            }
        }, ChatActivity.this);

        ShareUserInfoViewGroup root = findViewById(R.id.root);//根布局注册点击事件
        // Any touch outside the input panel collapses its extra panel.
        root.setOnTouchOutSideViewListener(mInput, new ShareUserInfoViewGroup.OnTouchOutsideViewListener() {
            @Override
            public void onTouchOutSide(View v, MotionEvent event) {
                mInput.hideMorePanel(true);
            }

            @Override
            public void onScroll() {

            }
        });
        mInput.setMorePanelOpenListener(() -> {
            mLuyouRefreshView.scrollToPosition(mAdapters.getItemCount()-1);
        });
        // When the countdown runs out, endSendVoice is called automatically, so a recording stops
        // without the user releasing the button.
        mTimeCount = new TimeCount(TimeCount.MILLISINFUTURE, TimeCount.COUNTDOWNINTERVAL,mChatDaoLinear,mChatDaoTt);
        mTimeCount.setOnTickTimerStopListener(() -> endSendVoice());
    }
    //语音录制
    private LameMp3Manager mMp3Manager;
    /**
     * 申请录音权限
     */
    public boolean requestAudio(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                DialogActivity.navToDialog(BaseApplication.getInstance(),
                        PopConstant.POP_AUDIO_PERMISSION,"语音聊天需要获得麦克风权限授权，前往授权");
              return false;
            }
        }
        return true;
    }
    /**
     * 语音录制结束
     *
     * @param path
     */
    private void finishRecording(String path) {
        // Uses the interval measured by the recorder. Below 1 or above 60, the file is deleted
        // with a toast. Otherwise it is sent with one added, so an interval of 5 is sent as a
        // voice message of length 6.
        if (mMp3Manager.getTimeInterval() < 1) {
            ToastUtil.showMessage(this, this.getResources().getString(R.string.chat_audio_too_short));
            deleteTempFile(path);
        } else if (mMp3Manager.getTimeInterval() > 60) {
            ToastUtil.showMessage(this, this.getResources().getString(R.string.chat_audio_too_long));
            deleteTempFile(path);
        } else {
            VoiceMessage message = new VoiceMessage(mMp3Manager.getTimeInterval() + 1,path);
            mPresenter.sendMessage(message.getMessage());
            StringBuffer log = new StringBuffer("recorder.getFilePath:").append(path);
            LogUtils.e(TAG, log.toString());
        }
    }
    private TimeCount mTimeCount;
    @Override
    public void startSendVoice() {
        mVoiceSendingView.showRecording();
        mVoiceLin.setVisibility(View.VISIBLE);
        LogUtils.d(TAG, "initPolis startRecorder: ");

        // Each recording gets its own file, named by the current millisecond time, under the
        // AudioRecord folder of external storage.
        String path = Environment.getExternalStorageDirectory().getPath()+"/AudioRecord" + "/" + System.currentTimeMillis() + "_lame.mp3";
        mMp3Manager.startRecorder(path);
        // Starts the countdown that shows the timer and ends the recording when it expires.
        mTimeCount.start();
    }

    @Override
    public void endSendVoice() {
        mVoiceSendingView.release();
        mVoiceLin.setVisibility(View.GONE);
        mChatDaoLinear.setVisibility(View.GONE);
        mMp3Manager.stopRecorder();

        cancelVoiceCountdown();
    }

    @Override
    public void cancelSendVoice() {
        mVoiceSendingView.release();
        mVoiceLin.setVisibility(View.GONE);
        mChatDaoLinear.setVisibility(View.GONE);
        mMp3Manager.cancelRecorder();

        cancelVoiceCountdown();
    }

    @Override
    public void deleteTempFile(String path) {
        deleteTempRecorderFile(path);
    }

    /**
     * 删除语音失败的缓存文件
     */
    private void deleteTempRecorderFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    /**
     * removeCallbacksAndMessages(null) clears every pending post and message on mHandler, not only
     * those of the voice countdown.
     */
    private void cancelVoiceCountdown(){
        mTimeCount.cancel();
        mHandler.removeCallbacksAndMessages(null);
    }
    @Override
    public void deleteChat() {
        finish();
    }

    @Override
    public void updateGroupInfo(GroupTipsInfo info) {
        // The title changes only when the tip carries a non-empty group name and the title view
        // exists.
        if (!TextUtils.isEmpty(info.getGroupName())) {
            if (mTitle != null) {
                mTitle.setTitleText(info.getGroupName());
            }
        }
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }

    @Override
    public void sendImage() {
        initPictureSelector();
    }

    @Override
    public void sendPhoto() {
        getPictureCamera();
    }

    @Override
    public void sendText() {
        // Whitespace-only input is refused by the trimmed check, but the message is built from the
        // untrimmed text.
        if(TextUtils.isEmpty(mInput.getText().toString().trim())){
            ToastUtil.showMessage(this,getString(R.string.send_text_null_tip));
            return;
        }
        TextMessage message = new TextMessage(mInput.getText());
        mPresenter.sendMessage(message.getMessage());
        mInput.setText("");
    }

    @Override
    public void sendFile() {
        // Lets the user pick a document of any MIME type; the chosen Uri comes back under
        // FILE_CODE and is sent by sendFile(String).
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, FILE_CODE);
    }

    @Override
    public void sendVideo(String videoPath) {
        VideoMessage message = new VideoMessage(videoPath);
        mPresenter.sendMessage(message.getMessage());
    }

    @Override
    public void sending() {
        // Typing notices are sent only in one-to-one chats, and through sendOnlineMessage rather
        // than sendMessage.
        if (mType == TIMConversationType.C2C) {
            CustomMessage message = new CustomMessage(CustomMessage.Type.TYPING);
            mPresenter.sendOnlineMessage(message.getMessage());
        }
    }

    @Override
    public void videoAction() {
        startActivityForResult(new Intent(ChatActivity.this, TCVideoRecordActivity.class), VIDEO_RECORD);
    }

    @Override
    public void showToast(String text) {
        ToastUtil.showMessage(this,text, Toast.LENGTH_SHORT);
    }

    @Override
    public void clearAllMessage() {
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
    }

    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Menu item ids are 1 delete, 2 resend, 3 save and 4 recall. Resend appears only for
        // failed messages, recall only for the user's own messages that did not fail, and save
        // only for image and file messages.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        TencentIMMessage msg = mMessageList.get(info.position);
        menu.add(0, 1, 0, getString(R.string.chat_del));
        if(msg.isSendFail()){
            menu.add(0,2,0,getString(R.string.chat_resend));
        }else if(msg.getMessage().isSelf()){
            menu.add(0,4,0,getString(R.string.chat_pullback));
        }
        if (msg instanceof ImageMessage || msg instanceof FileMessage) {
            menu.add(0, 3, 0, getString(R.string.chat_save));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        TencentIMMessage msg = mMessageList.get(info.position);
        switch (item.getItemId()) {
            case 1:
                // Removes the message from the IM store first, then drops it from the list at the
                // same position.
                msg.remove();
                mMessageList.remove(info.position);
                break;
            case 2:
                // The failed entry is taken out of the list before the same TIMMessage is handed
                // back to the presenter to send again.
                mMessageList.remove(msg);
                mPresenter.sendMessage(msg.getMessage());
                break;
            case 3:
                msg.save();
                break;
            case 4:
                // This case has no break, so it drops into default, which only breaks.
                mPresenter.revokeMessage(msg.getMessage());
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // This first switch covers the activity request codes. Code 188, shared by the gallery and
        // camera pickers, is handled in the second block, which runs only when the result is
        // RESULT_OK.
        switch (requestCode) {
            case FRIEND_RESULT:
            case GROUP_RESULT:
                if(resultCode == RESULT_OK) {
                    finish();
                }
                break;
            case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                break;
            case IMAGE_STORE:
                if (resultCode == RESULT_OK && data != null) {
                    // A picture chosen this way is only shown in ImagePreviewActivity; the
                    // IMAGE_PREVIEW result itself triggers nothing.
                    showImagePreview(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            case FILE_CODE:
                if (resultCode == RESULT_OK) {
                    // This branch checks only the result code before reading data.getData(),
                    // unlike the gallery and video branches.
                    sendFile(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            case IMAGE_PREVIEW:
                break;
            case VIDEO_RECORD:
                if (resultCode == RESULT_OK && data != null) {
                    sendVideo(FileUtil.getFilePath(this, data.getData()));
                }
                break;
            default:
                break;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Each picked item is sent with its index. A path without ".gif" in it is swapped
                // for the compressed copy. A null path returns from the whole method, so with
                // three items and a null second path, only the first is sent.
                case 188:
                    // 图片、视频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        for (int i = 0; i < selectList.size(); i++) {
                            LocalMedia media = selectList.get(i);
                            String path = media.getPath();
                            // 如果不是gif就用压缩过的，gif发原图就好了
                            if (path.indexOf(".gif") == -1) {
                                path = media.getCompressPath();
                            }
                            if (path == null) {
                                return;
                            }
                            ImageMessage imgMessage = new ImageMessage(path);
                            mPresenter.sendMessage(imgMessage.getMessage(),i);
                        }
                    }
                    break;
            }
        }
    }

    private void showImagePreview(String path) {
        if (path == null) {
            return;
        }

        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putExtra("path", path);
        startActivityForResult(intent, IMAGE_PREVIEW);
    }

    private void sendFile(String path) {
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            // The limit is 10*1024*1024 = 10,485,760 bytes; a file of exactly that size is still
            // sent, and one byte more is refused.
            if (file.length() > 10*1024*1024) {
                ToastUtil.showMessage(this, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT);
            } else {
                TencentIMMessage msg = new FileMessage(path);
                mPresenter.sendMessage(msg.getMessage());
            }
        } else {
            ToastUtil.showMessage(this, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        //加载更多
        mIsLoadMore = true;
        mPresenter.getMessage(mMessageList.size() > 0 ? mMessageList.get(0).getMessage() : null);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
        // Loading more at the bottom is not used, so the call only ends the footer animation.
        mLuyouRefreshView.finishLoadMore();
    }

    /**
     * 显示消息
     *
     * @param message
     */
    @Override
    public void showMessage(TIMMessage message) {
        // A null message is used only to redraw the whole list and drop the loading dialog.
        if (message == null)  {
            hideLoadingDialog();
            mAdapters.notifyDataSetChanged();
            return;
        }
        TencentIMMessage imMessage = getMessage(message);
        if (imMessage != null) {
            // Custom messages (group, typing, invalid) are received but never added to the list.
            if(imMessage instanceof CustomMessage){
                CustomMessage.Type type = ((CustomMessage) imMessage).getType();
                switch (type){
                    case GROUP:
                        break;
                    case TYPING:
                        break;
                    case INVALID:
                        break;
                }
            }else {
                // setHasTime compares a message with the one it follows to decide whether a
                // timestamp is shown; the first message in an empty list is given null.
                if (mMessageList.size() == 0) {
                    imMessage.setHasTime(null);
                } else {
                    imMessage.setHasTime(mMessageList.get(mMessageList.size() - 1).getMessage());
                }
                imMessage.setHandler(mHandler);
                mAdapters.addMessage(imMessage);
                mLuyouRefreshView.setSmoothScrollToPosition(mAdapters.getItemCount()-1);
            }
        }

        hideLoadingDialog();
    }

    /**
     * 刷新消息
     *
     * @param msgId
     */
    @Override
    public void showMessageRefresh(String msgId) {
        // Every entry whose message id matches is redrawn, and the loading dialog is hidden even
        // when nothing matched.
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).message.getMsgId().equals(msgId)) {
                mAdapters.notifyItemChanged(i);
            }
        }
        hideLoadingDialog();
    }

    /**
     * 加载消息
     *
     * @param messages
     */
    @Override
    public void showMessageList(List<TIMMessage> messages) {
        List<TencentIMMessage> msgs = new ArrayList<>();
        int count = 0;
        // Each kept message is inserted at index 0, so the output is the input reversed. Each
        // message is compared for time with its next input element. For input [c, b, a], the
        // result is [a, b, c]: c is compared with b, and a, the last input, with null.
        for (int i = 0, size = messages.size(); i < size; i++) {
            TIMMessage message = messages.get(i);
            // Skips null messages and group tips whose type is Quit, so members leaving do not
            // appear in history.
            if (message == null || getMessage(message) instanceof GroupTipMessage &&
                    ((TIMGroupTipsElem) message.getElement(0)).getTipsType().equals(TIMGroupTipsType.Quit))
                continue;

            TencentIMMessage imMessage = getMessage(message);
            // Also skips messages that cannot be converted, messages marked HasDeleted, and typing
            // or invalid custom messages, which are never part of the visible history.
            if (imMessage == null || message.status() == TIMMessageStatus.HasDeleted || (imMessage instanceof CustomMessage && ((CustomMessage) imMessage).getType() == CustomMessage.Type.TYPING) || (imMessage instanceof CustomMessage && ((CustomMessage) imMessage).getType() == CustomMessage.Type.INVALID))
                continue;
            // Counts only the kept messages, so count always equals msgs.size().
            count++;

            imMessage.setHandler(mHandler);
            if (i != messages.size() - 1) {
                imMessage.setHasTime(messages.get(i + 1));
                msgs.add(0,imMessage);
            } else {
                imMessage.setHasTime(null);
                msgs.add(0,imMessage);
            }
        }

        // 刷新界面
        if(mIsLoadMore){
            // When paging older history, the batch is put before the existing items and the list
            // moves to position count, which is where the previously top message now sits.
            // Otherwise the list is replaced and scrolled to the bottom.
            if(msgs.size() > 0) {
                mAdapters.addAllMessageList(msgs.size(),msgs);
                mLuyouRefreshView.setMoveToPosition(mLinearLayoutManager,count);
            }
            mLuyouRefreshView.finishRefresh();
        }else{
            mAdapters.setMessageList(msgs);
            mLuyouRefreshView.setSmoothScrollToPosition(mAdapters.getItemCount()-1);
        }
        hideLoadingDialog();
    }

    @Override
    public void groupRefresh() {
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage msg) {
        // The failed message is found by its unique id. Only error code 80001 changes anything: it
        // sets the chat_content_bad description on the match, and other codes leave the list as it
        // is.
        if (msg != null) {
            if (mMessageList != null && !mMessageList.isEmpty()) {
                long id = msg.getMsgUniqueId();
                int count = mMessageList.size();
                for (int i = 0; i < count; i++) {
                    TencentIMMessage ms = mMessageList.get(i);
                    if (ms != null && ms.getMessage() != null && ms.getMessage().getMsgUniqueId() == id) {
                        if (code == 80001) {
                            ms.setDesc(getString(R.string.chat_content_bad));
                        }
                    }
                }
            }
        }
    }

    //私有方法
    private TencentIMMessage getMessage(TIMMessage message) {
        // Only the first element decides the wrapper type, and Text and Face both become
        // TextMessage. Only the text, image and sound wrappers get a message type set here.
        // ProfileTips and any other type give null, which the callers skip.
        TIMElem elem = message.getElement(0);
        switch (elem.getType()) {
            case Text:
            case Face:
                TextMessage textMessage = MessageFactory.getMessage(TextMessage.class,message);
                textMessage.setMessageType(TencentIMMessage.MSG_TYPE_TEXT);
                return textMessage;
            case Image:
                ImageMessage imgMessage = MessageFactory.getMessage(ImageMessage.class,message);
                imgMessage.setMessageType(TencentIMMessage.MSG_TYPE_IMAGE);
                return imgMessage;
            case Sound://语音
                VoiceMessage voiceMessage = MessageFactory.getMessage(VoiceMessage.class, message);
                voiceMessage.setMessageType(TencentIMMessage.MSG_TYPE_AUDIO);
                return voiceMessage;
            case Video:
                return MessageFactory.getMessage(VideoMessage.class,message);
            case GroupTips:
                return MessageFactory.getMessage(GroupTipMessage.class,message);
            case File:
                return MessageFactory.getMessage(FileMessage.class,message);
            case Custom:
                return MessageFactory.getMessage(CustomMessage.class,message);
            case ProfileTips://添加群/好友的通知
            default:
                return null;
        }
    }

    /**
     * Serves as the main-thread handler for recorder callbacks and for the messages given to each
     * message wrapper through setHandler. handleMessage reads the weak activity reference and does
     * nothing else.
     */
    private final class VoiceHandler extends Handler {
        private WeakReference<ChatActivity> activityWeakReference;

        private VoiceHandler(ChatActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityWeakReference.get();
        }
    }

    //修改备注或者删除好友
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.UpdateFriendShipEvent event) {
        // A sticky friendship update for this conversation's identify closes the chat; events for
        // other users are ignored.
        if(event != null && !TextUtils.isEmpty(event.getIdentify())) {
            if (mIdentify.equals(event.getIdentify())) {
                finish();
            }
        }
    }
    //打开相册
    private void initPictureSelector() {
        // 进入相册 以下是例子：不需要的api可以不写
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isCamera(false)// 是否开启点击相机按钮
                .imageSpanCount(4)// 每行显示个数
                .previewImage(true)// 是否可预览图片
                .compress(true)// 是否压缩
                .isGif(true)// 是否显示gif图片
                .maxSelectNum(PICTURMAXSELECTNUM)
                .initFinishText("已完成")

                .forResult(188);
    }
    //打开相机
    private void getPictureCamera() {
        // 单独拍照
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                .compress(true)// 是否压缩
                .forResult(188);
    }
    /**
     * 判断是否在线
     */
    private void initUpUserOnline() {
        // Online status is queried only for one-to-one chats with a non-empty id. The id must be
        // numeric, because Integer.parseInt throws otherwise.
        if(mChatInfo.getType() != TIMConversationType.C2C){
            return;
        }
        if(TextUtils.isEmpty(mChatInfo.getId())){
            return;
        }
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserOnline(UserManager.getInstance().getUserInfo().getLuyou_token()
                ,Integer.parseInt(mChatInfo.getId())).enqueue(new ResultCallback<UserFriendOnline>() {
            @Override
            protected void onSuccess(UserFriendOnline response) {
                super.onSuccess(response);
                //只有安卓才实时发送状态
                LogUtils.d(TAG,String.valueOf(response.getData()));
                UserFriendOnline.DataBean bean = response.getData();
                if(bean != null) {
                     // The adapter is told the friend is online only when the server reports
                     // "Online" on "Android", the friend's profile is cached, and its custom
                     // online type is "2".
                     if ("Online".equals(bean.getLine()) && "Android".equals(bean.getPlatform())) {
                         FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(mChatInfo.getId());
                         if(friendProfile == null){
                             return;
                         }
                         String type = UserManager.getCustomOnlineType(friendProfile.getCustomInfos());
                        if ("2".equals(type)) {
                            mAdapters.setFriendOnline(true);
                        }
                     }
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops pending handler work and stops any voice playback that is still
        // running.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        MediaUtil mediaUtil = MediaUtil.getInstance();
        if(mediaUtil.isPlayMediaPlay()){
            mediaUtil.stop();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Hides a recording overlay left visible when the activity stops mid-recording.
        if(mVoiceLin != null && mVoiceLin.getVisibility() == View.VISIBLE) {
            mVoiceLin.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Field initializers run when the activity is constructed, so this handler exists before
     * onCreate registers the recorder listener, even though it is declared near the end.
     */
    public Handler mHandler = new VoiceHandler(this);
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's message delivery, clears pending handler work, cancels then stops
        // the recorder, and empties the shared message list.
        if(mPresenter != null){
            mPresenter.stop();
        }
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mMp3Manager != null){
            mMp3Manager.cancelRecorder();
            mMp3Manager.stopRecorder();
        }
        if(mMessageList != null){
            mMessageList.clear();
        }
    }
}
