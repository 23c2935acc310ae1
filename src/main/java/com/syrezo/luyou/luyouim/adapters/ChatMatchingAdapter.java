/*
 * Shows the messages of a matching chat, where each row holds both a left part for the other user
 * and a right part for the user. Binding shows one side, sets the read label or the failure icon
 * on the user's own messages, and fills in text only for text and face messages. For the other
 * user's messages with custom action 16, a custom layout takes the place of the left text.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.model.MatchingChatMessageInfo;
import com.tencent.imsdk.TIMElemType;

import java.util.List;

/**
 * 开启匹配聊天Adapter
 */
public class ChatMatchingAdapter extends RecyclerView.Adapter<ChatMatchingAdapter.ViewHolder> {

    private Context mContext;
    private List<MatchingChatMessageInfo> mMessageList;
    public ChatMatchingAdapter(Context context, List<MatchingChatMessageInfo> list) {
        mMessageList = list;
        mContext = context;
    }

    @NonNull
    @Override
    public ChatMatchingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item's root layout params are not applied.
        return new ViewHolder(View.inflate(mContext, R.layout.item_matching_message, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMatchingAdapter.ViewHolder holder, int position) {
        MatchingChatMessageInfo info = mMessageList.get(position);
        boolean isSelf = info.isSelf();
        boolean isRead = info.isRead();
        // For the user's own messages, exactly one of the read label and the failure icon is
        // visible, depending on isSendMsgFail.
        if (isSelf) {
            holder.leftLl.setVisibility(View.GONE);
            holder.rightLl.setVisibility(View.VISIBLE);
            holder.rightReadTt.setVisibility(!info.isSendMsgFail() ? View.VISIBLE : View.GONE);
            holder.rightFailImg.setVisibility(!info.isSendMsgFail() ?  View.GONE : View.VISIBLE);
            holder.rightReadTt.setText(isRead ? "已读" : "未读");

        } else {
            holder.leftLl.setVisibility(View.VISIBLE);
            holder.rightLl.setVisibility(View.GONE);
        }
        // Only text and face elements set text here; other element types leave the text views
        // unchanged.
        if (info.getMsgType() == TIMElemType.Text || info.getMsgType() == TIMElemType.Face) {
            // The side's text view is chosen from isSelf, so text always goes to the visible side.
            TextView view = isSelf ? holder.rightTt : holder.leftTt;
            view.setText(info.getMsgText());
        }

        // 对方正在输入
        if (isSelf || info.getCustomAction() != 16) {
            // The custom layout is hidden for the user's own messages and for any action other
            // than 16.
            holder.leftCustomLl.setVisibility(View.GONE);
        } else {
            holder.leftCustomLl.setVisibility(View.VISIBLE);
        }
        // The left text is visible exactly when the custom layout is hidden, so the two never show
        // together.
        holder.leftTt.setVisibility(holder.leftCustomLl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mMessageList != null ? mMessageList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when rows are inserted before it.
        return position;
    }

    /**
     * Caches the left and right views once, so binding never looks them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView leftTt;
        private RelativeLayout leftLl;
        private LinearLayout leftCustomLl;
        private TextView rightTt;
        private LinearLayout rightLl;
        private TextView rightReadTt;
        private ImageView rightFailImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            leftTt = itemView.findViewById(R.id.matching_left_tt);
            leftLl = itemView.findViewById(R.id.matching_left_ll);
            leftCustomLl = itemView.findViewById(R.id.matching_left_custom_ll);
            rightLl = itemView.findViewById(R.id.matching_right_ll);
            rightTt = itemView.findViewById(R.id.matching_right_tt);
            rightReadTt = itemView.findViewById(R.id.matching_right_read_tt);
            rightFailImg = itemView.findViewById(R.id.matching_right_fail_im);
        }
    }

}
