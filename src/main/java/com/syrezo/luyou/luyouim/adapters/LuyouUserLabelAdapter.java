/*
 * Supplies label names to a label list. When there are more than four labels it reports
 * Integer.MAX_VALUE items, so a scrolling list can cycle through them endlessly. Binding maps each
 * position back into the real list with a modulo.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.luyouim.Luyou;
import com.syrezo.luyou.luyouim.R;

import java.util.List;

public class LuyouUserLabelAdapter extends RecyclerView.Adapter<LuyouUserLabelAdapter.MemberHolder> {

    private Context mContext;
    private List<Luyou.DataBean.LabelsBean> mLabelsBeans;

    public LuyouUserLabelAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The first call keeps the caller's list itself; later calls clear and refill that same list,
     * so they also change the list passed first.
     */
    public void setLabelsBeans(List<Luyou.DataBean.LabelsBean> list) {
        if (mLabelsBeans != null) {
            mLabelsBeans.clear();
            mLabelsBeans.addAll(list);
        } else {
            this.mLabelsBeans = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_luyou_label_list, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder memberHolder, int position) {
        // With no labels, a bound row keeps whatever text a recycled holder last showed.
        if (mLabelsBeans != null && mLabelsBeans.size() > 0){
            // The modulo wraps the endless range back onto real labels: with 6 labels, position 13
            // shows the label at index 1.
            Luyou.DataBean.LabelsBean labelsBean = mLabelsBeans.get(position%mLabelsBeans.size());
            if (labelsBean != null){
                memberHolder.mTvLabel.setText(labelsBean.getLabel_name());
            }

        }
    }

    @Override
    public int getItemCount() {
        if (mLabelsBeans == null || mLabelsBeans.size() == 0){
             return 0;
        }
        // more than four labels: endless list so the labels can scroll in a loop
        return mLabelsBeans.size() > 4 ?  Integer.MAX_VALUE : mLabelsBeans.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        TextView mTvLabel;

        public MemberHolder(View itemView) {
            super(itemView);
            mTvLabel = itemView.findViewById(R.id.tv_label);
        }
    }
}
