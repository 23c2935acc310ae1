/*
 * Shows a feedback conversation in a RecyclerView, where each message's type picks either an empty
 * default row or a content row. A content row shows the current user's avatar, a time label when
 * enough time has passed since the previous message, and either the message text or its picture.
 * The constructor casts the context to OnPreviewPicClickListener, so the hosting context must
 * implement it, and tapping a picture sends the message's local media index back to that context.
 * The message list is stored as passed, not copied, so the caller owns it and must notify the
 * adapter after changing it.
 */
package com.syrezo.luyou.users.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.usercenter.FeedbackMessage;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.ImageUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.users.R;

import java.util.List;

/**
 * description: 问题反馈对话
 */
public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FeedbackAdapter";
    /**
     * Messages in display order; a null list makes getItemCount report zero rows.
     */
    private List<FeedbackMessage> mMessages;
    private Context mContext;
    private OnPreviewPicClickListener mOnPreviewPicClickListener;


    /**
     * The context must implement OnPreviewPicClickListener, or the cast throws ClassCastException
     * while the adapter is being built.
     */
    public FeedbackAdapter(Context context, List<FeedbackMessage> messages) {
        mContext = context;
        this.mMessages = messages;
        this.mOnPreviewPicClickListener = (OnPreviewPicClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The message type doubles as the view type, so one value decides both which holder
        // onCreateViewHolder builds and which branch onBindViewHolder takes.
        return mMessages.get(position).getMessageType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only FEEDBACK_MESSAGE_TYPE_DEFAULT gets the default layout; every other type, text and
        // picture alike, shares the content layout.
        if (viewType == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_DEFAULT){
            return new DedaultViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feedback_item_message_default,parent,false));
        }else {
            return new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.feedback_item_message, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Default rows have no views to bind, so only content rows are filled in.
        if (getItemViewType(position) != FeedbackMessage.FEEDBACK_MESSAGE_TYPE_DEFAULT){
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            FeedbackMessage message = mMessages.get(position);
            // The avatar comes from the logged-in user in UserManager, not from the message,
            // prefixed with a fixed image host.
            if (message != null){
                // 头像
                GlideUtil.loadUrltoImg("http://image.cdn.example/" + UserManager.getInstance().getUserInfo().getAvatar(),
                        contentViewHolder.iv_feedbacker_avator);

                // 时间
                boolean isShowFeedbackTime = position == 1 || (message.getTimeStamp() - mMessages.get(position - 1).getTimeStamp()) > 180L;
                // The label shows at position 1 or when the gap to the previous message exceeds
                // 180 in timestamp units, e.g. 1000 then 1200 (gap 200) shows it while 1000 then
                // 1100 hides it; it is set to GONE explicitly because a recycled holder may still
                // have it visible.
                contentViewHolder.tv_feedback_time.setVisibility(isShowFeedbackTime ? View.VISIBLE : View.GONE);
                if (isShowFeedbackTime) {
                    contentViewHolder.tv_feedback_time.setText(TimeUtil.getChatTimeStr(message.getTimeStamp()));
                }
                // 文字格式
                if (getItemViewType(position) == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_TEXT) {
                    // Both content views are toggled every time, since a recycled holder may last
                    // have shown the other kind of message.
                    contentViewHolder.tv_feedbacker_content.setVisibility(View.VISIBLE);
                    contentViewHolder.iv_feedbacker_content.setVisibility(View.GONE);
                    contentViewHolder.tv_feedbacker_content.setText(message.getFeedbackText());

                }else if (getItemViewType(position) == FeedbackMessage.FEEDBACK_MESSAGE_TYPE_PIC){
                    contentViewHolder.tv_feedbacker_content.setVisibility(View.GONE);
                    contentViewHolder.iv_feedbacker_content.setVisibility(View.VISIBLE);
                    LogUtils.e(TAG, "feedbackPicUrl: " + message.getFeedbackPicUrl());
                    ImageUtils.lodPhonePictureCircle(contentViewHolder.itemView.getContext(), message.getFeedbackPicUrl(), contentViewHolder.iv_feedbacker_content, 6, true);
                    // The listener is reattached on each bind so it captures this message, and it
                    // reports getLocalMediaIndex rather than the adapter position.
                    contentViewHolder.iv_feedbacker_content.setOnClickListener(v -> {
                        if (mOnPreviewPicClickListener != null){
                            //点击图片查看大图
                            mOnPreviewPicClickListener.onPreviewPicClick(message.getLocalMediaIndex());
                        }
                    });
                }

            }else {
                // A null message only hides the time label; the content views keep whatever the
                // recycled holder last showed.
                contentViewHolder.tv_feedback_time.setVisibility(View.GONE);
            }
        }

    }


    public static class ContentViewHolder extends RecyclerView.ViewHolder{

        TextView tv_feedback_time, tv_feedbacker_content;
        ImageView iv_feedbacker_avator, iv_feedbacker_content;

        ContentViewHolder(View itemView) {
            super(itemView);
            tv_feedback_time = itemView.findViewById(R.id.tv_feedback_time);
            tv_feedbacker_content = itemView.findViewById(R.id.tv_feedbacker_content);
            iv_feedbacker_avator = itemView.findViewById(R.id.iv_feedbacker_avator);
            iv_feedbacker_content = itemView.findViewById(R.id.iv_feedbacker_content);
        }

    }

    /**
     * Holder for default rows; it looks up no views.
     */
    public static class DedaultViewHolder extends RecyclerView.ViewHolder{
        DedaultViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the local media index of the tapped picture.
     */
    public interface OnPreviewPicClickListener{
        void onPreviewPicClick(int pos);
    }

}
