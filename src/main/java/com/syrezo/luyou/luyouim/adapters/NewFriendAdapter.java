/*
 * Shows friend requests as RecyclerView rows and lets the user accept or refuse incoming ones.
 * Each bind fills in the name, message and VIP badge, asks the IM SDK for the user's profile to
 * load the avatar, and sets the accept and refuse buttons for that row. An accept or refuse calls
 * FriendshipManagerPresenter. On success it sends a pendency report with the request's add time,
 * sets the item's response type (1 accept, 2 refuse) and redraws all rows. The redraw then swaps
 * the buttons for a status text. The list is the one passed in at construction, and its items are
 * changed in place.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.model.FriendFuture;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriendResult;
import com.tencent.imsdk.friendship.TIMPendencyType;

import java.util.ArrayList;
import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<NewFriendAdapter.MemberHolder> {

    private List<FriendFuture> list;
    private Context mContext;

    private GlideUtil.GlideCircleTransform transform;

    public NewFriendAdapter(Context context, List<FriendFuture> data) {
        mContext = context;
        list = data;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item, null);
        return new MemberHolder(root);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        FriendFuture data = list.get(position);
        // Reset to hidden on every bind so a recycled row never keeps a badge. Only a VIP status
        // of "1" (yearly icon) or "2" (monthly icon) shows it again.
        holder.vip_status.setVisibility(View.INVISIBLE);
        holder.name.setText(data.getName());
        holder.des.setText(data.getMessage());

        // Tapping the avatar opens the user profile route for this request's identify value.
        holder.avatar.setOnClickListener(v -> {
            ARouter.getInstance().build("/users/userprofile")
                    .withCharSequence("identify", data.getIdentify())
                    .navigation();
        });

        if (data.getVipStatus().equals("1")) {
            holder.vip_status.setVisibility(View.VISIBLE);
            holder.vip_status.setImageResource(R.drawable.ic_user_profile_vip_year);
        } else if (data.getVipStatus().equals("2")) {
            holder.vip_status.setVisibility(View.VISIBLE);
            holder.vip_status.setImageResource(R.drawable.ic_user_profile_vip_month);
        }


        // The pendency item's identifier is the key for the profile lookup and for the tag check
        // in its reply.
        String strId = data.getFutureItem().getIdentifier();
        // The row's user: a reply that comes after the row was bound to another user is dropped.
        holder.itemView.setTag(strId);

        List<String> ids = new ArrayList<>();
        ids.add(strId);
        // One ID is requested, so only the first returned profile is used. On error nothing is
        // drawn and the avatar view is left as it was.
        TIMFriendshipManager.getInstance().getUsersProfile(ids, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMUserProfile> timUserProfiles) {
                if (timUserProfiles == null || timUserProfiles.isEmpty())return;
                TIMUserProfile userProfile = timUserProfiles.get(0);
                if (null == userProfile || !strId.equals(holder.itemView.getTag()))return;
                GlideUtil.loadUrltoImg(userProfile.getFaceUrl(),holder.avatar);
            }
        });


        // Read once at bind time; both click listeners below use this value and store it back on
        // success.
        int type = data.getFutureItem().getType();

        holder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only incoming requests (TIM_PENDENCY_COME_IN) can be accepted; for any other
                // type the button does nothing.
                if(type != TIMPendencyType.TIM_PENDENCY_COME_IN){
                    return;
                }
                UMStatisticsUtils.onEvent("add_friend_accept");
                FriendshipManagerPresenter.acceptFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.d(BaseAbActivity.TAG, "acceptFriendRequest onError: " + code + " string: " + desc);
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        LogUtils.d(BaseAbActivity.TAG, "acceptFriendRequest onSuccess: " + timFriendResult.toString());
                        UMStatisticsUtils.onEvent("add_friend_accept_ok");
                        // After the report is sent, response type 1 marks the request as accepted.
                        // notifyDataSetChanged rebinds every row, and the check on response type
                        // near the end of binding then hides this row's buttons and shows the
                        // status.
                        sendPendencyReport(data.getFutureItem().getAddTime());
                        data.setType(type);
                        data.setResponseType(1);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Defaults to true when the preference is absent, so refusing does nothing but log
                // an event until visitor mode is stored as false. Only refuse checks this flag.
                boolean mVisitorMode = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
                if(mVisitorMode) {
                    UMStatisticsUtils.onEvent("to_login_newfriend_neglectbtn");// 游客去登录按钮
                    return;
                }

                // Same rule as accept: only incoming requests can be refused.
                if(type != TIMPendencyType.TIM_PENDENCY_COME_IN){
                    return;
                }
                UMStatisticsUtils.onEvent("add_friend_ignore");
                FriendshipManagerPresenter.refuseFriendRequest(data.getIdentify(), new TIMValueCallBack<TIMFriendResult>() {
                    @Override
                    public void onError(int i, String s) {
                    }

                    @Override
                    public void onSuccess(TIMFriendResult timFriendResult) {
                        UMStatisticsUtils.onEvent("add_friend_ignore_ok");
                        sendPendencyReport(data.getFutureItem().getAddTime());
                        data.setType(type);
                        // Response type 2 marks the request as refused; the redraw then shows the
                        // refused status.
                        data.setResponseType(2);
                        notifyDataSetChanged();
                    }
                });
            }
        });

        // A negative response type means the request is unanswered, so the accept and refuse
        // buttons show. Any other value shows status text instead. For an incoming request only 1
        // reads as accepted, so 0 shows refused. For a two-way request only 2 reads as refused, so
        // 0 shows accepted. For other types the status view is shown without setting its text
        // here.
        if (data.getResponseType() < 0) {
            holder.handle_view.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else {
            holder.handle_view.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);

            if(type == TIMPendencyType.TIM_PENDENCY_COME_IN){
                if (data.getResponseType() == 1) {
                    holder.status.setText(mContext.getString(R.string.newfri_accept));
                } else {
                    holder.status.setText(mContext.getString(R.string.newfri_disagree));
                }
            }else if(type == TIMPendencyType.TIM_PENDENCY_BOTH){
                if (data.getResponseType() == 2) {
                    holder.status.setText(mContext.getString(R.string.newfri_disagree));
                } else {
                    holder.status.setText(mContext.getString(R.string.newfri_accept));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        TextView des, status, agree, refuse;
        View handle_view;
        ImageView vip_status;

        public MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.new_friend_avatar);
            name = itemView.findViewById(R.id.new_friend_nick);
            des = itemView.findViewById(R.id.new_friend_dec);
            status = itemView.findViewById(R.id.new_friend_status);
            agree = itemView.findViewById(R.id.new_friend_agree);
            refuse = itemView.findViewById(R.id.new_friend_refuse);
            handle_view = itemView.findViewById(R.id.new_friend_ll);
            vip_status = itemView.findViewById(R.id.vip_status);
        }
    }

    /**
     * Passes the request's add time to the SDK's pendency report. Both outcomes are only logged,
     * and callers redraw the row without waiting for it.
     */
    private void sendPendencyReport(long reportTime) {
        LogUtils.d(BaseAbActivity.TAG, "sendPendencyReport: ");
        TIMFriendshipManager.getInstance().pendencyReport(reportTime, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.d(BaseAbActivity.TAG, "sendPendencyReport 上报未决 onError: ");
            }

            @Override
            public void onSuccess() {
                LogUtils.d(BaseAbActivity.TAG, "sendPendencyReport 上报未决 onSuccess: ");
            }
        });
    }
}
