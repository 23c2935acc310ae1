/*
 * Lets the user pick up to three preferred car brands from a list where title rows carry a group
 * initial and content rows carry a brand. Selection is tracked twice, as a flag on each DataBean
 * and in mSelectedPreferCars. A tap on a content row flips the flag, updates the selection list,
 * redraws every row and tells OnFinishSelectedListener whether the choice is complete. Title rows
 * report themselves to OnScrollListener each time they are bound, and getSortLettersFirstPosition
 * maps an initial to its first row for jumping by letter. The constructor casts the context to
 * both listener interfaces, so the hosting context must implement both.
 */
package com.syrezo.luyou.users.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.usercenter.PreferCarInfo;
import com.syrezo.luyou.users.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 选择意向车adapter
 */
public class PreferCarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, mixing titles and brands; null until setData, which keeps
     * getItemCount at zero.
     */
    private List<PreferCarInfo.DataBean> mDataBeanList;
    private Context mContext;
    /**
     * Selection size after the previous change, the baseline freshList compares against.
     */
    private int mLastSelectedNum;
    /**
     * Brands chosen so far, held to at most three by selectPreferCar.
     */
    private List<PreferCarInfo.DataBean> mSelectedPreferCars = new ArrayList<>();
    private OnFinishSelectedListener mOnFinishSelectedListener;
    private OnScrollListener mScrollListener;

    /**
     * View types; a row that is neither a title nor showable falls back to the default type 0.
     */
    private static final int ITEM_TITLE = 1;
    private static final int ITEM_CONTENT = 2;

    public PreferCarAdapter(Context context) {
        this.mContext = context;
        this.mOnFinishSelectedListener = (OnFinishSelectedListener) context;
        this.mScrollListener = (OnScrollListener) context;

    }

    /**
     * Replaces the rows and redraws all of them; the selection list is left as it was.
     */
    public void setData(List<PreferCarInfo.DataBean> dataBeans) {
        this.mDataBeanList = dataBeans;
        notifyDataSetChanged();
    }

    public List<PreferCarInfo.DataBean> getSelectedPreferCars() {
        return mSelectedPreferCars;
    }

    /**
     * Adopts the given list as the live selection without copying, so later taps add to and remove
     * from the caller's list; it must be non-null, and its size becomes the baseline.
     */
    public void setSelectedPreferCars(List<PreferCarInfo.DataBean> selectedPreferCars) {
        mSelectedPreferCars = selectedPreferCars;
        mLastSelectedNum = selectedPreferCars.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A title flag wins over isCanExhibition; a non-title row that cannot be shown gets type
        // 0, which onCreateViewHolder turns into an empty placeholder row.
        if (mDataBeanList.get(position).isTitle()) {
            return ITEM_TITLE;
        } else {
            if (mDataBeanList.get(position).isCanExhibition()) {
                return ITEM_CONTENT;
            }
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TITLE) {
            // The tag marks the row view as a title (true) or a brand (false); with a null parent
            // the inflater does not apply the XML root's layout params against the RecyclerView.
            View view = LayoutInflater.from(mContext).inflate(R.layout.prefer_car_item_title_layout, null);
            view.setTag(true);
            return new TitleMemberHolder(view);
        } else if (viewType == ITEM_CONTENT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.prefer_car_item_content_layout, null);
            view.setTag(false);
            return new ContentMemberHolder(view);
        }
        // An entry that is not to be shown gets an empty row.
        return new RecyclerView.ViewHolder(new View(mContext)) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // Rows are read by position straight from the list, so it must still match what the
        // adapter last reported.
        PreferCarInfo.DataBean dataBean = mDataBeanList.get(position);
        if (dataBean != null) {
            if (holder instanceof TitleMemberHolder) {
                TitleMemberHolder titleHolder = (TitleMemberHolder) holder;

                titleHolder.mTvPreferCarGroupTitle.setText(dataBean.getInitials());
                // 标题项绑定后通知滚动监听
                if (mScrollListener != null) {
                    // Fires on every bind of a title row, recycled ones included, handing over the
                    // holder just filled.
                    mScrollListener.onScroll(titleHolder);
                }
            } else {
                if (dataBean.isCanExhibition()) {
                    ContentMemberHolder contentHolder = (ContentMemberHolder) holder;
                    contentHolder.mTvPreferCarName.setText(dataBean.getBrandName());
                    // Background and check icon follow the bean's own flag, and both are set on
                    // every bind so recycled rows never keep stale state.
                    setContentItemUI(contentHolder.mRlPrferCar, contentHolder.mIvPreferCarSelected, dataBean.isSelected());
                    contentHolder.mRlPrferCar.setOnClickListener(view -> {
                        // The handler captures the bean rather than the position.
                        selectPreferCar(dataBean);
                    });
                }

            }
        }

    }

    private void setContentItemUI(View v, View imageView, boolean isSelected) {
        // Unselected rows get color 0, which is fully transparent.
        v.setBackgroundColor(isSelected ? mContext.getResources().getColor(R.color.prefer_car_item_bg_color) : 0);
        imageView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    private void selectPreferCar(PreferCarInfo.DataBean dataBean) {
        boolean isSelected = dataBean.isSelected();
        // With three brands chosen, a tap on an unselected brand returns before anything changes,
        // while a selected brand can still be deselected.
        if (mSelectedPreferCars != null && mSelectedPreferCars.size() == 3 && !isSelected) {
            return;
        }
        // The flag is flipped first because freshList reads the new state.
        dataBean.setSelected(!isSelected);
        freshList(dataBean);
    }

    /**
     * Finds the first row equal to the bean, copies its flag, adds the bean to the selection or
     * removes the first equal entry, then redraws and reports.
     */
    private void freshList(PreferCarInfo.DataBean dataBean) {
        int size = mDataBeanList.size();
        for (int i = 0; i < size; i++) {
            if (dataBean.equals(mDataBeanList.get(i))) {
                mDataBeanList.get(i).setSelected(dataBean.isSelected());
                if (dataBean.isSelected()) {
                    mSelectedPreferCars.add(dataBean);
                } else {
                    if (mSelectedPreferCars != null && !mSelectedPreferCars.isEmpty()) {
                        int selectedSize = mSelectedPreferCars.size();
                        for (int j = 0; j < selectedSize; j++) {
                            if (mSelectedPreferCars.get(j).equals(dataBean)) {
                                mSelectedPreferCars.remove(j);
                                // Breaking right after the removal keeps the loop from reading
                                // past the end, since the size was captured before the list
                                // shrank.
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
        notifyDataSetChanged();
        int currentSelectedNum = mSelectedPreferCars.size();
        if (mOnFinishSelectedListener != null) {
            // Reports true whenever the previous count was zero, otherwise whether any brand
            // remains; e.g. deselecting the last of one brand (1 to 0) reports false, and picking
            // a first brand (0 to 1) reports true.
            if (mLastSelectedNum == 0) {
                mOnFinishSelectedListener.onItemClick(true);
            } else {
                if (currentSelectedNum == 0) {
                    mOnFinishSelectedListener.onItemClick(false);
                } else {
                    mOnFinishSelectedListener.onItemClick(true);
                }
            }
            // The baseline moves only when a listener is present.
            mLastSelectedNum = currentSelectedNum;
        }
    }

    @Override
    public int getItemCount() {
        return mDataBeanList == null ? 0 : mDataBeanList.size();
    }

    /**
     * Linear scan for the first row whose initials equal the argument, returning -1 for no match
     * or an empty list; every row before the match needs non-null initials, since equals is called
     * on them.
     */
    public int getSortLettersFirstPosition(String orderAlph) {

        if (mDataBeanList != null && !mDataBeanList.isEmpty()) {
            int length = mDataBeanList.size();
            for (int i = 0; i < length; i++) {
                String sortStr = mDataBeanList.get(i).getInitials();
                if (sortStr.equals(orderAlph)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public class TitleMemberHolder extends RecyclerView.ViewHolder {

        TextView mTvPreferCarGroupTitle;

        public TitleMemberHolder(View itemView) {
            super(itemView);
            mTvPreferCarGroupTitle = itemView.findViewById(R.id.tv_prefer_car_group_title);
        }

        /**
         * Reads the text currently shown, which is the initials set at bind time.
         */
        public String getGroupTitleStr() {
            return mTvPreferCarGroupTitle.getText().toString();
        }

    }

    public class ContentMemberHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRlPrferCar;
        TextView mTvPreferCarName;
        ImageView mIvPreferCarSelected;

        public ContentMemberHolder(View itemView) {
            super(itemView);
            mRlPrferCar = itemView.findViewById(R.id.rl_prfer_car);
            mTvPreferCarName = itemView.findViewById(R.id.tv_prfer_car_name);
            mIvPreferCarSelected = itemView.findViewById(R.id.iv_prefer_car_selected);
        }
    }


    /**
     * Generic so any TitleMemberHolder subtype can be passed; called from onBindViewHolder with
     * the title holder just bound.
     */
    public interface OnScrollListener {
        <T extends TitleMemberHolder> void onScroll(T holder);
    }

    /**
     * Receives the flag freshList works out after each toggle.
     */
    public interface OnFinishSelectedListener{
        void onItemClick(boolean isFinished);
    }

}
