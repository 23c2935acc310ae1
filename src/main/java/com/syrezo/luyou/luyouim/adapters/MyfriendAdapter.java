/*
 * Binds a list of friend profiles to RecyclerView rows, where each row shows the name, avatar, a
 * VIP badge and, when one resolves, a car brand tag. Rows come from the list handed to setData.
 * setData replaces the whole list and redraws every row, and until it is called the adapter
 * reports no rows. Tapping a row's content view goes through ARouter to "/luyouim/chat" with a
 * one-to-one ChatInfo built from that profile.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.FriendProfile;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.InitModel;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

public class MyfriendAdapter extends RecyclerView.Adapter<MyfriendAdapter.MemberHolder> {

    private List<FriendProfile> list;
    private Context mContext;

    public MyfriendAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<FriendProfile> data) {
        list = data;
        notifyDataSetChanged();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row is not attached here; RecyclerView attaches it
        // when it places the holder.
        View root = LayoutInflater.from(mContext).inflate(R.layout.my_friend_item, null);
        return new MemberHolder(root);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        FriendProfile profile = list.get(position);

        if (profile != null) {
            holder.name.setText(profile.getName());
            GlideUtil.loadUrltoImg(profile.getAvatarUrl(), holder.avatar);

            String strVipType = profile.getVipType();
            // "0" hides the badge, "1" shows the yearly icon and "2" shows the monthly icon.
            if(strVipType.equals("0")){
                holder.vipImage.setVisibility(View.GONE);
            }else if (strVipType.equals("1")) {
                holder.vipImage.setVisibility(View.VISIBLE);
                holder.vipImage.setImageResource(R.drawable.ic_user_profile_vip_year);
            } else if (strVipType.equals("2")) {
                holder.vipImage.setVisibility(View.VISIBLE);
                holder.vipImage.setImageResource(R.drawable.ic_user_profile_vip_month);
            }

            // Both values come from the profile's custom infos. The vehicle block is shown only if
            // the car ID maps to a non-empty brand name. A non-empty GID then picks the
            // bg_car_un_userinfo background and shows the flag. An empty GID picks bg_car_userinfo
            // and hides the flag.
            String carID = UserManager.getCustomCarType(profile.getCustomInfos());
            String customGID = UserManager.getCustomGID(profile.getCustomInfos());
            String carName = InitModel.getBrandName(carID);
            if (!TextUtils.isEmpty(carName)) {
                holder.mVehicleInfo.setVisibility(View.VISIBLE);
                holder.mCarType.setText(carName);
                holder.mVehicleInfo.setBackgroundResource(!TextUtils.isEmpty(customGID)?R.drawable.bg_car_un_userinfo:R.drawable.bg_car_userinfo);
                holder.mVehicleFlag.setVisibility(!TextUtils.isEmpty(customGID)?View.VISIBLE:View.GONE);
            } else {
                holder.mVehicleInfo.setVisibility(View.GONE);
            }
        }

        // Set again on every bind so the listener holds the profile now at this position, not the
        // one a recycled row showed before. The chat is keyed by the profile's identifier.
        holder.content.setOnClickListener(v -> ARouter.getInstance().build("/luyouim/chat")
                .withSerializable("chatInfo",new ChatInfo(profile.getIdentify(), profile.getName(), TIMConversationType.C2C)).navigation());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return list == null ? 0 : list.size();
    }

    /**
     * Looks up the row's views once per inflated row so binds only set values on them.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        ImageView vipImage;
        View content;
        ImageView mVehicleFlag;
        TextView mCarType;
        View mVehicleInfo;

        public MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.my_friend_avatar);
            name = itemView.findViewById(R.id.my_friend_nick);
            content = itemView.findViewById(R.id.content);
            vipImage = itemView.findViewById(R.id.my_friend_vip);
            mVehicleInfo = itemView.findViewById(R.id.my_friend_vehicle_info);
            mVehicleFlag = itemView.findViewById(R.id.my_friend_vehicle_flag);
            mCarType = itemView.findViewById(R.id.my_friend_car_type);
        }
    }
}
