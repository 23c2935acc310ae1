/*
 * Binds a list of notification records to RecyclerView rows, each showing a time, an optional
 * title, optional content and an optional image, and opening the record's link on tap. setData
 * swaps in a new list and redraws every row. addData splices a page into the current list and
 * animates only that range. Rows are recycled, so each bind sets every view's visibility and click
 * listener explicitly.
 */
package com.syrezo.luyou.pushnotify.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.model.NotifyMessageInfo;
import com.syrezo.luyou.pushnotify.R;

import java.util.List;

public class PushAndNotifyListAdapter extends RecyclerView.Adapter<PushAndNotifyListAdapter.MemberHolder> {

    private Context mContext;
    /**
     * May be null, which getItemCount treats as empty, but addData calls addAll on it, so it must
     * be non-null and mutable by then.
     */
    private List<NotifyMessageInfo.DataBean> list;
    private View  view;

    public PushAndNotifyListAdapter(Context context,List<NotifyMessageInfo.DataBean> list){
        this.mContext = context;
        this.list = list;
    }


    public void setData(List<NotifyMessageInfo.DataBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the current size, or addAll throws; with 10 rows and 5 new
     * items at size 10, positions 10 to 14 are notified.
     */
    public void addData(int size,List<NotifyMessageInfo.DataBean> list){
        this.list.addAll(size,list);
        notifyItemRangeInserted(size, list.size());
    }


    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = LayoutInflater.from(mContext).inflate(R.layout.push_and_notify_list_item_layout,null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberHolder holder, int position) {
        final NotifyMessageInfo.DataBean info = list.get(position);
        if(info!=null){
            holder.tvPushTime.setText(info.getAddTime());
            // Both branches set visibility because a recycled holder keeps the state of the row it
            // last showed.
            if(!TextUtils.isEmpty(info.getTitle())){
                holder.tvPushTitle.setVisibility(View.VISIBLE);
                holder.tvPushTitle.setText(info.getTitle());
            }else{
                holder.tvPushTitle.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(info.getContent())){
                holder.tvPushContent.setVisibility(View.VISIBLE);
                holder.tvPushContent.setText(info.getContent());
            }else{
                holder.tvPushContent.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(info.getPushImgUrl())){
                holder.ivPushPic.setVisibility(View.VISIBLE);
                // The stored image value is a relative path that is appended to a fixed host
                // prefix.
                Glide.with(mContext).load("http://cdn.example/"+info.getPushImgUrl()).into(holder.ivPushPic);
            }else{
                holder.ivPushPic.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(info.getPushLinks())){
                // The lambda captures this row's record, so the tap opens the link bound here.
                holder.itemView.setOnClickListener(view1 -> {
                    ARouter.getInstance().build("/luyouad/ad")
                            .withString("loadUrl",info.getPushLinks())
                            .withString("ager", "2")
                            .navigation();
                });
            }else{
                // Clearing the listener stops a recycled row from opening a previous row's link.
                holder.itemView.setOnClickListener(null);
            }
        }
    }




    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }



    /**
     * Looks up the child views once per inflated row so that binding does no repeated searches.
     */
    public class MemberHolder extends RecyclerView.ViewHolder {
        TextView tvPushTime,tvPushContent,tvPushTitle;
        ImageView ivPushPic;
        public MemberHolder(View itemView) {
            super(itemView);
            tvPushTime = itemView.findViewById(R.id.tv_push_time);
            ivPushPic = itemView.findViewById(R.id.iv_push_pic);
            tvPushTitle = itemView.findViewById(R.id.tv_push_title);
            tvPushContent = itemView.findViewById(R.id.tv_push_content);

        }
    }
}
