/*
 * Renders each conversation as one row of a list, reusing row views through a ViewHolder kept in
 * the view's tag, and reports row taps and delete taps to an OnItemOperListener by position. Every
 * row root is treated as a LuyouSwipeLayout. Rows other than LuyouSelfConversation can be swiped,
 * are passed to LuyouSwipeLayout.addSwipeView and show a delete icon. Whenever a row expands,
 * every visible delete icon collected so far plays a bounce animation. Row content is the avatar
 * (URL or local resource), a VIP badge for NomalConversation, the time, an unread count capped at
 * "99+", the summary and the name.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrezo.luyou.common.model.LuyouSelfConversation;
import com.syrezo.luyou.common.model.NomalConversation;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouim.Conversation;
import com.syrezo.luyou.common.model.luyouim.GroupManageConversation;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.common.views.LuyouSwipeLayout;
import com.syrezo.luyou.luyouim.R;
import com.tencent.imsdk.ext.group.TIMGroupPendencyGetType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表适配器
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {
    /**
     * Text for the unread badge, recomputed for each row that has unread messages.
     */
    private String mUnReadStr;
    private int mResourceId;
    /**
     * mView and mViewHolder hold the row being bound in the current getView call and are
     * overwritten on every call. The click lambdas capture the local position and conversation
     * instead of reading these fields.
     */
    private View mView;
    private ViewHolder mViewHolder;
    private OnItemOperListener mOnItemOperListener;
    /**
     * Delete icons from every row ever inflated. It grows once per inflation, not once per bind,
     * because recycled rows keep their holder. shakeAnimation walks this list.
     */
    private List<ImageView> mIvDeletes = new ArrayList<>();
    /**
     * Built lazily on the first expansion, then one instance is shared by all delete icons.
     */
    private Animation mAnimation;

    /**
     * resourceId is also inflated in getView, and its root must be a LuyouSwipeLayout because
     * getView casts the row view to that type.
     */
    public ConversationAdapter(Context context, int resourceId, List<Conversation> data) {
        super(context, resourceId, data);
        this.mResourceId = resourceId;
    }

    /**
     * May stay null. Both click handlers check for null, so taps then do nothing.
     */
    public void setOnItemOperListener(OnItemOperListener listener) {
        this.mOnItemOperListener = listener;
    }

    /**
     * 下面实现滑动删除
     */
    public interface OnItemOperListener {
        /**
         * Receives the adapter position captured when the row was bound.
         */
        void onDeleteItem(int position);

        void onClickItem(int position);
    }

    /**
     * The icons scale from 0.8 to full size around a pivot at 1.2 of their own width and height,
     * just past the bottom-right corner, and bounce over 600 ms.
     */
    private void shakeAnimation() {//抖动动画
        if (mAnimation == null) {
            mAnimation = new ScaleAnimation(0.8f, 1, 0.8f, 1
                    , Animation.RELATIVE_TO_SELF, 1.2f
                    , Animation.RELATIVE_TO_SELF, 1.2f);
            mAnimation.setInterpolator(new BounceInterpolator());
            mAnimation.setDuration(600);
        }
        for (int i = 0, size = mIvDeletes.size(); i < size; i++) {
            ImageView ivDelete = mIvDeletes.get(i);
            if (ivDelete != null) {
                // Only icons that are VISIBLE animate. Icons hidden on LuyouSelfConversation rows
                // are skipped.
                if (ivDelete.getVisibility() == View.VISIBLE) {
                    ivDelete.startAnimation(mAnimation);
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For a recycled row the holder comes back from the tag set when the row was first
        // inflated.
        if (convertView != null) {
            mView = convertView;
            mViewHolder = (ViewHolder) mView.getTag();
        } else {
            mView = LayoutInflater.from(getContext()).inflate(mResourceId, null);
            mViewHolder = new ViewHolder();
            mViewHolder.conversationItem = mView.findViewById(R.id.conversation_item);
            mViewHolder.tvName = mView.findViewById(R.id.name);
            mViewHolder.avatar = mView.findViewById(R.id.avatar);
            mViewHolder.view_unread = mView.findViewById(R.id.view_unread);
            mViewHolder.lastMessage = mView.findViewById(R.id.last_message);
            mViewHolder.time = mView.findViewById(R.id.message_time);
            mViewHolder.unread = mView.findViewById(R.id.unread_num);
            mViewHolder.no_msg_muber = mView.findViewById(R.id.no_read_msg_muber);
            mViewHolder.vip_iv = mView.findViewById(R.id.vip_iv);
            mViewHolder.ivDelete = mView.findViewById(R.id.iv_delete_conversation_item);
            // Each icon is registered once, at inflation time, so the shake can reach every row
            // built so far.
            mIvDeletes.add(mViewHolder.ivDelete);
            mView.setTag(mViewHolder);
        }
        ((LuyouSwipeLayout) mView).setOnExpandOperListener(this::shakeAnimation);
        final Conversation conversation = getItem(position); // 获取当前项的会话
        // The listener is told first. Only for LuyouSelfConversation are all swipe layouts then
        // collapsed.
        mViewHolder.conversationItem.setOnClickListener(v -> {
            if (mOnItemOperListener != null) {
                mOnItemOperListener.onClickItem(position);

                if (conversation != null) {
                    if (conversation instanceof LuyouSelfConversation) {
                        LuyouSwipeLayout.shrinkAllView();
                    }
                }
            }
        });
        if (conversation != null) {
            if (conversation instanceof NomalConversation) {
                // An empty face URL falls back to the local avatar resource.
                if (TextUtils.isEmpty(conversation.getFaceUrl())) {
                    mViewHolder.avatar.setImageResource(conversation.getAvatar());
                } else {
                    GlideUtil.loadUrltoImg(conversation.getFaceUrl(), mViewHolder.avatar);

                }
                NomalConversation nomalConversation = (NomalConversation) conversation;
                // A vipType of "2" or "1" selects the yearly or monthly badge. Any other value
                // uses INVISIBLE, so the badge's space stays in the layout.
                if (nomalConversation.getVipType().equals("2")) {//年费会员
                    mViewHolder.vip_iv.setVisibility(View.VISIBLE);
                    mViewHolder.vip_iv.setImageResource(R.drawable.ic_user_profile_vip_year);
                } else if (nomalConversation.getVipType().equals("1")) {//月费会员
                    mViewHolder.vip_iv.setVisibility(View.VISIBLE);
                    mViewHolder.vip_iv.setImageResource(R.drawable.ic_user_profile_vip_month);
                } else {//普通用户
                    mViewHolder.vip_iv.setVisibility(View.INVISIBLE);
                }
            } else {
                mViewHolder.avatar.setImageResource(conversation.getAvatar());
            }

            if (conversation instanceof GroupManageConversation) {
                GroupManageConversation manageConversation = (GroupManageConversation) conversation;
                TIMGroupPendencyItem lastMessage = manageConversation.getLastMessage();
                if (lastMessage != null) {
                    if (TIMGroupPendencyGetType.APPLY_BY_SELF.equals(lastMessage.getPendencyType())) {//自己申请的
                        if (lastMessage != null && UserInfo.getInstance().getId().equals(lastMessage.getFromUser())) {

                        } else {
                            mViewHolder.lastMessage.setText(conversation.getLastMessageSummary());
                        }
                    }
                }
            }
            // This row can't be swiped and shows no badge or delete icon. Its unread dot follows
            // isViewUnreadVisiable, while every other row hides that dot.
            if (conversation instanceof LuyouSelfConversation) {//陆游自己
                mViewHolder.vip_iv.setVisibility(View.GONE);
                mViewHolder.ivDelete.setVisibility(View.GONE);
                ((LuyouSwipeLayout) mView).setIsCanScroll(false);
                mViewHolder.view_unread.setVisibility(((LuyouSelfConversation) conversation).isViewUnreadVisiable() ? View.VISIBLE : View.GONE);
            } else {
                ((LuyouSwipeLayout) mView).setIsCanScroll(true);
                LuyouSwipeLayout.addSwipeView(((LuyouSwipeLayout) mView));
                mViewHolder.view_unread.setVisibility(View.GONE);
                mViewHolder.ivDelete.setVisibility(View.VISIBLE);
                // The tap reports the position captured at bind time, then collapses the layout
                // held by LuyouSwipeLayout.getViewCache().
                mViewHolder.ivDelete.setOnClickListener(v -> {
                    if (mOnItemOperListener != null) {
                        mOnItemOperListener.onDeleteItem(position);
                        LuyouSwipeLayout.getViewCache().shrinkSelf();
                    }
                });
            }
            //时间、未读消息数、消息内容
            mViewHolder.time.setText(TimeUtil.getTimeStr(conversation.getLastMessageTime()));
            long unreadNum = conversation.getUnreadNum();
            // With zero or fewer unread messages the unread view is shown and the number badge is
            // hidden. Otherwise the number is shown: for example, 7 gives "7" and 150 gives "99+".
            if (unreadNum <= 0) {
                mViewHolder.unread.setVisibility(View.VISIBLE);
                mViewHolder.no_msg_muber.setVisibility(View.GONE);
            } else {
                mViewHolder.unread.setVisibility(View.GONE);
                mViewHolder.no_msg_muber.setVisibility(View.VISIBLE);
                if (unreadNum > 99) {
                    mUnReadStr = "99+";
                } else {
                    mUnReadStr = String.valueOf(unreadNum);
                }
                mViewHolder.no_msg_muber.setText(mUnReadStr);
            }
            mViewHolder.lastMessage.setText(conversation.getLastMessageSummary());
            mViewHolder.tvName.setText(conversation.getName());
        }
        return mView;
    }

    /**
     * Stored as the row view's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView vip_iv;
        public CircleImageView avatar;
        public TextView tvName, lastMessage, time, unread, no_msg_muber;
        public ImageView ivDelete;
        public View view_unread;
        public View conversationItem;
    }
}
