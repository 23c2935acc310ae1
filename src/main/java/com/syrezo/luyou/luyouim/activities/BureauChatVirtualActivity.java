/*
 * Runs a simulated one-to-one chat screen: it makes up a partner with a random nickname and a
 * label drawn from a fixed list, and it posts a canned partner line two seconds after the
 * presenter first delivers a message list. Outgoing text and custom action messages go through
 * ChatPresenter, which reports back through the ChatView callbacks. Those callbacks turn each
 * message into a MatchingChatMessageInfo in mMessageInfoList, the one list the adapter renders.
 * The view references, adapter and presenter are only valid once onCreate has run initIntentData
 * and then initViews. Stopping the activity sends a leave-room custom message and finishes the
 * screen.
 */
package com.syrezo.luyou.luyouim.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.AdManager;
import com.syrezo.luyou.common.model.GroupTipsInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.MatchingEntity;
import com.syrezo.luyou.common.net.NetStringUtil;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.ChatPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.ChatView;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.StatusBarUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouRefreshView;
import com.syrezo.luyou.luyouim.adapters.ChatMatchingAdapter;
import com.syrezo.luyou.luyouim.model.CustomMessage;
import com.syrezo.luyou.luyouim.model.MatchingChatMessageInfo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageTyping;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered with the ARouter route path, so other modules can open this screen by path instead of
 * by class.
 */
