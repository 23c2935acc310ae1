/*
 * Shows a fixed grid of ten photo slots for a profile, filling each slot from the list of photo
 * entries. A slot whose entry has an image loads it from the image host with a cover placeholder,
 * and any other slot shows the cover image itself. Taps go to the OnItemClickListener: a filled
 * slot calls onDeleteClick and an empty one calls onAddClick, each with the slot position.
 * setOnItemClickListener must be called before a slot is tapped, since the click handlers call the
 * listener without checking it.
 */
package com.syrezo.luyou.users.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.views.LuyouRoundImageView;
import com.syrezo.luyou.users.R;

import java.util.List;

public class InfoPhotoAdapter extends RecyclerView.Adapter<InfoPhotoAdapter.BigHolder> {

    /**
     * Photo entries indexed by slot; the list is kept as passed, so the caller and getData share
     * it.
     */
    private List<PersonInfo.DataBean.PhonesBean> mDataList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public InfoPhotoAdapter(List<PersonInfo.DataBean.PhonesBean> list, Context context) {
        this.mDataList = list;
        this.mContext = context;
    }

    @NonNull
    @Override
    public BigHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big, parent, false);
        return new BigHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BigHolder holder, int position) {
        // A null or empty list leaves the slot unbound, without image or click handler.
        if (mDataList == null || mDataList.size()== 0) {
            return;
        }
        // The position indexes the list directly, so the list needs an entry for every slot the
        // grid shows.
        PersonInfo.DataBean.PhonesBean phonesBean = mDataList.get(position);
        if (phonesBean.getImg() != null) {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.luyou_cover_bg);
            Glide.with(mContext).load("http://image.cdn.example/" + phonesBean.getImg())
                    .apply(requestOptions).into(holder.mRivPhoto);
            // The handler is replaced on each bind so a recycled view reports its current slot.
            holder.mRivPhoto.setOnClickListener(v -> {
                        mOnItemClickListener.onDeleteClick(position);
                    }
            );
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.mipmap.luyou_cover_bg);
            // An empty slot shows the placeholder drawable as its image.
            Glide.with(mContext).load(R.mipmap.luyou_cover_bg)
                    .apply(requestOptions).into(holder.mRivPhoto);
            holder.mRivPhoto.setOnClickListener(v -> {
                        mOnItemClickListener.onAddClick(position);
                    }
            );
        }

    }

    @Override
    public int getItemCount() {
        // The slot count is fixed at ten whatever the list size.
        return 10;
    }

    public List<PersonInfo.DataBean.PhonesBean> getData() {
        return mDataList;
    }

    static class BigHolder extends RecyclerView.ViewHolder {
        LuyouRoundImageView mRivPhoto;

        public BigHolder(View itemView) {
            super(itemView);
            mRivPhoto = itemView.findViewById(R.id.riv_photo);

        }
    }

    /**
     * Both callbacks receive the adapter position of the tapped slot.
     */
    public interface OnItemClickListener {
        void onAddClick(int position);

        void onDeleteClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

}
