/*
 * Binds TrendBean.DataBean entries to rows that show a message with its day, month and year, where
 * each entry's flags decide which date headers appear. Data arrives whole through setData or in
 * inserted batches through addData, and each bind runs updateMessageUI on the entry at that
 * position.
 */
package com.syrezo.luyou.users.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.usercenter.TrendBean;
import com.syrezo.luyou.users.R;

import java.util.List;

public class UserTrendAdapter extends RecyclerView.Adapter<UserTrendAdapter.TrendViewHolder> {

    private Context mContext;
    private List<TrendBean.DataBean> mList;
    private static String TAG = "UserTrendAdapter";

    /**
     * Keeps the given list itself; addData later inserts into it.
     */
    public UserTrendAdapter(Context context, List<TrendBean.DataBean> dataBeans) {
        this.mContext = context;
        this.mList = dataBeans;
    }

    @NonNull
    @Override
    public TrendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_trend, null, false);
        return new TrendViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull TrendViewHolder holder, int position) {
        updateMessageUI(holder, mList.get(position), position);
    }

    public void setData(List<TrendBean.DataBean> infoList) {
        mList = infoList;
        notifyDataSetChanged();
    }


    /**
     * positionStart must lie between 0 and the current size, and mList must be non-null and allow
     * insertion. Only the inserted range is announced, so rows already shown are not rebound; for
     * example, adding 5 rows at position 10 to 10 existing rows notifies items 10 to 14.
     */
    public void addData(int positionStart, List<TrendBean.DataBean> moreList) {
        mList.addAll(positionStart, moreList);
        notifyItemRangeInserted(positionStart, moreList.size());
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public class TrendViewHolder extends RecyclerView.ViewHolder {
        TextView userTrendYerTt;
        TextView userTrendDayTt;
        TextView userTrendMonthTt;
        TextView userTrendMessageTt;
        LinearLayout userTrendMonthLiner;
        View view;

        public TrendViewHolder(View view) {
            super(view);
            userTrendYerTt = view.findViewById(R.id.user_trend_yer_tt);
            userTrendDayTt = view.findViewById(R.id.user_trend_day_tt);
            userTrendMonthTt = view.findViewById(R.id.user_trend_month_tt);
            userTrendMonthLiner = view.findViewById(R.id.user_trend_month_liner);
            userTrendMessageTt = view.findViewById(R.id.user_trend_message_tt);
            this.view = view.findViewById(R.id.view);
        }
    }

    private void updateMessageUI(TrendViewHolder holder, TrendBean.DataBean dataBean, int position) {
        holder.userTrendMessageTt.setText(dataBean.getDynamic());
        // The month number gets a 月 suffix, so 3 shows as 3月.
        holder.userTrendMonthTt.setText(dataBean.getTimeMonth() + "月");
        holder.userTrendDayTt.setText(dataBean.getTimeDay());
        // Visibility is set on every bind because holders are recycled.
        holder.userTrendMonthLiner.setVisibility(dataBean.isMonthShow() ? View.VISIBLE : View.GONE);
        holder.userTrendYerTt.setVisibility(dataBean.isYearShow() ? View.VISIBLE : View.GONE);
        holder.userTrendYerTt.setText(dataBean.getTimeYear());
        // The extra view appears only when the month header shows without the year header; showing
        // both headers, or neither, hides it.
        if (!dataBean.isYearShow() && dataBean.isMonthShow()) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
    }
}
