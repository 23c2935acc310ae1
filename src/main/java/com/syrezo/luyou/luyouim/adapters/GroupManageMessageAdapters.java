/*
 * Shows pending requests to join groups and lets the current user accept or refuse each one. Each
 * GroupFuture row pairs an IM SDK pendency item with the applicant's profile and a handled status.
 * Binding reads the group name from GroupInfo, then draws the applicant and their VIP badge. It
 * then shows either the accept and refuse buttons or an already-handled label, depending on that
 * status. Accept and refuse call the SDK asynchronously, and only on success is the row's status
 * set to handled-by-self and the list redrawn, so the next bind shows the label instead of the
 * buttons.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.luyouim.GroupInfo;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.model.GroupFuture;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.ext.group.TIMGroupPendencyHandledStatus;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.List;

public class GroupManageMessageAdapters extends RecyclerView.Adapter<GroupManageMessageAdapters.MemberHolder> {

    /**
     * Used to inflate rows and to look up the string shown when an accept fails.
     */
    Context mContext;
    /**
     * Held by reference, not copied: rows are read by position and their status is changed in
     * place by the accept and refuse callbacks, so the caller's list sees those changes.
     */
    private List<GroupFuture> mList;

    public GroupManageMessageAdapters(Context context, List<GroupFuture> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout attributes from the XML are not
        // resolved against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_three_line, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder memberHolder, int position) {
        GroupFuture contactItem = mList.get(position);
        TIMGroupPendencyItem futureItem = contactItem.getFutureItem();
        // Reset before the profile check because holders are recycled; otherwise a row reused from
        // a VIP applicant would keep the badge when the new applicant has no profile or no VIP
        // type.
        memberHolder.vip_status.setVisibility(View.INVISIBLE);
        // The group name is resolved from the pending item's group id through the GroupInfo
        // singleton rather than stored in the row.
        memberHolder.des.setText("申请加入 " + GroupInfo.getInstance().getGroupName(futureItem.getGroupId()) + " 群");
        TIMUserProfile userProfile = contactItem.getUserProfile();
        // Without a profile, the name and avatar views keep whatever a recycled holder last
        // showed, and no avatar click listener is set here.
        if (userProfile != null) {
            memberHolder.name.setText(userProfile.getNickName());
            GlideUtil.loadUrltoImg(userProfile.getFaceUrl(), memberHolder.avatar);

            // Tapping the avatar opens the route /users/userprofile, passing the applicant's
            // identifier under the key identify.
            memberHolder.avatar.setOnClickListener(v -> {
                ARouter.getInstance().build("/users/userprofile")
                        .withCharSequence("identify", userProfile.getIdentifier())
                        .navigation();
            });

            // The VIP type is read from the profile's custom info by UserManager. "1" selects the
            // vip_year drawable and "2" the vip_month one; any other value leaves the badge hidden
            // by the reset above.
            String type = UserManager.getCustomVipType(userProfile.getCustomInfo());
            if (type.equals("1")) {
                memberHolder.vip_status.setVisibility(View.VISIBLE);
                memberHolder.vip_status.setImageResource(R.drawable.ic_user_profile_vip_year);
            } else if (type.equals("2")) {
                memberHolder.vip_status.setVisibility(View.VISIBLE);
                memberHolder.vip_status.setImageResource(R.drawable.ic_user_profile_vip_month);
            }
        }

        // Both handled states, by someone else or by this user, collapse to the same label.
        // Statuses not listed in the switch leave the views as a recycled holder left them.
        switch (contactItem.getType()) {
            case HANDLED_BY_OTHER:
            case HANDLED_BY_SELF: {
                memberHolder.handle_view.setVisibility(View.GONE);
                memberHolder.status.setVisibility(View.VISIBLE);
                memberHolder.status.setText("已处理");
                break;
            }
            case NOT_HANDLED: {
                memberHolder.handle_view.setVisibility(View.VISIBLE);
                memberHolder.status.setVisibility(View.GONE);
                // Listeners are set again on each bind so a recycled holder acts on its current
                // row's item, not the one it was created for.
                memberHolder.agree.setOnClickListener((View v) -> {
                    // Accepts with a null message; the result arrives in the callback, and the row
                    // is updated only on success.
                    contactItem.getFutureItem().accept(null, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            // 10013: the applicant is already a member of the group
                            if (code == 10013) {
                                // Only this code gives feedback; for any other code the row stays
                                // unhandled and the buttons remain visible.
                                ToastUtil.showMessage(BaseApplication.getInstance(), mContext.getString(R.string.group_member_already), Toast.LENGTH_SHORT);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            // Marks the row handled in the shared list so the next bind hides the
                            // buttons; notifyDataSetChanged redraws every row because the position
                            // is not tracked here.
                            contactItem.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                            notifyDataSetChanged();
                        }
                    });

                });

                memberHolder.refuse.setOnClickListener((View v) -> {

                    // Refuses with an empty reason. Errors are not acted on, so after a failed
                    // refusal the row stays unhandled and the buttons remain visible.
                    contactItem.getFutureItem().refuse("", new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onSuccess() {
                            contactItem.setType(TIMGroupPendencyHandledStatus.HANDLED_BY_SELF);
                            notifyDataSetChanged();
                        }
                    });


                });
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the row's child views once per holder so binding does not search the view tree each
     * time.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView avatar;

        TextView name;
        TextView des;
        TextView status;
        TextView refuse;
        TextView agree;
        View handle_view;
        ImageView vip_status;

        public MemberHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            name = itemView.findViewById(R.id.name);
            des = itemView.findViewById(R.id.description);
            status = itemView.findViewById(R.id.status);
            agree = itemView.findViewById(R.id.new_friend_agree);
            refuse = itemView.findViewById(R.id.new_friend_refuse);
            handle_view = itemView.findViewById(R.id.new_friend_ll);
            vip_status = itemView.findViewById(R.id.vip_status);
        }
    }
}
