package com.syrezo.luyou.common.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.utils.LogUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 普通会话
 * 对应C2C  群
 */
public class NomalConversation <T extends Message> extends Conversation {
    private static final String TAG = NomalConversation.class.getSimpleName();

    private TIMConversation conversation;  //会话
    private TIMUserProfile userProfile;    //会话 for C2C
    private T lastMessage;                 //最后一条消息
    private TIMMessage mMessage;
    private String mSummaryMessage;
    private FriendProfile profile;//用户信息
    private TIMGroupDetailInfo groupDetailInfoResult;

    public NomalConversation(TIMGroupDetailInfoResult groupDetailInfoResult, TIMConversation conversation){
        this.groupDetailInfoResult = groupDetailInfoResult;
        this.conversation = conversation;
        type = TIMConversationType.Group;
        mMessage = conversation.getLastMsg();
        this.identify = groupDetailInfoResult.getGroupId();
        setUserInfo();
    }

    /**
     * 设置会话名称、头像和消息摘要
     */
    private void setUserInfo() {
        setName();
        setFaceUrl();
        getMessage();
    }

    private void setFaceUrl() {
        switch (type){
            case C2C:
                if (userProfile != null){
                    faceUrl = userProfile.getFaceUrl();
                }
                break;
            case Group:
                if (groupDetailInfoResult != null){
                    faceUrl = groupDetailInfoResult.getFaceUrl();
                }
            default:
                break;
        }
    }

    private void setName() {

        if (type == TIMConversationType.Group){
            if (groupDetailInfoResult != null){
                this.name = groupDetailInfoResult.getGroupName();
            }
        }

        if (type == TIMConversationType.C2C){
            profile = FriendshipInfo.getInstance().getProfile(identify);
            if (userProfile == null){

                if (profile == null) {
                    this.name = identify;
                } else {
                    this.name = profile.getName();
                }
            }else {
                this.name = userProfile.getNickName();
            }
        }
    }

    /**
     * 构造器
     * @param userProfile
     * @param conversation
     */
    public NomalConversation(TIMUserProfile userProfile, TIMConversation conversation){
        this.conversation = conversation;
        this.userProfile = userProfile;
        type = TIMConversationType.C2C;
        this.identify = userProfile.getIdentifier();
        mMessage = conversation.getLastMsg();
        setUserInfo();
    }

    /**
     * 构造器
     * @param conversation
     */
    public NomalConversation(TIMConversation conversation){
        this.conversation = conversation;
        type = conversation.getType();
        this.identify = conversation.getPeer();
        mMessage = conversation.getLastMsg();
        Log.d("ConversationPresenter", "构造器 NomalConversation: " + type);
        if (type == TIMConversationType.C2C){
            userProfile = TIMFriendshipManager.getInstance().queryUserProfile(identify);
            if (userProfile != null){
                Log.d("ConversationPresenter", "构造器 userProfile: " + userProfile.toString());
            }
        }else if (type == TIMConversationType.Group){
            groupDetailInfoResult = TIMGroupManager.getInstance().queryGroupInfo(identify);
            if (groupDetailInfoResult != null){
                if (TextUtils.isEmpty(groupDetailInfoResult.getFaceUrl())){
                    initGroupUpData();
                }
                Log.d("ConversationPresenter", "构造器 groupDetailInfoResult: " + groupDetailInfoResult.toString());
            }else {
                initGroupUpData();
            }
        }
        setUserInfo();
    }

