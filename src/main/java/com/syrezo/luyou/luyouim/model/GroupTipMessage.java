/*
 * Turns a group-tips IM message into a one-line system notice. showMessage hides both chat panels
 * and puts the text from getSummary into the centred system view, and checkRevoke does the same
 * when the message is revoked. The static getTipSummary builds that text and needs no instance: it
 * reads only the first element, takes the affected members' nicknames (or the operator's when none
 * are listed) and adds a phrase chosen by the tip type. save does nothing for this type.
 */
package com.syrezo.luyou.luyouim.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsElemMemberInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义消息：群Tip消息
 */
public class GroupTipMessage extends TencentIMMessage {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
     }

    @Override
    public void showMessage(Context context,final ChatBaseViewHolder holder){
        super.showMessage(context, holder);
        holder.leftPanel.setVisibility(View.GONE);
        holder.rightPanel.setVisibility(View.GONE);
        holder.systemMessage.setVisibility(View.VISIBLE);
        holder.systemMessage.setText(getSummary());
    }

    @Override
    public boolean checkRevoke() {
        // The view holder used here is the inherited viewHolder, not a parameter, so it must
        // already be set before this check runs.
        if(message.status()== TIMMessageStatus.HasRevoked){
            viewHolder.leftPanel.setVisibility(View.GONE);
            viewHolder.rightPanel.setVisibility(View.GONE);
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
            viewHolder.systemMessage.setText(getSummary());
            return true;
        }
        return false;
    }

    @Override
    public String getSummary() {
        return getTipSummary(message);
    }

    private String getName(TIMGroupMemberInfo memberInfo){
        // Prefers the member's group name card and falls back to the user identifier when the card
        // is the empty string.
        if(memberInfo.getNameCard().equals("")){
            return memberInfo.getUser();
        }
        return memberInfo.getNameCard();
    }

    /**
     * 获取提示的摘要
     */
    public static String getTipSummary(TIMMessage message){
        // Only element 0 is inspected; any other element type yields the empty string at the end
        // rather than null.
        TIMElem elem = message.getElement(0);
        if(elem.getType() == TIMElemType.GroupTips) {
            TIMGroupTipsElem groupTipsElem = (TIMGroupTipsElem) elem;
            TIMGroupTipsType type = groupTipsElem.getTipsType();
            String name = null;
            // When members are listed, their nicknames come from the changed user profiles, looked
            // up with the member map's keys; otherwise the operator's nickname is used.
            if (groupTipsElem.getChangedGroupMemberInfo().size() > 0) {
                Map<String, TIMUserProfile> changedUserInfo = groupTipsElem.getChangedUserInfo();
                Map<String, TIMGroupMemberInfo> changedGroupMemberInfo = groupTipsElem.getChangedGroupMemberInfo();
                Object[] keys = changedGroupMemberInfo.keySet().toArray();
                name = "";
                // At most three names are joined with a full-width comma; for keys A, B, C, D this
                // gives "A，B，C" and then "等" before breaking, while exactly three keys give
                // "A，B，C" with no suffix.
                for (int i = 0; i < keys.length;i++) {
                    String nickName = changedUserInfo.get(keys[i].toString()).getNickName();
                    if(i != 0){
                        nickName = "，" + nickName;
                    }
                    name += nickName;
                    if(i == 2 && keys.length > 3){
                        name = name + "等";
                        break;
                    }
                }
            } else{
                name = groupTipsElem.getOpUserInfo().getNickName();
            }
            // Join uses a string resource, while the other tip types append fixed Chinese text to
            // the name.
            if(type == TIMGroupTipsType.Join) {
                return name + BaseApplication.getInstance().getString(R.string.summary_group_mem_add);
            } else{
                if(type == TIMGroupTipsType.Kick){
                    return name+"被踢出群组 ";
                }else if(type == TIMGroupTipsType.SetAdmin){
                    return name+"被设置管理员";
                }else if(type == TIMGroupTipsType.CancelAdmin){
                    return name+"被取消管理员";
                }else if(type == TIMGroupTipsType.ModifyGroupInfo){
                    List<TIMGroupTipsElemGroupInfo> groupInfoList = groupTipsElem.getGroupInfoList();
                    String info = "";
                    // An announcement change returns its own text at once; any other recognised
                    // entry fills info, and the check below then returns the generic "group owner
                    // changed the group profile" sentence, so no entry after the first recognised
                    // one is read.
                    for(int i = 0; i < groupInfoList.size(); i++){
                        TIMGroupTipsElemGroupInfo tipsElemGroupInfo = groupInfoList.get(i);
                        TIMGroupTipsGroupInfoType tipsGroupInfoType = tipsElemGroupInfo.getType();
                        if(tipsGroupInfoType == TIMGroupTipsGroupInfoType.ModifyName) {
                            info += "修改群名称为\"" + tipsElemGroupInfo.getContent() +"\"";
                        } else if(tipsGroupInfoType == TIMGroupTipsGroupInfoType.ModifyNotification) {
                            return info + "修改群公告为\"" + tipsElemGroupInfo.getContent() +"\"";
                        } else if(tipsGroupInfoType == TIMGroupTipsGroupInfoType.ModifyOwner) {
                            info += "转让群主给\"" + tipsElemGroupInfo.getContent() +"\"";
                        } else if(tipsGroupInfoType == TIMGroupTipsGroupInfoType.ModifyFaceUrl) {
                            info += "修改了群头像";
                        } else if(tipsGroupInfoType == TIMGroupTipsGroupInfoType.ModifyIntroduction) {
                            info += "修改群介绍为\"" + tipsElemGroupInfo.getContent() +"\"";
                        }
                        if(!TextUtils.isEmpty(info)){
                            return "群主修改了该群资料";
                        }
                    }
                    // Reached only when no entry was recognised, so info is empty here and the
                    // method ends up returning null.
                    name = info;
                }
                // A separate if rather than else-if, but it can only match when none of the
                // earlier types did.
                if(type == TIMGroupTipsType.ModifyMemberInfo){
                    List<TIMGroupTipsElemMemberInfo> memberInfoList = groupTipsElem.getMemberInfoList();
                    if (memberInfoList.size() > 0) {
                        // Only the first member's mute time is read; a positive value is shown as
                        // a formatted duration and zero or less means unmuted.
                        long time = memberInfoList.get(0).getShutupTime();
                        if (time > 0) {
                            name += "被禁言\"" + DateTimeUtil.formatSeconds(time) + "\"";
                        } else {
                            name += "被取消禁言";
                        }
                    }
                }

            }
            // Types with no branch above return the bare name; an empty or null name becomes null.
            if(TextUtils.isEmpty(name)) return null;
            return name;
        }
        return "";
    }

    /**
     * 保存消息
     */
    @Override
    public void save(){

    }
}
