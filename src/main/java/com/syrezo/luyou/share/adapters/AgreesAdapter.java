/*
 * RecyclerView adapter for agree records, each row showing nickname, formatted time and avatar,
 * plus either a text or a picture depending on agreeType. The Context given to the constructor
 * must implement OnOperClickListener, and row clicks pass it the adapter position together with
 * the whole current list. setData swaps in the caller's list reference and redraws every row.
 */
package com.syrezo.luyou.share.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.share.AgreeInfo;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.share.R;

import java.util.List;

public class AgreesAdapter extends RecyclerView.Adapter<AgreesAdapter.MemberHolder> {

    private OnOperClickListener mOperClickListener;
    private Context mContext;
    private List<AgreeInfo.DataBean> list;

    public AgreesAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the Context implements OnOperClickListener.
        mOperClickListener = (OnOperClickListener) mContext;
    }

    public void setData(List<AgreeInfo.DataBean> list) {
        // Keeps the caller's list object, so later changes to it appear on the next bind.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public AgreesAdapter.MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout parameters from XML are not
        // applied.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_agree_layout, null);
        return new MemberHolder(inflate);
    }

    @Override
    public void onBindViewHolder(AgreesAdapter.MemberHolder holder, int position) {
        AgreeInfo.DataBean dataBean = list.get(position);
        if (dataBean != null) {
            holder.tvUseName.setText(dataBean.getNickname());
            holder.tvAgreeTime.setText(String.format(mContext.getString(R.string.agree_sub_text_tip), dataBean.getCreateTime()));
            GlideUtil.loadUrltoImg(dataBean.getAvatar(), holder.ivUserAvatar);
            // agreeType 0 shows text and 1 shows a picture. Any other value leaves both views with
            // whatever visibility the recycled holder last had.
            if (dataBean.getAgreeType() == 0) {
                holder.tvAgreeText.setVisibility(View.VISIBLE);
                holder.ivAgreePic.setVisibility(View.GONE);
                holder.tvAgreeText.setText(dataBean.getContents());
            } else if (dataBean.getAgreeType() == 1) {
                holder.tvAgreeText.setVisibility(View.GONE);
                holder.ivAgreePic.setVisibility(View.VISIBLE);
                GlideUtil.loadUrltoImg(dataBean.getImgUrl(), holder.ivAgreePic);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        ImageView ivUserAvatar;
        TextView tvUseName;
        TextView tvAgreeTime;
        TextView tvAgreeText;
        ImageView ivAgreePic;

        public MemberHolder(View view) {
            super(view);
            ivUserAvatar = view.findViewById(R.id.iv_user_avatar);
            tvUseName = view.findViewById(R.id.tv_user_name);
            tvAgreeTime = view.findViewById(R.id.tv_agree_time);
            tvAgreeText = view.findViewById(R.id.tv_agree_text);
            ivAgreePic = view.findViewById(R.id.iv_agree_pic);
            view.setOnClickListener(view1 -> {
                if (mOperClickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a removal,
                    // and it is passed on unchanged.
                    mOperClickListener.onItemClick(getAdapterPosition(), list);
                }
            });
        }

    }

    public interface OnOperClickListener {
        void onItemClick(int position, List<AgreeInfo.DataBean> listData);
    }
}