    private void initGroupUpData() {
        List<String> groupId = new ArrayList<String>();
        groupId.add(identify);
        TIMValueCallBack<List<TIMGroupDetailInfoResult>> callBack = new TIMValueCallBack<List<TIMGroupDetailInfoResult>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.d(TAG, "initGroupUpData: onError: " + code + " desvc: " + desc);
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfoResult> timGroupDetailInfoResults) {
                for (TIMGroupDetailInfo r : timGroupDetailInfoResults) {
                    LogUtils.d("NomalConversation", "GroupInfo groupId: " + r.getGroupId()
                            + " group name: " + r.getGroupName()
                            + " group owner: " + r.getGroupOwner()
                            + " group create time: " + r.getCreateTime()
                            + " group last info time: " + r.getLastInfoTime()
                            + " group last msg time: " + r.getLastMsgTime()
                            + " group member num: " + r.getMemberNum());
                    faceUrl = r.getFaceUrl();
                    name  = r.getGroupName();
                }
            }
        };

        TIMGroupManager.getInstance().getGroupInfo(groupId, callBack);
    }

    /**
     * 设置最后一条消息
     * @param message
     */
    public void setLastMessage(T message){
        lastMessage = message;
    }

    /**
     * 显示头像
     * @return
     */
    @Override
    public int getAvatar(){
        switch (type){
            case C2C:
                return R.drawable.luyou;
            case Group:
                return R.drawable.head_group;
        }
        return 0;
    }

    /**
     * 处理会话点击事件
     * @param context
     */
    @Override
    public void navToDetail(Context context){
        ARouter.getInstance().build("/luyouim/chat")
                .withSerializable("chatInfo", new ChatInfo(identify,getName(), type)).navigation();
    }

    /**
     * 获取会话内容摘要
     * @return
     */
    @Override
    public String getLastMessageSummary(){
        if(conversation.hasDraft()) {
            if (lastMessage != null && ((TIMMessage) lastMessage.getMessage()).timestamp() >= conversation.getDraft().getTimestamp()){
                return lastMessage.getSummary();
            }
            return BaseApplication.getInstance().getString(R.string.conversation_draft)
                    + (lastMessage != null ? lastMessage.getSummary() : mMessage != null ? mSummaryMessage : "");
        }
        if(lastMessage == null) {
            if (mMessage != null){
                return mSummaryMessage;
            }
            return "";
        }
        return lastMessage.getSummary();
    }

    public String getMessage(TIMMessage message){
        TIMElem elem = message.getElement(0);
        switch (elem.getType()){
            case Text:
            case Face:
                return getSummary();
            case Image:
                if (getRevokeSummary() != null){
                    return getRevokeSummary();
                }
                return BaseApplication.getInstance().getString(R.string.summary_image);
            case Sound:
                if (getRevokeSummary() != null){
                    return getRevokeSummary();
                }
                return BaseApplication.getInstance().getString(R.string.summary_voice);
            case Video:
                if (getRevokeSummary() != null){
                    return getRevokeSummary();
                }
                return BaseApplication.getInstance().getString(R.string.summary_video);
            case GroupTips:
                TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
                TIMGroupTipsType type = groupTips.getTipsType();
                Map<String, TIMUserProfile> userInfo = groupTips.getChangedUserInfo();
                String names;
                if (groupTips.getChangedGroupMemberInfo().size() > 0) {
                    Object[] key = groupTips.getChangedGroupMemberInfo().keySet().toArray();
                    names = "";
                    for (int i = 0; i < key.length; i++) {
                        TIMUserProfile profile = userInfo.get(key[i].toString());
                        // 多个成员的昵称以“，”连接
                        names = (i != 0 ? names + "，" : "") + profile.getNickName();
                        if (i == 2 && key.length > 3) {
                            names += "等";
                            break;
                        }
                    }
                } else {
                    names = groupTips.getOpUserInfo().getNickName();
                }
                mSummaryMessage = names;
                if (type == TIMGroupTipsType.Join) {
                    mSummaryMessage += BaseApplication.getInstance().getString(R.string.summary_group_mem_add);
                }
                if (type == TIMGroupTipsType.Quit) {
                    return "用户退出了群组";
                }
                if (type == TIMGroupTipsType.Kick) {
                    mSummaryMessage += "被踢出群组";
                }
                if (type == TIMGroupTipsType.SetAdmin) {
                    mSummaryMessage += "被设置管理员";
                }
                if (type == TIMGroupTipsType.CancelAdmin) {
                    mSummaryMessage += "被取消管理员";
                }
                if (type == TIMGroupTipsType.ModifyGroupInfo) {
                    List<TIMGroupTipsElemGroupInfo> tips = groupTips.getGroupInfoList();
                    for (int i = 0; i < tips.size(); i++) {
                        TIMGroupTipsElemGroupInfo gInfo = tips.get(i);
                        TIMGroupTipsGroupInfoType infoType = gInfo.getType();
                        if (infoType == TIMGroupTipsGroupInfoType.ModifyName) {
                            mSummaryMessage += "修改群名称为\"" + gInfo.getContent() + "\"";
                            Log.d(TAG, "name: " + gInfo.getContent());
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyNotification) {
                            mSummaryMessage += "修改群公告为\"" + gInfo.getContent() + "\"";
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyOwner) {
                            mSummaryMessage += "转让群主给\"" + gInfo.getContent() + "\"";
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyFaceUrl) {
                            mSummaryMessage += "修改了群头像";
                            Log.d(TAG, "faceUrl: " + gInfo.getContent());
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyIntroduction){
                            mSummaryMessage += "修改群介绍为\"" + gInfo.getContent() + "\"";
                        }
                        if (i < tips.size() - 1){
                            mSummaryMessage += "、";
                        }
                    }
                }
                return TextUtils.isEmpty(mSummaryMessage)?"":mSummaryMessage;
            case File:
                if (getRevokeSummary() != null){
                    return getRevokeSummary();
                }
                return BaseApplication.getInstance().getString(R.string.summary_file);
            default:
                return "";
        }
    }

    public void getMessage(){
        if (mMessage == null){
            return;
        }
        TIMElem elem = mMessage.getElement(0);
        switch (elem.getType()){
            case Text:
            case Face:
                mSummaryMessage = getSummary();
                break;
            case Image:
                if (getRevokeSummary() != null){
                    mSummaryMessage = getRevokeSummary();
                } else {
                    mSummaryMessage = BaseApplication.getInstance().getString(R.string.summary_image);
                }
                break;
            case Sound:
                if (getRevokeSummary() != null){
                    mSummaryMessage = getRevokeSummary();
                } else {
                    mSummaryMessage = BaseApplication.getInstance().getString(R.string.summary_voice);
                }
                break;
            case Video:
                if (getRevokeSummary() != null){
                    mSummaryMessage = getRevokeSummary();
                } else {
                    mSummaryMessage = BaseApplication.getInstance().getString(R.string.summary_video);
                }
                break;
            case GroupTips:
                TIMGroupTipsElem groupTips = (TIMGroupTipsElem) elem;
                TIMGroupTipsType type = groupTips.getTipsType();
                Map<String, TIMUserProfile> userInfo = groupTips.getChangedUserInfo();
                String names;
                if (groupTips.getChangedGroupMemberInfo().size() > 0) {
                    Object[] key = groupTips.getChangedGroupMemberInfo().keySet().toArray();
                    names = "";
                    for (int i = 0; i < key.length; i++) {
                        TIMUserProfile profile = userInfo.get(key[i].toString());
                        // 多个成员的昵称以“，”连接
                        names = (i != 0 ? names + "，" : "") + profile.getNickName();
                        if (i == 2 && key.length > 3) {
                            names += "等";
                            break;
                        }
                    }
                } else {
                    names = groupTips.getOpUserInfo().getIdentifier();
                }
                mSummaryMessage = names;
                if (type == TIMGroupTipsType.Join) {
                    mSummaryMessage += BaseApplication.getInstance().getString(R.string.summary_group_mem_add);
                }
                if (type == TIMGroupTipsType.Quit) {
                    mSummaryMessage = "用户退出了群组";
                }
                if (type == TIMGroupTipsType.Kick) {
                    mSummaryMessage += "被踢出群组";
                }
                if (type == TIMGroupTipsType.SetAdmin) {
                    mSummaryMessage += "被设置管理员";
                }
                if (type == TIMGroupTipsType.CancelAdmin) {
                    mSummaryMessage += "被取消管理员";
                }
                if (type == TIMGroupTipsType.ModifyGroupInfo) {
                    mSummaryMessage = "";
                    List<TIMGroupTipsElemGroupInfo> tips = groupTips.getGroupInfoList();
                    for (int i = 0; i < tips.size(); i++) {
                        TIMGroupTipsElemGroupInfo gInfo = tips.get(i);
                        TIMGroupTipsGroupInfoType infoType = gInfo.getType();
                        if (infoType == TIMGroupTipsGroupInfoType.ModifyName) {
                            mSummaryMessage += "修改群名称为\"" + gInfo.getContent() + "\"";
                            Log.d(TAG, "name: " + gInfo.getContent());
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyNotification) {
                            mSummaryMessage += "修改群公告为\"" + gInfo.getContent() + "\"";
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyOwner) {
                            mSummaryMessage += "转让群主给\"" + gInfo.getContent() + "\"";
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyFaceUrl) {
                            mSummaryMessage += "修改了群头像";
                            Log.d(TAG, "faceUrl: " + gInfo.getContent());
                        } else if (infoType == TIMGroupTipsGroupInfoType.ModifyIntroduction){
                            mSummaryMessage += "修改群介绍为\"" + gInfo.getContent() + "\"";
                        }
                        if (!TextUtils.isEmpty(mSummaryMessage)){
                            mSummaryMessage = "群主修改了该群资料";
                            break;
                        }
                    }
                }
                break;
            case File:
                if (getRevokeSummary() != null){
                    mSummaryMessage = getRevokeSummary();
                } else {
                    mSummaryMessage = BaseApplication.getInstance().getString(R.string.summary_file);
                }
                break;
            default:
                mSummaryMessage = "";
                break;
        }

    }

    /**
     * 获取会话名称
     * @return
     */
    @Override
    public String getName(){
        return name;
    }

    /**
     * 获取会话头像
     * @return
     */
    @Override
    public String getFaceUrl(){
        return faceUrl;
    }

    /**
     * 获取会话会员类型
     *
     * @return
     */
    public String getVipType() {
        if (profile != null){
            return profile.getVipType();
        }
        return "0";
    }

    /**
     * 获取未读消息数
     * @return
     */
    @Override
    public long getUnreadNum(){
        if (conversation == null){
            return 0;
        }
        return conversation.getUnreadMessageNum();
    }

    /**
     * 设置所有消息为已读
     */
    @Override
    public void readAllMessage() {
        if (conversation != null){
            conversation.setReadMessage(null, null);
        }
    }

    /**
     * 获取会话时间戳
     * @return
     */
    @Override
    public long getLastMessageTime(){
        if(conversation.hasDraft()) {
            if (lastMessage != null && ((TIMMessage) lastMessage.getMessage()).timestamp() >= conversation.getDraft().getTimestamp()){
                return ((TIMMessage) lastMessage.getMessage()).timestamp();
            }
            return conversation.getDraft().getTimestamp();
        }
        if (lastMessage == null){
            if (mMessage != null){
                return mMessage.getMessageLocator().getTimestamp();
            }
            return 0;
        }
        return ((TIMMessage) lastMessage.getMessage()).timestamp();
    }

    /**
     * 获取会话类型
     * @return
     */
    @Override
    public TIMConversationType getType(){
        return conversation.getType();
    }

    public String getSummary() {
        if (getRevokeSummary() != null){
            return getRevokeSummary();
        }
        StringBuffer summary = new StringBuffer();
        int size = mMessage.getElementCount();
        for (int i = 0; i < size; ++i) {
            TIMElem elem = mMessage.getElement(i);
            switch (elem.getType()) {
                case Text:
                    summary.append(((TIMTextElem)mMessage.getElement(i)).getText());
                    break;
                case Face:
                    TIMFaceElem e = (TIMFaceElem) elem;
                    byte[] bs = e.getData();
                    if (bs != null) {
                        String data = new String(bs, Charset.forName("UTF-8"));
                        summary.append(data);
                    }
                    break;
                case File:
                case Video:
                case Image:
                case Sound:
                default:
                    break;
            }
        }
        return summary.toString();
    }

    public String getRevokeSummary() {
        if (mMessage.status() == TIMMessageStatus.HasRevoked){
            return mMessage.getSender() + "撤回了一条消息";
        }
        return null;
    }
}
