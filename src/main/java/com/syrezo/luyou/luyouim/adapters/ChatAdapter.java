/*
 * Shows chat messages in a RecyclerView, using one outer row layout for every message type. On
 * each bind, the message type picks an inner text, image or voice holder and decides whether the
 * online marker is shown; the message then draws itself into the holder through showMessage. The
 * message list belongs to the caller and is changed in place by the append, prepend and single-add
 * methods, each of which notifies the matching range.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.Message;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.model.TencentIMMessage;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatImgViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatTextViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatVoiceViewHolder;

import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatBaseViewHolder> {
    private Context mContext;
    /**
     * The same list object the caller passed in, so items added here also appear in the caller's
     * list.
     */
    private List<TencentIMMessage> mMessageList;
    /**
     * Controls the online marker on the user's own one-to-one text and image messages;
     * setFriendOnline redraws every row.
     */
    private boolean isFriendOnline = false;
    public ChatAdapter(Context context, List<TencentIMMessage> list) {
        mMessageList = list;
        mContext = context;
        isFriendOnline = false;
    }

    public void setFriendOnline(boolean isOnline) {
        this.isFriendOnline = isOnline;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end; with 10 rows and 3 new messages, it notifies 3 rows inserted at position
     * 10. A null or empty list is ignored.
     */
    public void setMessageList(List<TencentIMMessage> tencentIMMessages) {
        if (null != tencentIMMessages && tencentIMMessages.size() > 0) {
            mMessageList.addAll(tencentIMMessages);
            notifyItemRangeInserted(mMessageList.size() - tencentIMMessages.size(), tencentIMMessages.size());
        }

    }

    /**
     * Inserts the messages at the top and notifies num rows inserted at position 0.
     */
    public void addAllMessageList(int num, List<TencentIMMessage> tencentIMMessages) {
        if (null != tencentIMMessages && tencentIMMessages.size() > 0) {
            mMessageList.addAll(0,tencentIMMessages);
            notifyItemRangeInserted(0,num);
        }

    }

    /**
     * A null message is not added, but a notification is still sent; when the list holds one item
     * or none, the whole list is refreshed instead of one inserted row.
     */
    public void addMessage(TencentIMMessage tencentIMMessage){
        if (null != tencentIMMessage) {
            mMessageList.add(tencentIMMessage);
        }

        if (mMessageList.size() > 1) {
            notifyItemInserted(mMessageList.size() - 1);
        } else {
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public ChatBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached to it, so the row keeps the parent's layout
        // params.
        return new ChatBaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChatBaseViewHolder holder, int position) {
        TencentIMMessage tencentIMMessage = mMessageList.get(position);
        // A new inner holder and view are inflated on every bind, replacing whatever the recycled
        // row held.
        switch (tencentIMMessage.getMessageType()) {
            case Message.MSG_TYPE_TEXT: //文本
            {
                holder.mViewHolder = new ChatTextViewHolder(View.inflate(mContext, R.layout.item_text_message, null));

                //只有一对一消息，并且是自己发的消息，且对方在线的情况下才显示
                holder.rightOnlineTt.setVisibility(isFriendOnline && tencentIMMessage.isSelf() && !tencentIMMessage.isGroupType() ? View.VISIBLE : View.GONE);
            }
                break;
            case Message.MSG_TYPE_IMAGE: //图片
            {
                holder.mViewHolder = new ChatImgViewHolder(View.inflate(mContext, R.layout.item_img_message, null));

                //只有一对一消息，并且是自己发的消息，且对方在线的情况下才显示
                holder.rightOnlineTt.setVisibility(isFriendOnline && tencentIMMessage.isSelf() && !tencentIMMessage.isGroupType() ? View.VISIBLE : View.GONE);
            }
                break;
            case Message.MSG_TYPE_AUDIO: //语音
            {
                holder.mViewHolder = new ChatVoiceViewHolder(View.inflate(mContext, R.layout.item_voice_message, null));

                //语音消息不显示在线状态
                holder.rightOnlineTt.setVisibility(View.GONE);
            }
                break;

            // For other types the inner holder is not replaced here and the marker is hidden;
            // showMessage still runs.
            default:
                holder.rightOnlineTt.setVisibility(View.GONE);
                break;
        }

        tencentIMMessage.showMessage(mContext, holder);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a message's id changes whenever rows are added at the
        // top.
        return position;
    }

    @Override
    public int getItemCount() {
        return mMessageList != null ? mMessageList.size() : 0;
    }
}
