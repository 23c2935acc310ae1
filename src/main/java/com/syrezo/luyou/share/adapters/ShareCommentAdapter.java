/*
 * Renders a mixed list in which each element's runtime type picks its row: a post header with
 * text, tag labels and an image or video banner, comment rows with collapsible reply lists, and a
 * placeholder row. Each comment's expanded state is kept in two places, the bean's open flag and a
 * set of expanded adapter positions, so the state survives when a holder is recycled and rebound.
 * Replies load lazily: when a comment has none loaded yet, the adapter asks the listener to fetch
 * them, and setChlidDadaList then rebinds that row. Clicks on comments and replies go to
 * OnClickItemListener, and avatar or name clicks open a profile through ARouter.
 */
package com.syrezo.luyou.share.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.ms.banner.Banner;
import com.syrezo.luyou.common.activities.LuyouVideoPlayActivity;
import com.syrezo.luyou.common.model.share.CommentBean;
import com.syrezo.luyou.common.model.share.CommentReplyDetailBean;
import com.syrezo.luyou.common.model.share.ShareInfoBean;
import com.syrezo.luyou.common.utils.CustomViewHolder;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.views.EaseImageView;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.model.ShareCommentHelpData;

import java.util.LinkedHashSet;
import java.util.List;

public class ShareCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "ShareCommentAdapter";

    /**
     * View type codes are non-zero, so they stay apart from the base class default of 0.
     */
    private static final int ITEM_MESSAGE = 1;
    private static final int ITEM_COMMENT = 2;
    private static final int ITEM_NODATA = 3;

    /**
     * The constructor keeps the caller's list reference, and setList and addList change that same
     * list in place, so the caller and the adapter share one list.
     */
    private List<Object> mGroupBeanList;
    /**
     * Holds whatever element onBindViewHolder handled last. It is overwritten on every bind.
     */
    private Object mDataBean;
    private Context mContext;
    /**
     * Holds the last holder bound. stopAutoPlay uses it only when that holder is the message row.
     */
    private RecyclerView.ViewHolder mViewHolder;

    /**
     * Adapter positions of comment rows whose replies are shown. setCommentUI adds or removes
     * them, and updateCommentUI reads them to restore expansion on rebind.
     */
    private LinkedHashSet<Integer> mGroupPositionSet = new LinkedHashSet<>();

    private OnClickItemListener mOnClickItemListener;

    public ShareCommentAdapter(Context context, List<Object> groupBeanList) {
        this.mContext = context;
        this.mGroupBeanList = groupBeanList;
    }

    /**
     * A helper item is a message or a placeholder depending on its item type, and a comment bean
     * is a comment row. Any other element falls to the base default of 0, which no branch of
     * onCreateViewHolder handles, so the list must hold only these shapes.
     */
    @Override
    public int getItemViewType(int position) {
        if (mGroupBeanList.get(position) instanceof ShareCommentHelpData) {
            if (((ShareCommentHelpData) mGroupBeanList.get(position)).getItemType() == ShareCommentHelpData.COMMENT_ITEM_TYPE_MESSAGE) {
                return ITEM_MESSAGE;
            } else if (((ShareCommentHelpData) mGroupBeanList.get(position)).getItemType() == ShareCommentHelpData.COMMENT_ITEM_TYPE_NODATA) {
                return ITEM_NODATA;
            }
        }
        if (mGroupBeanList.get(position) instanceof CommentBean.DataBean) {
            return ITEM_COMMENT;
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated without attaching it to the parent, because RecyclerView attaches
        // it itself.
        if (viewType == ITEM_MESSAGE) {
            View view_message = LayoutInflater.from(mContext).inflate(R.layout.item_share_message, parent, false);
            view_message.setTag(false);
            return new MessageMemberHolder(view_message);
        } else if (viewType == ITEM_COMMENT) {
            View view_comment = LayoutInflater.from(mContext).inflate(R.layout.item_share_comment, parent, false);
            view_comment.setTag(false);
            return new ShareCommentAdapter.CommentMemberHolder(view_comment);
        } else if (viewType == ITEM_NODATA) {
            View view_nodata = LayoutInflater.from(mContext).inflate(R.layout.item_share_nodata, parent, false);
            view_nodata.setTag(false);
            return new ShareCommentAdapter.NoDataMemberHolder(view_nodata);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Null entries are skipped. Placeholder rows match neither branch, so binding leaves them
        // as inflated.
        mDataBean = mGroupBeanList.get(position);
        if (mDataBean != null) {
            mViewHolder = holder;
            if (holder instanceof MessageMemberHolder) {
                updateMessageUI((MessageMemberHolder) holder, (ShareCommentHelpData) mDataBean);
            } else if (holder instanceof CommentMemberHolder) {
                updateCommentUI((CommentMemberHolder) holder, (CommentBean.DataBean) mDataBean, position);
            }
        }
    }

    /**
     * Fills the header row from helper data. The time falls back to an empty string, and the text
     * row is hidden whenever the message is empty.
     */
    private void updateMessageUI(MessageMemberHolder holder, ShareCommentHelpData memberBean) {
        //message
        holder.shareUserinfoMessage.setVisibility(TextUtils.isEmpty(memberBean.getMessage()) ? View.GONE : View.VISIBLE);
        holder.shareUserinfoMessage.setText(!TextUtils.isEmpty(memberBean.getMessage()) ? memberBean.getMessage() : "暂无内容");
        //time
        holder.shareUserinfoTimer.setText(!TextUtils.isEmpty(memberBean.getTime()) ? memberBean.getTime() : "");
        //label
        holder.shareUserinfoLabel.setLabels(memberBean.getTagStrList());
        // The label index is used to read the parallel tag list, so getTagStrList and getTagList
        // must have the same order and length.
        holder.shareUserinfoLabel.setOnLabelClickListener((label, data, position) -> {
            //标签跳完整列表
            ARouter.getInstance().build("/share/recommend").withParcelable("tagsIdBean", memberBean.getTagList().get(position)).navigation();
        });
        //banner
        List<ShareInfoBean.DataBean.ImgUrlBean> imgUrl = memberBean.getImgUrl();
        if (imgUrl != null && imgUrl.size() > 0){
            // The row counts as a video only when the list holds exactly one entry and that entry
            // is flagged as video. Then the play icon shows, the page counter is hidden, and a tap
            // on the whole row opens the player.
            Boolean ifVideo = imgUrl.size() == 1 && imgUrl.get(0).isVideo();
            holder.ivPlay.setVisibility(ifVideo ? View.VISIBLE : View.GONE);
            holder.shareUserinfoBannerNumber.setVisibility(ifVideo ? View.GONE : View.VISIBLE);
            if (ifVideo) {
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, LuyouVideoPlayActivity.class);
                    Bundle bundle = new Bundle();
                    // The player receives a full URL built by putting a fixed host prefix in front
                    // of the stored path.
                    bundle.putString("video_path", "http://image.example/" + imgUrl.get(0).getImgUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);

                });
            }
            else {
                // Holders are reused, so a click listener left from an earlier video binding is
                // removed here. Otherwise a tap on an image post would start a stale video.
                holder.itemView.setOnClickListener(null);
            }
            holder.rr.setVisibility(View.VISIBLE);
            LogUtils.d(TAG,"initBannerData: " + imgUrl.toString());
            // The counter starts on the first page. With three images it reads "1/3", and moving
            // to page index 1 makes onPageSelected show "2/3".
            holder.shareUserinfoBannerNumber.setText("1/" + imgUrl.size());
            // Manual swiping is on and automatic paging is off. Pages are rebuilt from this bind's
            // list each time.
            holder.shareUserinfoBanner.setPages(imgUrl, () -> new CustomViewHolder(4))
                    .setViewPagerIsScroll(true)
                    .setAutoPlay(false)
                    .start();
            // A new listener is set on every bind. It captures this bind's imgUrl, so the total in
            // the counter matches the banner now shown.
            holder.shareUserinfoBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (holder.shareUserinfoBannerNumber != null) {
                        holder.shareUserinfoBannerNumber.setText((position + 1) + "/" + imgUrl.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            // With a null or empty image list the whole banner container is hidden.
            holder.rr.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the user profile route, passing the id as the "identify" extra.
     */
    private void getStartProfile(String uid) {
        ARouter.getInstance().build("/users/userprofile")
                .withCharSequence("identify", uid)
                .navigation();
    }

    /**
     * Fills the comment row and sets its handlers again on every bind, because the captured
     * position and bean change when a holder is reused.
     */
    private void updateCommentUI(@NonNull CommentMemberHolder holder, CommentBean.DataBean dataBean, int position) {

        GlideUtil.loadApiUrltoImg(mContext, dataBean.getFromAvatar(), holder.eimgCommentAvatar);
        holder.ttCommentName.setText(!TextUtils.isEmpty(dataBean.getFromNickname()) ? dataBean.getFromNickname() : "");
        holder.ttCommentMessage.setText(!TextUtils.isEmpty(dataBean.getComment()) ? dataBean.getComment() : "");

        // With no replies, both the reply list and the expand row are hidden, so no toggle can be
        // reached.
        if (dataBean.getReplayNums() <= 0) {
            holder.recylCommentItem.setVisibility(View.GONE);
            holder.linearCommentUnopen.setVisibility(View.GONE);
        } else {
            holder.linearCommentUnopen.setVisibility(View.VISIBLE);
            // A row shows expanded if either its bean says so or its position is in the expanded
            // set.
            boolean check = dataBean.isOpenComment() || checkGroupPosition(position);
            setCommentUI(holder, dataBean, position, check);
        }

        //展开
        holder.linearCommentUnopen.setOnClickListener(v -> {
            // If replies have not been loaded, the tap only asks the listener to fetch them. The
            // row is redrawn later through setChlidDadaList. Once replies exist, the tap toggles
            // the bean's current state.
            if (dataBean.getReplyDetailBeans() == null) {
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onRefreshChildData(position);
                }
            } else {
                setCommentUI(holder, dataBean, position, !dataBean.isOpenComment());
            }

        });
        //评论
        holder.linearCommentMessage.setOnClickListener(v -> {
            if (mOnClickItemListener != null) {
                mOnClickItemListener.onItemClick(dataBean, position);
            }
        });
        // The avatar and the nickname both open the comment author's profile.
        holder.eimgCommentAvatar.setOnClickListener(v -> {
            getStartProfile(String.valueOf(dataBean.getFromUserId()));
        });
        holder.ttCommentName.setOnClickListener(v -> {
            getStartProfile(String.valueOf(dataBean.getFromUserId()));

        });
    }

    /**
     * The null check guards against the set being missing. fixGroupPosition recreates it when
     * needed.
     */
    private boolean checkGroupPosition(int position) {
        return mGroupPositionSet != null && mGroupPositionSet.contains(position);
    }

    /**
     * Adding is idempotent because the collection is a set. Removing a position that is not there
     * does nothing.
     */
    private void fixGroupPosition(int position, boolean toContain) {
        if (mGroupPositionSet == null) {
            mGroupPositionSet = new LinkedHashSet<>();
        }
        if (toContain) {
            mGroupPositionSet.add(position);
        } else {
            mGroupPositionSet.remove(position);
        }
    }

    /**
     * Applies an expanded or collapsed look to one comment row and records that state in both the
     * bean and the position set.
     */
    private void setCommentUI(CommentMemberHolder holder, CommentBean.DataBean dataBean, int position, boolean isExpanded) {
        // If the row is being shown expanded from a recorded position but its replies are still
        // null, it requests them and returns without changing any views. Without a listener it
        // carries on, and the nested adapter then counts the null list as zero items.
        if (isExpanded && checkGroupPosition(position)) {
            if (dataBean.getReplyDetailBeans() == null) {
                if (mOnClickItemListener != null) {
                    mOnClickItemListener.onRefreshChildData(position);
                    return;
                }
            }
        }
        holder.imgCommentOpen.setBackgroundResource(isExpanded ? R.drawable.ic_shouqi : R.drawable.ic_zhankai);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.imgCommentOpen.getLayoutParams();
        // Margins are multiples of one dp resource. If dp_1 resolves to 3 px, the icon gets 21 px
        // on the left and a 3 px top margin when expanded, or 9 px when collapsed.
        int dp_1 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_1);
        if (isExpanded) {
            layoutParams.setMargins(7 * dp_1, dp_1, 0, 0);
        } else {
            layoutParams.setMargins(7 * dp_1, 3 * dp_1, 0, 0);
        }
        holder.imgCommentOpen.setLayoutParams(layoutParams);
        holder.recylCommentItem.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        // The collapsed label formats the reply count into its resource string. With 5 replies, 5
        // is what fills the placeholder.
        holder.ttCommentNumber.setText(isExpanded ? mContext.getString(R.string.comment_collaspe_tip) : String.format(mContext.getString(R.string.comment_expand_tip), dataBean.getReplayNums()));
        // Writing the flag back to the bean makes a later rebind restore the same state through
        // updateCommentUI.
        dataBean.setOpenComment(isExpanded);
        if (isExpanded) {
            // Each expansion creates a new layout manager and nested adapter over the bean's reply
            // list. The adapter keeps the outer position so reply clicks can report their parent.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            holder.recylCommentItem.setLayoutManager(layoutManager);
            CategoryAdapter categoryAdapter = new CategoryAdapter(dataBean.getReplyDetailBeans(), position);
            holder.recylCommentItem.setAdapter(categoryAdapter);
        }
        fixGroupPosition(position, isExpanded);
    }

    /**
     * Holds the header row's views: banner, page counter, banner container, text, labels, time and
     * play icon.
     */
    public class MessageMemberHolder extends RecyclerView.ViewHolder {

        private Banner shareUserinfoBanner;
        private TextView shareUserinfoBannerNumber;
        private RelativeLayout rr;
        private TextView shareUserinfoMessage;
        private LabelsView shareUserinfoLabel;
        private TextView shareUserinfoTimer;
        private ImageView ivPlay;

        public MessageMemberHolder(View itemView) {
            super(itemView);
            shareUserinfoBanner = itemView.findViewById(R.id.share_userinfo_banner);
            shareUserinfoBannerNumber = itemView.findViewById(R.id.share_userinfo_banner_number);
            rr = itemView.findViewById(R.id.rr);
            shareUserinfoMessage = itemView.findViewById(R.id.share_userinfo_message);
            shareUserinfoLabel = itemView.findViewById(R.id.share_userinfo_label);
            shareUserinfoTimer = itemView.findViewById(R.id.share_userinfo_timer);
            ivPlay = itemView.findViewById(R.id.iv_video_play);

            // Labels wrap to at most two lines. Selection is turned off, so a tap only triggers
            // the click listener and never toggles a selected state.
            shareUserinfoLabel.setMaxLines(2);
            shareUserinfoLabel.setMinSelect(0);
            shareUserinfoLabel.setSelectType(LabelsView.SelectType.NONE);
        }
    }

    /**
     * Holds one comment row's views, including the tappable expand row, its arrow icon, and the
     * nested reply list.
     */
    public class CommentMemberHolder extends RecyclerView.ViewHolder {
        private RecyclerView recylCommentItem;
        private EaseImageView eimgCommentAvatar;
        private TextView ttCommentName;
        private TextView ttCommentMessage;
        private TextView ttCommentNumber;
        private View linearCommentUnopen;
        private LinearLayout linearCommentMessage;
        private ImageView imgCommentOpen;

        public CommentMemberHolder(View itemView) {
            super(itemView);
            recylCommentItem = itemView.findViewById(R.id.recyl_comment_item);
            eimgCommentAvatar = itemView.findViewById(R.id.eimg_comment_avatar);
            ttCommentName = itemView.findViewById(R.id.tt_comment_name);
            ttCommentMessage = itemView.findViewById(R.id.tt_comment_message);
            ttCommentNumber = itemView.findViewById(R.id.tt_comment_number);
            linearCommentUnopen = itemView.findViewById(R.id.rl_comment_unopen);
            linearCommentMessage = itemView.findViewById(R.id.linear_comment_message);
            imgCommentOpen = itemView.findViewById(R.id.img_comment_open);
        }
    }

    /**
     * The placeholder row only needs its inflated layout. No views are looked up in it.
     */
    public class NoDataMemberHolder extends RecyclerView.ViewHolder {

        public NoDataMemberHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mGroupBeanList == null ? 0 : mGroupBeanList.size();
    }

    /**
     * Replaces the shared list's contents in place and does not notify the RecyclerView. The
     * caller has to trigger the refresh itself.
     */
    public void setList(List<CommentBean.DataBean> list) {
        mGroupBeanList.clear();
        mGroupBeanList.addAll(list);
    }

    /**
     * True only when there are more than two entries. A list of three returns true, and a list of
     * two returns false.
     */
    public boolean hasCommentData() {
        return mGroupBeanList != null && mGroupBeanList.size() > 2;
    }

    /**
     * Appends to the end and refreshes everything. Positions already in the expanded set keep
     * pointing to the same rows.
     */
    public void addList(List<CommentBean.DataBean> list) {
        mGroupBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Rebinds one row so updateCommentUI reads the bean's newly set replies and expanded state
     * again.
     */
    public void setChlidDadaList(int position) {
        notifyItemChanged(position);
    }

    public void stopAutoPlay() {
        // Only the holder bound most recently is checked. If that was a comment row, nothing is
        // stopped.
        if (mViewHolder != null && mViewHolder instanceof MessageMemberHolder) {
            ((MessageMemberHolder) mViewHolder).shareUserinfoBanner.stopAutoPlay();
        }
    }

    /**
     * Lists the replies under one comment. As an inner class it uses the outer context, data list
     * and listener.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This is the same list object the bean returned. addCategoryBeans appends to it directly,
         * so it must not be null when that is called.
         */
        List<CommentReplyDetailBean> mCategoryBeanList;
        int groupPosition;

        public CategoryAdapter(List<CommentReplyDetailBean> categoryBeans, int groupPosition) {
            mCategoryBeanList = categoryBeans;
            this.groupPosition = groupPosition;
        }

        public void setCategoryBeansList(List<CommentReplyDetailBean> categoryBeans) {
            mCategoryBeanList = categoryBeans;
            notifyDataSetChanged();
        }

        public void addCategoryBeans(CommentReplyDetailBean categoryBean) {
            mCategoryBeanList.add(categoryBean);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view_comment = LayoutInflater.from(mContext).inflate(R.layout.item_guestbook, parent, false);
            return new ItemViewHolder(view_comment);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = ((ItemViewHolder) holder);
            CommentReplyDetailBean detailBean = mCategoryBeanList.get(position);
            itemViewHolder.ttGuestbookRevertMessage.setText(detailBean.getComment());
            itemViewHolder.ttGuestbookRevertName.setText(detailBean.getFromNickname());
            GlideUtil.loadApiUrltoImg(mContext, detailBean.getFromAvatar(), itemViewHolder.eimgGuestbookRevertAvatar);
            // The reply-to label is hidden first because holders are reused. It is then shown,
            // with an "@" before the target nickname, only when the reply type is 0.
            itemViewHolder.ttGuestbookRevertFromeName.setVisibility(View.GONE);
            if (detailBean.getReplayType() == 0) {
                itemViewHolder.ttGuestbookRevertFromeName.setVisibility(View.VISIBLE);
                itemViewHolder.ttGuestbookRevertFromeName.setText("@" + detailBean.getToNickname());
            }

            itemViewHolder.ttGuestbookRevertMessage.setOnClickListener(v -> {
                //评论子项点击
                if (mOnClickItemListener != null) {
                    // The parent comment is read from the outer list at the group position
                    // captured when this adapter was made, along with the reply's own position.
                    mOnClickItemListener.onChlidItemClick((CommentBean.DataBean) mGroupBeanList.get(groupPosition), groupPosition, position);
                }
            });
            // The avatar and the reply-to label both open the profile of the reply's author, not
            // the profile of the user being replied to.
            itemViewHolder.eimgGuestbookRevertAvatar.setOnClickListener(v -> {
                getStartProfile(String.valueOf(detailBean.getFromUserId()));
            });
            itemViewHolder.ttGuestbookRevertFromeName.setOnClickListener(v -> {
                getStartProfile(String.valueOf(detailBean.getFromUserId()));
            });
        }


        @Override
        public int getItemCount() {
            // A null reply list counts as zero items, so an expanded row with no loaded replies
            // renders empty.
            return mCategoryBeanList == null ? 0 : mCategoryBeanList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private EaseImageView eimgGuestbookRevertAvatar;
            private TextView ttGuestbookRevertName;
            private TextView ttGuestbookRevertFromeName;
            private TextView ttGuestbookRevertMessage;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                eimgGuestbookRevertAvatar = itemView.findViewById(R.id.eimg_guestbook_revert_avatar);
                ttGuestbookRevertName = itemView.findViewById(R.id.tt_guestbook_revert_name);
                ttGuestbookRevertMessage = itemView.findViewById(R.id.tt_guestbook_revert_message);
                ttGuestbookRevertFromeName = itemView.findViewById(R.id.tt_guestbook_revert_frome_name);
            }
        }

    }

    /**
     * Receives comment clicks, reply clicks and requests to load replies. groupPosition is the
     * comment's adapter position, and childPosition is the reply's index within it.
     */
    public interface OnClickItemListener {
        void onItemClick(CommentBean.DataBean dataBean, int groupPosition);

        void onChlidItemClick(CommentBean.DataBean dataBean, int groupPosition, int childPosition);

        void onRefreshChildData(int position);

        void onOpenComment(int position);
    }

    /**
     * May be left null. Every call site checks for null before calling it.
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        mOnClickItemListener = onClickItemListener;
    }
}
