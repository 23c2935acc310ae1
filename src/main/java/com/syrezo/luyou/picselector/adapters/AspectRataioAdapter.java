/*
 * A RecyclerView adapter that shows a list of aspect-ratio strings, one text row each, and passes
 * taps to a listener along with the position and the whole list. bindData swaps the list and
 * redraws all rows, and the click handler reads mRatios when the tap happens, so it sees whichever
 * list was bound last.
 */
package com.syrezo.luyou.picselector.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.picselector.R;

import java.util.ArrayList;
import java.util.List;

public class AspectRataioAdapter extends RecyclerView.Adapter<AspectRataioAdapter.ViewHolder> {

    private Context mContext;
    private List<String> mRatios;

    private OnRatioSelectedListener mRatioSelectedListener;

    public AspectRataioAdapter(Context mContext) {
        this.mContext = mContext;
        mRatios = new ArrayList<>();
    }

    public void setRatioSelectedListener(OnRatioSelectedListener ratioSelectedListener) {
        mRatioSelectedListener = ratioSelectedListener;
    }

    public void bindData(List<String> ratios) {
        // Keeps the caller's list reference itself; a null list shows zero rows, and getRatios
        // later replaces it with an empty list.
        this.mRatios = ratios;
        notifyDataSetChanged();
    }

    /**
     * Never returns null, so callers can add to or read from the result directly.
     */
    public List<String> getRatios(){
        if(mRatios == null)
            mRatios = new ArrayList<>();
        return mRatios;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_aspectratio_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every row is marked selected whatever its position.
        holder.tv_ratio.setSelected(true);
        holder.tv_ratio.setText(mRatios.get(position));
    }


    @Override
    public int getItemCount() {
        return mRatios == null ? 0 : mRatios.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_ratio;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_ratio = itemView.findViewById(R.id.tv_ratio);
            // Added once per holder, and the position is looked up at click time because recycled
            // holders show different rows.
            itemView.setOnClickListener(v -> {
                if (mRatioSelectedListener != null) {
                    mRatioSelectedListener.onRatioSelected(getAdapterPosition(), mRatios);
                }
            });
        }
    }

    public interface OnRatioSelectedListener {
        void onRatioSelected(int position, List<String> ratios);
    }
}
