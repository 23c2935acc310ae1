/*
 * Lists group members with avatar and nickname, and marks the group owner with a flag once
 * setOwnerId has been called. The current user's own row is drawn differently depending on the
 * stored sp_visitor_mode flag, which defaults to true. In visitor mode the row shows a fixed
 * placeholder name and a bundled drawable. Otherwise it shows the profile nickname and the avatar
 * path from UserInfo under a fixed base address. Tapping an avatar routes to the user profile page
 * unless the profile nickname equals that placeholder name.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.TIMUserProfile;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.MemberHolder> {

    private Context mContext;
    private List<TIMUserProfile> data;
    /**
     * Null until setOwnerId is called, so no row shows the owner flag before then.
     */
    private String mOwnerId;

    public GroupMemberAdapter(Context context, List<TIMUserProfile> data) {
        mContext = context;
        this.data = data;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder memberHolder, int position) {
        TIMUserProfile profile = data.get(position);
        if (profile != null) {
            LogUtils.d("成员id", "onBindViewHolder: " + profile.getIdentifier());
            // Compares against the logged-in user's id from UserManager to find the current user's
            // own row.
            if (profile.getIdentifier().equals(UserManager.getInstance().getUserInfo().getId())){
                // Defaults to true when the preference was never written, so the placeholder shows
                // until visitor mode is explicitly stored as false.
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)){
                    memberHolder.nick.setText("小鹿");
                    GlideUtil.loadUrltoImg(R.drawable.luyou,memberHolder.avatar);
                }else {
                    memberHolder.nick.setText(profile.getNickName());
                    GlideUtil.loadUrltoImg("http://cdn.example/" +  UserInfo.getInstance().getAvatar(), memberHolder.avatar);
                }
            }else {
                memberHolder.nick.setText(profile.getNickName());
                GlideUtil.loadUrltoImg(profile.getFaceUrl(), memberHolder.avatar);
            }
            // Both branches set visibility because holders are recycled; equals against a null
            // mOwnerId returns false, which hides the flag.
            if (profile.getIdentifier().equals(mOwnerId)) {
                memberHolder.mTvOwnerFlag.setVisibility(View.VISIBLE);
            } else {
                memberHolder.mTvOwnerFlag.setVisibility(View.GONE);
            }
        }
        memberHolder.avatar.setOnClickListener(v -> {
            // The check reads the profile's nickname, not the text shown, so only a member whose
            // profile nickname is the placeholder gets no profile navigation; the current user's
            // visitor-mode row still navigates.
            if (!TextUtils.isEmpty(profile.getNickName()) && profile.getNickName().equals("小鹿")){
                return;
            }
            ARouter.getInstance().build("/users/userprofile")
                    .withCharSequence("identify", profile.getIdentifier())
                    .navigation();
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        private TextView nick;
        private TextView mTvOwnerFlag;

        public MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nick = itemView.findViewById(R.id.nick);
            mTvOwnerFlag = itemView.findViewById(R.id.tv_owner_flag);
        }
    }

    /**
     * Redraws every row because the previous and new owner rows are not tracked.
     */
    public void setOwnerId(String id) {
        mOwnerId = id;
        notifyDataSetChanged();
    }
}
