/*
 * Adapts a TIM SDK message to the shared chat Message model and draws its common chrome into a
 * ChatBaseViewHolder: the send status, the time header, the description line and the left or right
 * sender panel. Subclasses fill the container that getBubbleView returns. Before returning it,
 * getBubbleView binds the header, the description and the panel for the sender's side. setHasTime
 * must run before getBubbleView so that the header visibility reflects the gap to the previous
 * message. For incoming group messages, the nickname, avatar, VIP badge and car brand arrive later
 * through getSenderProfile and are written into the holder when that callback succeeds.
 */
package com.syrezo.luyou.luyouim.model;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.FriendProfile;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.Message;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

/**
 * The generic arguments make the inherited viewHolder a ChatBaseViewHolder and the inherited
 * message a TIMMessage, and every method here works through those two fields.
 */
public abstract class TencentIMMessage extends Message<ChatBaseViewHolder, TIMMessage> {
    /**
     * Supplied through setHandler for use by subclasses; it stays null until that call.
     */
    public Handler mHandler;

    @Override
    public void showStatus() {
        // Only the three send states change the indicators; any other status, such as a revoked
        // message, leaves the error and sending views as an earlier bind set them.
        switch (message.status()) {
            case Sending:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.VISIBLE);
                break;
            case SendSucc:
                viewHolder.error.setVisibility(View.GONE);
                viewHolder.sending.setVisibility(View.GONE);
                break;
            case SendFail:
                viewHolder.error.setVisibility(View.VISIBLE);
                viewHolder.sending.setVisibility(View.GONE);
                viewHolder.leftPanel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void clearView() {
        // This calls getBubbleView, which also rebinds the time header, the description and the
        // sender panel, before emptying the bubble and dropping its click listener, so a recycled
        // holder keeps no content or tap action from an earlier message.
        getBubbleView().removeAllViews();
        getBubbleView().setOnClickListener(null);
    }

    @Override
    public boolean isSelf() {
        return message.isSelf();
    }

    /**
     * True only for group conversations; any other conversation type counts as not a group.
     */
    public boolean isGroupType() {
        return message.getConversation().getType() == TIMConversationType.Group;
    }

    @Override
    public void remove() {
        message.remove();
    }

    @Override
    public String getRevokeSummary() {
        // Returns null rather than an empty string when the message is not revoked; otherwise it
        // returns the sender id, empty when absent, followed by a fixed suffix.
        String revokeStr = null;
        if (message.status() == TIMMessageStatus.HasRevoked) {
            revokeStr = getSender() + "撤回了一条消息";
        }
        return revokeStr;
    }

    @Override
    public void setHasTime(TIMMessage time) {
        // A null previous message means this is the first message in view, so it always gets a
        // header. Otherwise the timestamps are compared: if the previous one is 1000 and this one
        // is 1301, the difference of 301 exceeds 300 and the header shows; at 1300 it does not.
        if (time == null) {
            this.hasTime = true;
        } else {
            this.hasTime = message.timestamp() - time.timestamp() > 300 ;
        }
    }



    @Override
    public boolean isSendFail() {
        if (message.status() == TIMMessageStatus.SendFail) return true;
        return false;
    }

    @Override
    public String getSender() {
        // Never returns null, so getRevokeSummary can concatenate the result directly.
        return message.getSender() == null ? "" : message.getSender();
    }

    @Override
    public RelativeLayout getBubbleView() {
        // 设置时间显示
        viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        viewHolder.systemMessage.setText(TimeUtil.getChatTimeStr(message.timestamp()));
        // Panel setup must come before the sender details, because initRightPanelShow and
        // initLeftPanelShow reset the sender, VIP and vehicle views, and the code that follows may
        // hide them again.
        boolean isGroupType = isGroupType();
        showDesc();
        if (message.isSelf()) {
            UserInfo selfInfo = UserManager.getInstance().getUserInfo();
            initRightPanelShow(isGroupType);
            // The own avatar loads only when the stored flag is false, and the flag defaults to
            // true when absent, so with nothing stored the avatar view keeps whatever image it
            // already had.
            if (!SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)){
                GlideUtil.loadUrltoImg("http://image.chat-assets.example/" + selfInfo.getAvatar(), viewHolder.selfAvatar);
            }
            if (isGroupType) {
                // The own group header comes from the locally cached UserInfo, so the right side
                // needs no profile callback, unlike the left side.
                viewHolder.rightSender.setText(selfInfo.getNickname());
                //vip
                String vipType = selfInfo.getVip() ;
                // VIP code "0" gives a plain gray name, "1" the year badge and "2" the month
                // badge; any other value, null included, keeps the badge visibility from
                // initRightPanelShow and the text color from the previous bind.
                if ("0".equals(vipType)){
                    viewHolder.rightVipType.setVisibility(View.GONE);
                    viewHolder.rightSender.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.text_gray4));
                }else if ("1".equals(vipType)){
                    viewHolder.rightVipType.setVisibility(View.VISIBLE);
                    viewHolder.rightVipType.setImageResource(R.drawable.ic_user_profile_vip_year);
                    viewHolder.rightSender.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.vip_text_color));
                }else if ("2".equals(vipType)){
                    viewHolder.rightVipType.setVisibility(View.VISIBLE);
                    viewHolder.rightVipType.setImageResource(R.drawable.ic_user_profile_vip_month);
                    viewHolder.rightSender.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.vip_text_color));
                }
                //brand
                String brandName = InitModel.getBrandName(selfInfo.getBrand());
                // The brand label shows only when the brand resolves to a non-empty name; a
                // non-empty gid then selects the alternate vehicle background and shows the flag
                // icon.
                String identifyType = selfInfo.getGid();
                if (!TextUtils.isEmpty(brandName)){
                    viewHolder.rightRlVehicleInfo.setVisibility(View.VISIBLE);
                    viewHolder.rightSenderCarType.setText(brandName);
                    if (!TextUtils.isEmpty(identifyType)) {
                        viewHolder.rightRlVehicleInfo.setBackgroundResource(R.drawable.bg_car_un_userinfo);
                        viewHolder.ivVehicleFlagRight.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.rightRlVehicleInfo.setBackgroundResource(R.drawable.bg_car_userinfo);
                        viewHolder.ivVehicleFlagRight.setVisibility(View.GONE);
                    }
                }else{
                    viewHolder.rightRlVehicleInfo.setVisibility(View.GONE);
                }
            }
            return viewHolder.rightMessage;
        } else {
            // Same group test as isGroupType, repeated inline.
            boolean isGroup = message.getConversation().getType() == TIMConversationType.Group;
            initLeftPanelShow(isGroup);
            if (isGroup) {
                // The profile arrives later through this callback; on error nothing is written, so
                // the group header keeps the state initLeftPanelShow gave it and the sender text
                // from any earlier bind.
                message.getSenderProfile(new TIMValueCallBack<TIMUserProfile>() {
                    @Override
                    public void onError(int code, String desc) {
                    }
                    @Override
                    public void onSuccess(TIMUserProfile timUserProfile) {
                        String identifyStr = timUserProfile.getIdentifier();
                        String name = timUserProfile.getNickName();
                        viewHolder.sender.setText(name);
                        GlideUtil.loadSettingFragmentUrltoImg(viewHolder.sender.getContext(), timUserProfile.getFaceUrl(), viewHolder.leftAvatar);

                        String vipType = UserManager.getCustomVipType(timUserProfile.getCustomInfo());
                        // An empty code or "0" hides the badge and uses gray text; "1" and "2"
                        // select the year and month icons; an unknown code matches no branch and
                        // leaves the earlier state.
                        if("0".equals(vipType) || TextUtils.isEmpty(vipType)){
                            viewHolder.leftVipType.setVisibility(View.GONE);
                            viewHolder.sender.setTextColor(viewHolder.sender.getContext().getResources().getColor(R.color.text_gray1));
                        }else if ("1".equals(vipType)){
                            viewHolder.leftVipType.setVisibility(View.VISIBLE);
                            viewHolder.leftVipType.setImageResource(R.drawable.ic_user_profile_vip_year);
                            viewHolder.sender.setTextColor(viewHolder.sender.getContext().getResources().getColor(R.color.vip_text_color));
                        }
                        if ("2".equals(vipType)){
                            viewHolder.leftVipType.setVisibility(View.VISIBLE);
                            viewHolder.leftVipType.setImageResource(R.drawable.ic_user_profile_vip_month);
                            viewHolder.sender.setTextColor(viewHolder.sender.getContext().getResources().getColor(R.color.vip_text_color));
                        }
                        //显示车辆品牌
                        String brand = UserManager.getCustomCarType(timUserProfile.getCustomInfo());
                        String brandName = InitModel.getBrandName(brand);
                        // Here the vehicle flag and background follow the VLog marker in the
                        // profile's custom info, not a gid as on the right side.
                        boolean vLog = UserManager.isCustomVLog(timUserProfile.getCustomInfo());
                        if (!TextUtils.isEmpty(brandName)){
                            viewHolder.leftRlVehicleInfo.setVisibility(View.VISIBLE);
                            viewHolder.senderCarType.setText(brandName);
                            if (vLog) {
                                viewHolder.ivVehicleFlag.setVisibility(View.VISIBLE);
                                viewHolder.leftRlVehicleInfo.setBackgroundResource(R.drawable.bg_car_un_userinfo);
                            }else{
                                viewHolder.ivVehicleFlag.setVisibility(View.GONE);
                                viewHolder.leftRlVehicleInfo.setBackgroundResource(R.drawable.bg_car_userinfo);
                            }
                        }else{
                            viewHolder.leftRlVehicleInfo.setVisibility(View.GONE);
                        }
                        // The identifier is captured when the callback runs; if it is empty, a tap
                        // does nothing, otherwise the tap records an analytics event and opens the
                        // user profile route with that identifier.
                        viewHolder.leftAvatar.setOnClickListener(v -> {
                            if (!TextUtils.isEmpty(identifyStr)){
                                UMStatisticsUtils.onEvent("user_pay_group_user_avator");
                                ARouter.getInstance().build("/users/userprofile").withCharSequence("identify", identifyStr).navigation();
                            }
                        });
                    }
                });
            } else {
                // One-to-one chats read the sender from the local friendship cache instead of
                // fetching a profile; a sender not found there gets the default drawable and no
                // new click listener.
                FriendProfile friendProfile = FriendshipInfo.getInstance().getProfile(message.getSender());
                if (friendProfile != null) {
                    GlideUtil.loadUrltoImg(friendProfile.getAvatarUrl(), viewHolder.leftAvatar);
                    viewHolder.leftAvatar.setOnClickListener(v -> ARouter.getInstance().build("/users/userprofile").
                            withCharSequence("identify", friendProfile.getIdentify()).
                            navigation());
                }else{
                    viewHolder.leftAvatar.setImageResource(R.drawable.luyou);
                }
            }
            return viewHolder.leftMessage;
        }
    }

    /**
     * Shows the left panel, hides the right one and shows the sender, VIP and vehicle views only
     * for groups; for any non-audio message the voice status becomes INVISIBLE, which keeps its
     * layout space.
     */
    private void initLeftPanelShow(boolean isGroup) {
        viewHolder.leftPanel.setVisibility(View.VISIBLE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        if(messageType != MSG_TYPE_AUDIO) {
            viewHolder.voiceLeftStatus.setVisibility(View.INVISIBLE);
        }
        viewHolder.leftRlVehicleInfo.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        viewHolder.sender.setVisibility(isGroup? View.VISIBLE : View.GONE);
        viewHolder.leftVipType.setVisibility(isGroup? View.VISIBLE : View.GONE);
    }

    /**
     * Mirror of initLeftPanelShow for own messages, without the voice status step.
     */
    private void initRightPanelShow(boolean isGroupType) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.VISIBLE);
        viewHolder.rightRlVehicleInfo.setVisibility(isGroupType? View.VISIBLE : View.GONE);
        viewHolder.rightSender.setVisibility(isGroupType ? View.VISIBLE : View.GONE);
        viewHolder.rightVipType.setVisibility(isGroupType ? View.VISIBLE : View.GONE);

    }

    public void setHandler(Handler handler){
        this.mHandler = handler;
    }

    @Override
    public void showDesc() {
        // A null or empty desc hides the description line; when present, it is always written to
        // the right-side view, whichever side the message is drawn on.
        if (desc != null && !desc.equals("")) {
            viewHolder.rightDesc.setVisibility(View.VISIBLE);
            viewHolder.rightDesc.setText(desc);
        } else {
            viewHolder.rightDesc.setVisibility(View.GONE);
        }
    }
}
