package com.syrezo.luyou.luyouim.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.luyouim.R;

public class ChatBaseViewHolder extends RecyclerView.ViewHolder {
    public View leftPanel;
    public View rightPanel;
    public RelativeLayout rightMessage;
    public RelativeLayout leftMessage;
    public TextView rightDesc;
    public ProgressBar sending;
    public ImageView error;
    public TextView systemMessage;
    public TextView sender;
    public ImageView voiceLeftStatus;
    public CircleImageView leftAvatar;
    public CircleImageView selfAvatar;
    public ImageView mRightMessageImg;
    public ImageView mLeftMessageImg;
    public RecyclerView.ViewHolder mViewHolder;
    public ImageView ivVehicleFlag, ivVehicleFlagRight;
    public TextView rightSender, senderCarType, rightSenderCarType, rightOnlineTt;
    public View leftRlVehicleInfo, rightRlVehicleInfo;
    public ImageView leftVipType, rightVipType;

    public ChatBaseViewHolder(@NonNull View itemView) {
        super(itemView);
        this.leftMessage = itemView.findViewById(R.id.leftMessage);
        this.rightMessage = itemView.findViewById(R.id.rightMessage);
        this.leftRlVehicleInfo = itemView.findViewById(R.id.rl_vehicle_info);
        this.rightRlVehicleInfo = itemView.findViewById(R.id.rl_vehicle_info_right);
        this.leftPanel = itemView.findViewById(R.id.leftPanel);
        this.rightPanel = itemView.findViewById(R.id.rightPanel);
        this.sending = itemView.findViewById(R.id.sending);
        this.error = itemView.findViewById(R.id.sendError);
        this.sender = itemView.findViewById(R.id.sender);
        this.rightSender = itemView.findViewById(R.id.right_sender);
        this.rightDesc = itemView.findViewById(R.id.rightDesc);
        this.systemMessage = itemView.findViewById(R.id.systemMessage);
        this.leftAvatar = itemView.findViewById(R.id.leftAvatar);
        this.selfAvatar = itemView.findViewById(R.id.rightAvatar);
        this.leftVipType = itemView.findViewById(R.id.vip_type);
        this.rightVipType = itemView.findViewById(R.id.right_vip_type);
        this.voiceLeftStatus = itemView.findViewById(R.id.voice_read_status);
        this.senderCarType = itemView.findViewById(R.id.sender_car_type);
        this.rightSenderCarType = itemView.findViewById(R.id.right_car_type);
        this.mRightMessageImg = itemView.findViewById(R.id.rightMessage_img);
        this.mLeftMessageImg = itemView.findViewById(R.id.leftMessage_img);
        this.ivVehicleFlag = itemView.findViewById(R.id.iv_vehicle_flag);
        this.ivVehicleFlagRight = itemView.findViewById(R.id.iv_vehicle_flag_right);
        this.rightOnlineTt = itemView.findViewById(R.id.right_online_tt);
    }
}
