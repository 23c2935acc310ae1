/*
 * RecyclerView adapter for comment records, each row showing sender name, a time line whose
 * wording depends on the record type, avatar, either text or a picture, and the user's comment,
 * along with a reply button. The Context must implement both OnOperClickListener and
 * OnScrollListener, and must also be a BaseActivity for the visitor redirect. Every bind fires
 * onScroll. Row clicks report position and list, while reply clicks report the bound record, but
 * only for logged-in users.
 */
package com.syrezo.luyou.share.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.share.CommentInfo;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.share.R;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.MemberHolder> {

    private OnOperClickListener mOperClickListener;
    private Context mContext;
    private List<CommentInfo.DataBean> list;
    private OnScrollListener mScrollListener;

    public CommentsAdapter(Context context) {
        mContext = context;
        mOperClickListener = (OnOperClickListener) mContext;
        // Both casts throw ClassCastException if the Context lacks either interface.
        mScrollListener = (OnScrollListener) mContext;
    }

    public interface OnScrollListener {
        void onScroll();
    }

    public void setData(List<CommentInfo.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public CommentsAdapter.MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_comment_layout, null);
        return new MemberHolder(inflate);
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.MemberHolder holder, int position) {
        if (holder == null) {
            return;
        }
        if (mScrollListener != null) {
            // Fires on every bind, meaning each time a row is shown or rebound, not only on user
            // scrolling.
            mScrollListener.onScroll();
        }
        CommentInfo.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            holder.tvUseName.setText(dataBean.getFromNickname());
            // type 1 and any unmatched type use comment_sub_text_tip, 2 uses the _one string and 3
            // uses the _two string. For example, a type of 5 falls back to the default.
            int commentTimeStrId = R.string.comment_sub_text_tip;
            if (dataBean.getType() == 1) {
                commentTimeStrId = R.string.comment_sub_text_tip;
            } else if (dataBean.getType() == 2) {
                commentTimeStrId = R.string.comment_sub_text_tip_one;
            } else if (dataBean.getType() == 3) {
                commentTimeStrId = R.string.comment_sub_text_tip_two;
            }
            holder.tvCommentTime.setText(String.format(mContext.getString(commentTimeStrId), dataBean.getCreateTime()));
            GlideUtil.loadUrltoImg(dataBean.getFromAvatar(), holder.ivUserAvatar);
            // commentType 0 shows text and 1 shows a picture. Other values keep the recycled
            // holder's visibility.
            if (dataBean.getCommentType() == 0) {
                holder.tvCommentText.setVisibility(View.VISIBLE);
                holder.ivCommentPic.setVisibility(View.GONE);
                holder.tvCommentText.setText(dataBean.getContent());
            } else if (dataBean.getCommentType() == 1) {
                holder.tvCommentText.setVisibility(View.GONE);
                holder.ivCommentPic.setVisibility(View.VISIBLE);
                GlideUtil.loadUrltoImg(dataBean.getImgUrl(), holder.ivCommentPic);
            }
            holder.tvUserComment.setText(dataBean.getComment());
            // The listener is replaced on every bind so it captures this row's record. The visitor
            // flag is read at click time, and a missing flag counts as visitor.
            holder.tvReplyBtn.setOnClickListener(view -> {
                boolean isVisitor_mode_status = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
                if (isVisitor_mode_status) {
                    ((BaseActivity) mContext).navToRegisterTip();//没登录就去注册登录
                    return;
                }
                if (mOperClickListener != null) {
                    mOperClickListener.onReplyClick(dataBean);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView ivUserAvatar;
        TextView tvUseName;
        TextView tvCommentTime;
        TextView tvCommentText;
        ImageView ivCommentPic;
        TextView tvUserComment;
        TextView tvReplyBtn;

        public MemberHolder(View view) {
            super(view);
            ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
            tvUseName = view.findViewById(R.id.tv_user_name);
            tvCommentTime = view.findViewById(R.id.tv_comment_time);
            tvCommentText = view.findViewById(R.id.tv_comment_text);
            ivCommentPic = view.findViewById(R.id.iv_comment_pic);
            tvUserComment = view.findViewById(R.id.tv_user_comment);
            tvReplyBtn = view.findViewById(R.id.tv_reply_btn);
            view.setOnClickListener(view1 -> {
                if (mOperClickListener != null) {
                    mOperClickListener.onItemClick(getAdapterPosition(), list);
                }
            });
        }

    }

    public interface OnOperClickListener {
        void onItemClick(int position, List<CommentInfo.DataBean> listData);

        void onReplyClick(CommentInfo.DataBean mTableData);
    }
}