@Route(path = "/luyouim/bureau/chatVirtual")
public class BureauChatVirtualActivity extends BaseActivity implements ChatView, OnRefreshListener, OnLoadMoreListener,
        View.OnClickListener, TextView.OnEditorActionListener, View.OnLayoutChangeListener {
    static final String TAG = "BureauChatVirtualActivity";
    private ChatPresenter mPresenter;
    private ChatInfo mChatInfo;
    private String mIdentify;
    private String mSexDescribe;
    private EditText matchingEdit;
    private TextView mMatchingSend;
    private boolean mIsLoadMore = false;
    /**
     * Backing list shared by reference with mAdapters, so any add or change here must be followed
     * by a notify call on the adapter before it shows.
     */
    private List<MatchingChatMessageInfo> mMessageInfoList = new ArrayList<>();
    private int mToType;
    private LuyouRefreshView mLuyouRefreshView;
    private LinearLayoutManager mLinearLayoutManager;
    private ChatMatchingAdapter mAdapters;
    private CustomMessage.Type type;
    /**
     * Starting value only; onCreate overwrites it according to NetStringUtil.API_TYPE before
     * initIntentData reads it.
     */
    private String toUserId = "13070";
    private String[] sexDescribeArr = {"精神小伙", "气质大叔", "儒雅大伯", "活泼萝莉", "气质仙女", "睿智姐姐"};
    /**
     * Pool of partner lines; showMessageList picks one entry uniformly at random each time it
     * runs, so repeats are possible.
     */
    private String[] sendMsgArr = {"你是MM还是GG", "在吗？", "脱衣舞吗", "hello？", "**有人", "真匹配上了吗？", "你好啊，聊会。别走！！", "\uD83D\uDE01", "哈哈哈哈哈", "叫爸爸", "在吗？",
            "好啊你", "你会蹦迪吗", "你是哪里人？", "你好...", "我是叔叔，你是...", "你好哇，你在哪个城市？", "\uD83D\uDC44", "有没有会好好聊天的啊", "你好。。。这个软件好玩啊！哈哈", "你先别走！让我先走！"};
    private ImageView mChatAdIv;
    /**
     * Guards sendMsgText so that only one delayed mark-as-read pass is pending at a time; it is
     * set when the pass is scheduled and cleared when it runs.
     */
    private boolean isReadTime = false;

    @Override
    public void isWorkConnet(boolean isTrue) {
        super.isWorkConnet(isTrue);
        if (isTrue) {
            setSendOnClick();
        } else {
            setUnSendOnClick();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(com.syrezo.luyou.common.R.color.white), 0);
        setContentView(R.layout.activity_bureau_chat_virtual);
        // The partner id must be settled here, before initIntentData builds the ChatInfo and
        // initViews hands the id to the presenter.
        toUserId =NetStringUtil.API_TYPE==1?"19935":"13070" ;
        initIntentData();
        initViews();
    }

    private void initIntentData() {
        // Nickname suffix is floor(random*9999+1), which gives 1 to 9999, e.g. random 0.5 gives
        // floor(5000.5) = 5000. The label index is floor(random*6), which gives 0 to 5 for the
        // six-entry array. The car name is empty, so the car row in initViews stays hidden.
        mChatInfo = new ChatInfo(toUserId, "用户" + ((int) Math.floor(Math.random() * (9999) + 1)), "" + sexDescribeArr[(int) Math.floor(Math.random() * (sexDescribeArr.length) + 0)],
                "");
        mIdentify = mChatInfo.getId();
        mSexDescribe = mChatInfo.getSexDescribe();
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        // The presenter is bound to mIdentify, so initIntentData must have run first or the
        // conversation id would be null.
        mPresenter = new ChatPresenter(this, mIdentify, TIMConversationType.C2C);
        // Watching the root layout lets onLayoutChange notice when the window shrinks, such as
        // when the keyboard opens, and scroll to the newest message.
        findViewById(R.id.root_layout).addOnLayoutChangeListener(this);
        mChatAdIv=findViewById(R.id.matching_chat_ad_iv);

        mLuyouRefreshView = findViewById(R.id.matching_chat_refreshview);
        matchingEdit = findViewById(R.id.matching_edit);
        matchingEdit.setOnEditorActionListener(this);
        findViewById(R.id.matching_chat_leave).setOnClickListener(this);
        mMatchingSend = findViewById(R.id.matching_send);
        mMatchingSend.setOnClickListener(this);
        mAdapters = new ChatMatchingAdapter(BureauChatVirtualActivity.this, mMessageInfoList);
        mLinearLayoutManager = new LinearLayoutManager(BureauChatVirtualActivity.this, RecyclerView.VERTICAL, false);
        mLuyouRefreshView.initRecyclerView(mLinearLayoutManager, null, mAdapters, false);
        // Must follow initRecyclerView, as the existing note says, because the listener is
        // attached to the RecyclerView that call creates.
        mLuyouRefreshView.setDataGottenListener(this);//initRecyclerView之后
        mLuyouRefreshView.setLoadingMoreVisiable(View.GONE);
        findViewById(R.id.matching_chat_screens_tt).setOnClickListener(this);
        TextView matching_chat_name_tt = findViewById(R.id.matching_chat_name_tt);
        TextView matching_chat_sexdescribe_tt = findViewById(R.id.matching_chat_sexdescribe_tt);
        View matching_chat_car_ll = findViewById(R.id.matching_chat_car_ll);
        TextView matching_chat_car_tt = findViewById(R.id.matching_chat_car_tt);
        if (!TextUtils.isEmpty(mChatInfo.getCarName())) {
            matching_chat_car_ll.setVisibility(View.VISIBLE);
            matching_chat_car_tt.setText(mChatInfo.getCarName());
        }
        matching_chat_name_tt.setText(mChatInfo.getChatName());
        matching_chat_sexdescribe_tt.setText(mChatInfo.getSexDescribe());
        // Starting the presenter leads to the ChatView callbacks, including showMessageList, which
        // schedules the fake first partner message.
        mPresenter.start();
        // The ad image is checked two seconds later, which gives AdManager time to fill chatAdUrl;
        // if it is still empty then, no image is loaded.
        mChatAdIv.postDelayed(()->{
            if (!TextUtils.isEmpty(AdManager.getInstance().chatAdUrl)){
                GlideUtil.loadUrltoImg(AdManager.getInstance().chatAdUrl,mChatAdIv);
            }
        },2000);
    }

    /**
     * The messages passed in are ignored. After two seconds one random line from sendMsgArr is
     * added as a received text message, which makes the partner appear to speak first. Each call
     * adds another such line.
     */
    @Override
    public void showMessageList(List<TIMMessage> messages) {
        mLuyouRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                MatchingChatMessageInfo matchingChatMessageInfo = new MatchingChatMessageInfo();
                matchingChatMessageInfo.setMsgText(sendMsgArr[(int) Math.floor(Math.random() * (sendMsgArr.length) + 0)]);
                matchingChatMessageInfo.setSelf(false);
                matchingChatMessageInfo.setMsgType(TIMElemType.Text);
                mMessageInfoList.add(matchingChatMessageInfo);
                mAdapters.notifyDataSetChanged();

            }
        }, 2000);
    }

    /**
     * After adding the message, the list is redrawn and scrolled to the last item, which is
     * getItemCount() - 1. For example, with 5 items it scrolls to position 4.
     */
    @Override
    public void showMessage(TIMMessage message) {
        // null: a message's state changed (sent or failed), as ChatActivity takes it
        if (message != null) {
            setMessageTypeData(message);
        }
        mAdapters.notifyDataSetChanged();
        mLuyouRefreshView.setSmoothScrollToPosition(mAdapters.getItemCount() - 1);
    }


    /**
     * Only the type of the first element is checked. Message types other than Text, Face and
     * Custom are dropped without being added to the list. The return value comes from setMsgList.
     */
    private boolean setMessageTypeData(TIMMessage timMessage) {
        boolean isCustom = false;
        switch (timMessage.getElement(0).getType()) {
            case Text:
            case Face:
            case Custom:
                isCustom = setMsgList(timMessage.getElement(0).getType(), timMessage);
                break;
        }
        return isCustom;
    }

    @Override
    public void showDraft(TIMMessageDraft draft) {

    }


    @Override
    public void showRevokeMessage(TIMMessageLocator locator) {

    }

    @Override
    public void showMessageRefresh(String message) {
    }

    @Override
    public void videoAction() {
    }

    @Override
    public void sendText() {
    }

    @Override
    public void sendImage() {
    }

    @Override
    public void sendPhoto() {
    }

    @Override
    public void deleteChat() {
    }

    @Override
    public void clearAllMessage() {
    }

    @Override
    public void deleteTempFile(String tempFile) {
    }

    @Override
    public void startSendVoice() {
    }

    @Override
    public void endSendVoice() {
    }

    @Override
    public void cancelSendVoice() {
    }

    @Override
    public void sendFile() {
    }

    @Override
    public void sending() {
    }

    @Override
    public void updateGroupInfo(GroupTipsInfo info) {
    }

    @Override
    public void sendVideo(String path) {
    }

    @Override
    public void groupRefresh() {
    }

    /**
     * The checks are separate if statements rather than else-if, but each one tests a different
     * view id, so a click runs at most one action.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.matching_chat_leave) {
            finish();
        }
        if (view.getId() == R.id.matching_send) {
            sendMsgText();
        }
        if (view.getId() == R.id.matching_chat_screens_tt) {//屏蔽
            showScreenPop();
        }
    }

    /**
     * Tells the peer the user left, with action code 16, before closing. The same code is what
     * setMsgList treats as the other side leaving.
     */
    private void leaveChatRoom() {
        setCustomMsg(16, "EIMAMSG_User_Leave_Room");
        finish();
    }

    //发送自定义消息
    private void setCustomMsg(int userAction, String actionParam) {
        // Builds a single-element custom message whose payload is JSON with the keys userAction,
        // actionParam, userNickname and userSexDescribe. If building the JSON fails, data stays
        // empty and an empty payload is still sent.
        TIMMessage customMsg = null;

        String data = "";
        JSONObject json = new JSONObject();
        try {
            json.put("userAction", userAction);
            json.put("actionParam", actionParam);
            json.put("userNickname", UserInfo.getInstance().getNickname());
            json.put("userSexDescribe", UserInfo.getInstance().getSexDescribe());
            data = json.toString();
        } catch (JSONException e) {
            LogUtils.e(TAG, "generate json error");
        }

        TIMCustomElem customElem = new TIMCustomElem();
        // getBytes() uses the platform default charset, while parse decodes the payload as UTF-8.
        customElem.setData(data.getBytes());

        customMsg = new TIMMessage();
        customMsg.addElement(customElem);

        mPresenter.sendMessage(customMsg);
    }

    /**
     * 发送文本消息
     */
    public void sendMsgText() {
        // A whitespace-only draft is rejected with a toast and the field keeps its text; otherwise
        // the raw, untrimmed text is sent and the field is cleared.
        String msgContents = matchingEdit.getText().toString();
        if (TextUtils.isEmpty(msgContents.trim())) {
            ToastUtil.showMessage(this, getString(R.string.send_text_null_tip));
            return;
        }
        TIMMessage textMsg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(msgContents);
        textMsg.addElement(textElem);
        mPresenter.sendMessage(textMsg);
        matchingEdit.setText("");
        // The first send arms a two-second timer that marks every list entry as read and then
        // redraws. Sends made while the timer is pending do not add another timer, because
        // isReadTime is already true.
        if (!isReadTime) {
            isReadTime = !isReadTime;
            matchingEdit.postDelayed(() -> {
                for (MatchingChatMessageInfo matchingChatMessageInfo:mMessageInfoList){
                    if (!matchingChatMessageInfo.isRead()){
                        matchingChatMessageInfo.setRead(true);
                    }
                }
                isReadTime = false;
                mAdapters.notifyDataSetChanged();
            }, 2000);
        }
    }

    //消息列表
    private boolean setMsgList(TIMElemType msgType, TIMMessage timMessage) {
        // Fills the common fields from the message, then branches on the element type. The entry
        // is appended to mMessageInfoList only if no early return happens. The method returns true
        // only for enter or leave actions while mIsLoadMore is set.
        MatchingChatMessageInfo matchingChatMessageInfo = new MatchingChatMessageInfo();
        matchingChatMessageInfo.setSelf(timMessage.isSelf());
        matchingChatMessageInfo.setMsgType(msgType);
        matchingChatMessageInfo.setMsgId(timMessage.getMsgId());
        switch (msgType) {
            case Face:
            case Text://文本
                // All elements are collected so that a message mixing text and face elements
                // renders as one string. hasText records whether at least one plain text element
                // was present.
                boolean hasText = false;
                List<TIMElem> timElemList = new ArrayList<>();
                for (int index = 0; index < timMessage.getElementCount(); index++) {
                    timElemList.add(timMessage.getElement(index));
                    if (timMessage.getElement(index).getType() == TIMElemType.Text) {//判断文本的状态
                        hasText = true;//正常
                    }
                }
                SpannableStringBuilder ssb = getString(timElemList);
                // A message made only of face elements gets a leading space.
                if (!hasText) {//特殊
                    ssb.insert(0, " ");//空一个格
                }
                matchingChatMessageInfo.setMsgText(ssb.toString());
                break;
            case Custom: //自定义消息
                // Assumes the first element is the custom element, as setMessageTypeData chose
                // this case from element 0.
                TIMCustomElem timCustomElem = (TIMCustomElem) timMessage.getElement(0);
                Log.e(TAG, "setMsgList: " + timCustomElem.toString());
                MessageTyping typing = parse(timCustomElem.getData());
                int userAction = typing.userAction;
                // During load-more, enter and leave notices are skipped and true is returned, so
                // history pages do not show them.
                if (mIsLoadMore) {//加载更多
                    if (userAction == 15 || userAction == 16) {//用户进入 、 离开房间
                        return true;
                    }
                }
                // Enter-room notices are never shown.
                if (userAction == 15) {//用户进入房间
                    return false;
                }
                // A leave from the peer is kept as an entry with customAction 16 and disables the
                // send button; our own leave message is not shown.
                if (userAction == 16) {//离开房间
                    if (!timMessage.isSelf()) {
                        matchingChatMessageInfo.setCustomAction(userAction);
                        setUnSendOnClick();
                    } else {
                        return false;
                    }
                }
                break;
        }
        // Reached for text, face, and custom messages that were not filtered out above; the caller
        // does the adapter notify.
        mMessageInfoList.add(matchingChatMessageInfo);
        Log.e(TAG, "setMsgList: MatchingChatMessageInfo " + matchingChatMessageInfo.toString());
        return false;
    }

    /**
     * Send button disabled state: grey background and text, and clicks are ignored because
     * setClickable(false).
     */
    private void setUnSendOnClick() {
        mMatchingSend.setBackgroundResource(R.drawable.bg_matching_chat_unsend);
        mMatchingSend.setTextColor(Color.parseColor("#636363"));
        mMatchingSend.setClickable(false);
    }

    private void setSendOnClick() {
        mMatchingSend.setBackgroundResource(R.drawable.bg_matching_chat_send);
        mMatchingSend.setTextColor(Color.parseColor("#fffb3637"));
        mMatchingSend.setClickable(true);
    }

    /**
     * Decodes a custom payload. actionParam and userAction are required keys; the nickname and
     * label are only read when the action is 15. On any JSON error a MessageTyping with default
     * fields is returned, so callers must cope with unset values.
     */
    public static MessageTyping parse(byte[] elembyte) {
        MessageTyping typing = new MessageTyping();
        String data;
        try {
            data = new String(elembyte, "UTF-8");
            JSONObject json = new JSONObject(data);
            typing.actionParam = json.getString("actionParam");
            typing.userAction = json.getInt("userAction");
            if (typing.userAction == 15) {//用户进入房间
                typing.userSexDescribe = json.getString("userSexDescribe");
                typing.userNickname = json.getString("userNickname");
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "parse json error");
        } catch (JSONException e) {
            LogUtils.e(TAG, "parse json error");
        }
        return typing;
    }

    /**
     * Concatenates the displayable elements in order. Text is appended as is, each face becomes an
     * image span over its index digits, and sound, image, video and custom elements add nothing.
     */
    public SpannableStringBuilder getString(List<TIMElem> datas) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < datas.size(); i++) {
            switch (datas.get(i).getType()) {
                case Text://文本消息
                    TIMTextElem textElem = (TIMTextElem) datas.get(i);
                    ssb.append(textElem.getText());//文本消息
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) datas.get(i);
                    Bitmap bitmap;
                    // start records where this face's placeholder digits begin, so the span covers
                    // exactly those characters.
                    int start = ssb.length();
                    try {
                        // Loads emoticon/<index>.gif from the app assets. If the file is missing,
                        // the IOException is caught and this face adds nothing.
                        InputStream emoticonStream = getAssets().open(String.format("emoticon/%d.gif", faceElem.getIndex()));
                        if (emoticonStream == null) {
                            break;
                        }
                        //正常大小
                        bitmap = BitmapFactory.decodeStream(emoticonStream);
                        // 创建新的图片
                        bitmap = Bitmap.createScaledBitmap(bitmap, 12, 12, true);
                        //放大几倍
                        Matrix matrix = new Matrix();
                        // The width and height of the 12x12 bitmap are read before scaling, so
                        // createBitmap copies the whole bitmap and the 2x matrix yields 24x24
                        // pixels.
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        matrix.postScale(2f, 2f);
                        // 设置新的图片
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                        //设置进去
                        ImageSpan span = new ImageSpan(BureauChatVirtualActivity.this, bitmap, ImageSpan.ALIGN_BASELINE);
                        // The face index is written as text so that the span has characters to
                        // cover. For example, index 23 appends "23", and getNumLength returns 2,
                        // giving the span range start to start+2.
                        ssb.append(String.valueOf(faceElem.getIndex()));
                        ssb.setSpan(span, start, start + getNumLength(faceElem.getIndex()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        emoticonStream.close();
                    } catch (IOException e) {
                    }
                    break;
                case Sound://语音消息
                    break;
                case Image://图片消息
                    break;
                case Video://视频消息
                    break;
                case Custom: //系统消息
                    break;
                default:
                    break;
            }
        }
        return ssb;
    }

    /**
     * Counts the decimal characters of num, including a minus sign for negatives, e.g. 105 gives
     * 3.
     */
    private static int getNumLength(int num) {
        String numStr = String.valueOf(num);
        return numStr.length();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage msg) {
    }

    /**
     * There is no paging here: both pull gestures close their indicators at once without loading
     * anything.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        mLuyouRefreshView.finishLoadMore();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        mLuyouRefreshView.finishRefresh();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showMessage(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Shows a full-width dialog pinned to the bottom of the screen with three report reasons. Each
     * choice sends that reason to screenServer and then dismisses the dialog, and tapping outside
     * the dialog also dismisses it.
     */
    private void showScreenPop() {
        View statusPopView = View.inflate(this, R.layout.pop_matching_screens, null);
        final Dialog screenPop = new Dialog(BureauChatVirtualActivity.this);
        screenPop.setContentView(statusPopView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = screenPop.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        screenPop.setCanceledOnTouchOutside(true);
        screenPop.show();
        //色情
        statusPopView.findViewById(R.id.pop_eroticism_tt).setOnClickListener(v -> {
            screenServer("色情低俗");
            screenPop.cancel();
        });
        //政治
        statusPopView.findViewById(R.id.pop_politics_tt).setOnClickListener(v -> {
            screenServer("政治相关");
            screenPop.cancel();
        });
        //其他
        statusPopView.findViewById(R.id.pop_more_tt).setOnClickListener(v -> {
            screenServer("其他");
            screenPop.cancel();
        });
    }

    //举报
    private void screenServer(String desc) {
        // Reports the partner with the chosen reason through AppService. Both the current user id
        // and the partner id are parsed as ints, so a non-numeric id throws NumberFormatException
        // before the request is queued.
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        service.setScreensService(UserInfo.getInstance().getLuyou_token(), Integer.parseInt(UserInfo.getInstance().getId()),
                Integer.parseInt(mChatInfo.getId()), desc).enqueue(new ResultCallback<MatchingEntity>() {
            @Override
            protected void onSuccess(MatchingEntity response) {
                super.onSuccess(response);
                Toast.makeText(BureauChatVirtualActivity.this, "举报成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onResponseFailure(Response<MatchingEntity> response) {
                super.onResponseFailure(response);
                Toast.makeText(BureauChatVirtualActivity.this, "举报失败请稍后", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<MatchingEntity> call, Throwable t) {
                super.onFailure(call, t);
                Toast.makeText(BureauChatVirtualActivity.this, "举报失败请稍后", Toast.LENGTH_SHORT).show();
            }
        });
        // The screen is closed right after the request is queued, without waiting for the result;
        // the toasts appear when the callback runs.
        finish();
    }

    /**
     * Any stop, such as going to the background, sends the leave action and finishes the screen,
     * so the simulated chat does not survive leaving the app.
     */
    @Override
    protected void onStop() {
        super.onStop();
        leaveChatRoom();
    }

    /**
     * Touches inside the send button's on-screen box go straight to the window, so the keyboard
     * stays open while sending. All other touches go through the handler that may hide the
     * keyboard first.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The edges are exclusive: for a button at left 100 with width 50, an x of 100 or 150
        // falls outside and takes the other path.
        int[] sendLocation = {0, 0};
        mMatchingSend.getLocationInWindow(sendLocation);
        int left = sendLocation[0], top = sendLocation[1], bottom = top + mMatchingSend.getHeight(),
                right = left + mMatchingSend.getWidth();
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (x > left && x < right && y > top && y < bottom) {
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }

        handlerOtherTypeDispatchTouchEvent(ev);
        return false;
    }

    /**
     * On ACTION_DOWN it hides the soft keyboard if the focused view is an EditText and the touch
     * lies outside it, then dispatches normally. Other actions go to the window, with onTouchEvent
     * as a fallback.
     */
    private boolean handlerOtherTypeDispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch is outside its window
     * bounds. In that case it also changes the EditText's focusable flags, which the existing note
     * says is meant to make the field lose focus.
     */
    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                // 使EditText触发一次失去焦点事件
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }

    /**
     * The presenter is stopped only after it was created, since a failure before initViews would
     * leave it null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.stop();
        }
    }

    /**
     * Finds the first list entry whose id matches the failed message's id as a string, flags it as
     * failed, and redraws. If there is no match, nothing changes.
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        Log.e(TAG, "onSendMessageFail:id " + message.getMsgUniqueId() + " / " + code);
        for (int i = 0; i < mMessageInfoList.size(); i++) {
            MatchingChatMessageInfo info = mMessageInfoList.get(i);
            if (message.getMsgId().equals(String.valueOf(info.getMsgId()))) {
                info.setSendMsgFail(true);
                mAdapters.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Only the keyboard's Send action is handled, by sending the draft; returning false for other
     * actions lets the default handling run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                sendMsgText();
                return true;
        }
        return false;
    }

    /**
     * A drop in the bottom edge means the root got shorter, usually because the keyboard opened.
     * oldBottom of -1 is excluded.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != -1 && (oldBottom > bottom)) {
            mLuyouRefreshView.post(new Runnable() {
                @Override
                public void run() {
                    // Scrolls only when there are at least three items: with 3 items, 2 > 1 and it
                    // scrolls to position 2, while with 2 items nothing happens.
                    if (mAdapters.getItemCount() - 1 > 1) {
                        mLuyouRefreshView.setSmoothScrollToPosition(mAdapters.getItemCount() - 1);
                    }
                }
            });
        }
    }
}
