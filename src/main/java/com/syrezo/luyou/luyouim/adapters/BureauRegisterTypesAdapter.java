/*
 * Shows a list of role types as text chips that allow at most one selection, and reports each
 * change to the hosting context. The adapter keeps the selection in each bean's selected flag plus
 * a reference to the chosen bean. A tap calls selectType, which updates the flags across the list,
 * tells the listener and redraws every row.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.usercenter.UserSexBean;
import com.syrezo.luyou.luyouim.R;

import java.util.List;

/**
 * 扮演类型列表
 */

public class BureauRegisterTypesAdapter extends RecyclerView.Adapter<BureauRegisterTypesAdapter.MemberHolder> {

    /**
     * The list is held by reference, so selection flags are written straight into the caller's
     * beans.
     */
    private List<UserSexBean> mTypes;
    private Context mContext;
    private OnTypeSelectedListener mListener;
    private UserSexBean mSelectedType;

    public BureauRegisterTypesAdapter(Context context) {
        mContext = context;
        // The context must implement OnTypeSelectedListener; any other context makes this cast
        // throw ClassCastException.
        mListener = (OnTypeSelectedListener)context;
    }

    public void setData(List<UserSexBean> types) {
        mTypes = types;
        notifyDataSetChanged();
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout's root layout params are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_type_layout, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder holder, int position) {
        if (holder == null) return;
        UserSexBean type = mTypes.get(position);
        if (type != null) {
            setContentItemUI(holder.mTvType, type);
        }
    }

    private void setContentItemUI(TextView textView, UserSexBean type) {
        textView.setText(type.getDescribeName());
        // A selected chip gets a white background with the enabled colour as text; an unselected
        // chip gets the disabled background with white text.
        textView.setBackgroundResource(type.isSelected()? R.color.white:R.color.luyou_bureau_btn_disable);
        textView.setTextColor(type.isSelected()?mContext.getResources().getColor(R.color.luyou_bureau_btn_enable):mContext.getResources().getColor(R.color.white));
        // The listener is set again on every bind so the click always acts on the bean shown in
        // that row.
        textView.setOnClickListener(view -> selectType(type));
    }

    /**
     * When the tapped type is already selected and a selection is on record, the type is cleared;
     * in every other case it becomes selected.
     */
    private void selectType(UserSexBean type){
        if (type.isSelected()) {
            if (mSelectedType != null && mSelectedType.getId() == mSelectedType.getId()) {
                type.setSelected(false);
            } else {
                type.setSelected(true);
            }
        } else {
            type.setSelected(true);
        }
        mSelectedType = type.isSelected()? type: null;
        int length =  mTypes.size();
        // Copies the new flag to items with the same id and clears every other selected item; with
        // A selected, tapping B leaves only B selected, and the listener receives B.
        for (int i = 0; i < length; i++) {
            if (type.getId() == mTypes.get(i).getId()) {
                mTypes.get(i).setSelected(type.isSelected());
            } else if (mTypes.get(i).isSelected()){
                mTypes.get(i).setSelected(false);
            }
        }

        if (mListener != null) {
            // The listener receives null when the tap cleared the selection.
            mListener.onTypeSelected(mSelectedType);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, so the adapter reports no rows.
        return mTypes== null ? 0 : mTypes.size();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        TextView mTvType;

        public MemberHolder(View itemView) {
            super(itemView);
            mTvType = itemView.findViewById(R.id.tv_type);
        }
    }

    public interface OnTypeSelectedListener {
        public void onTypeSelected(UserSexBean type);
    }
}
