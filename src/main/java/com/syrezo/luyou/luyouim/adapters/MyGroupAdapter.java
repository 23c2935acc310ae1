package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.luyouim.GroupProfile;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.activities.ChatActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.List;

/**
 * Lists the user's groups with name and avatar, and opens a group chat when a row's content area
 * is tapped. The chat starts through ChatActivity.navToChat with a ChatInfo built from the group's
 * identifier, its name and the Group conversation type.
 */
public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.MemberHolder> {

    private Context mContext;
    /**
     * Held by reference; changes to the caller's list appear after the owner calls a notify
     * method.
     */
    private List<GroupProfile> list;

    public MyGroupAdapter(Context context, List<GroupProfile> list) {
        mContext = context;
        this.list = list;
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout attributes are not resolved
        // against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_group_item, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder memberHolder, int position) {
        GroupProfile groupProfile = list.get(position);
        if (groupProfile != null) {
            memberHolder.name.setText(groupProfile.getName());
            GlideUtil.loadUrltoImg(groupProfile.getAvatarUrl(), memberHolder.avatar);
        }
        // The listener is set again on each bind so a recycled row opens the chat for its current
        // group.
        memberHolder.content.setOnClickListener(v -> {
            ChatActivity.navToChat(mContext, new ChatInfo(groupProfile.getIdentify(), groupProfile.getName(), TIMConversationType.Group));
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView name;
        View content;

        public MemberHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.my_group_avatar);
            name = itemView.findViewById(R.id.my_group_nick);
            content = itemView.findViewById(R.id.content);
        }
    }
}
