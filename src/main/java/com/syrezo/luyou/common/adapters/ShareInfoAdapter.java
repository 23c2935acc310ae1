/*
 * Binds a feed of shared posts to a RecyclerView, one card per ShareInforStaggeredIData.DataBean.
 * Each bind fills in the nickname, avatar, like icon and count, post text and image, and shows a
 * vehicle tag when the post has a car name. It then sets the avatar and like-row margins again
 * from which of those parts are visible. Taps go to the single OnItemClickListener with the item
 * or its bind-time position. The list is held by reference: addData inserts into it and setData
 * replaces it.
 */
package com.syrezo.luyou.common.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.model.share.ShareInforStaggeredIData;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.views.EaseImageView;

import java.util.List;

public class ShareInfoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<ShareInforStaggeredIData.DataBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private int avatarWidth;
    private int avatarHeight;

    public int getPxWidth(Context activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public DisplayMetrics getDisplayMetrics(Context activity) {
        Resources res = activity.getResources();
        return res.getDisplayMetrics();
    }

    /**
     * Leaves mList null, so setData must run before the RecyclerView asks for the item count,
     * because getItemCount reads the list directly.
     */
    public ShareInfoAdapter(Context context) {
        mContext = context;
    }

    public ShareInfoAdapter(Context context, List<ShareInforStaggeredIData.DataBean> list) {
        // 80% of the dp_120 dimension in pixels; for example, 240 px gives 192.
        avatarWidth = (int) (0.8 * context.getResources().getDimensionPixelSize(R.dimen.dp_120));
        avatarHeight = (int) (0.8 * context.getResources().getDimensionPixelSize(R.dimen.dp_120));
        mContext = context;
        mList = list;
    }

    /**
     * Inserts into the held list in place, so the list must be non-null and mutable; only the
     * inserted range is notified.
     */
    public void addData(int position, List<ShareInforStaggeredIData.DataBean> data) {
        mList.addAll(position, data);
        notifyItemRangeInserted(position, data.size());
    }

    public void setData(List<ShareInforStaggeredIData.DataBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = View.inflate(mContext, R.layout.share_item_layout, null);
        return new MemberViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        setData(holder, position);
    }

    @SuppressLint("CheckResult")
    private void setData(RecyclerView.ViewHolder viewHolder, int position) {
        MemberViewHolder memberViewHolder = (MemberViewHolder) viewHolder;
        //头像名称
        ShareInforStaggeredIData.DataBean item = mList.get(position);
        // The name and like icon are set on every bind; an issLike of 0 selects ic_zan_selected,
        // and any other value selects ic_zan.
        memberViewHolder.mTvUserName.setText(item.getNickname());
        //点赞状态
        memberViewHolder.mIvZanImg.setImageResource(item.getIssLike() == 0 ? R.drawable.ic_zan_selected : R.drawable.ic_zan);
        //头像
        GlideUtil.loadUrltoImg("http://image.photo-cdn.example/" + item.getAvatar(), memberViewHolder.mIvUserHead);

        //点赞个数
        if (item.getLikeNums() != 0) {
            // A zero count hides the number; other counts are formatted by getNumStr.
            memberViewHolder.mTvZanNumber.setVisibility(View.VISIBLE);
            memberViewHolder.mTvZanNumber.setText(getNumStr(item.getLikeNums()));
        } else {
            memberViewHolder.mTvZanNumber.setVisibility(View.GONE);
        }

        //图片
        if (TextUtils.isEmpty(mList.get(position).getImgUrl().getImg())) {
            // The image is hidden when its path is empty; getImgUrl() must not be null here.
            memberViewHolder.mIvShareImg.setVisibility(View.GONE);
        } else {
            memberViewHolder.mIvShareImg.setVisibility(View.VISIBLE);
        }
        if (!item.isRefreshUI()) {
            // Runs only when isRefreshUI is false. The height follows a 69:58 ratio of one column,
            // taken as half of the screen width minus 48 px. Example: a 1080 px screen gives a 516
            // px column and a height of 516 * 69 / 58 = 613.86, cast to 613.
            ViewGroup.LayoutParams params = memberViewHolder.mIvShareImg.getLayoutParams();
            float columnWidth = (DimenUtils.getScreenWidth(mContext) - 48) / 2;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) (columnWidth * 69 / 58);
            memberViewHolder.mIvShareImg.setLayoutParams(params);
            //加载圆角图片，并设置圆角角度
            GlideUtil.lodUserHeardCircle(mContext, "http://image.photo-cdn.example/" + item.getImgUrl().getImg(), memberViewHolder.mIvShareImg, 8);
        }

        //点赞与发布数据重新设置margin坐标位置
        ConstraintLayout.LayoutParams headParams = (ConstraintLayout.LayoutParams) memberViewHolder.mIvUserHead.getLayoutParams();
        ConstraintLayout.LayoutParams zanParams = (ConstraintLayout.LayoutParams) memberViewHolder.mLlZan.getLayoutParams();
        int dp5 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_5);
        //头像与发布内容的距离
        int topMargin = dp5;
        // Without post text the avatar sits lower, with a top margin of 3 * dp5 instead of dp5.
        if (TextUtils.isEmpty(item.getContents())) {
            memberViewHolder.mTvShareMessage.setVisibility(View.GONE);
            topMargin = 3 * dp5;
        } else {
            memberViewHolder.mTvShareMessage.setVisibility(View.VISIBLE);
            memberViewHolder.mTvShareMessage.setText(item.getContents());
        }

        //是否显示车仓标记
        //显示与头像的距离
        int bottomMargin = dp5 * 2;
        //默认一个点赞与车仓标记间隔标准
        int toBottomMargin = dp5 * 2;

        /**
         * 车仓信息的显示逻辑
         * 1.车仓信息不为空则显示车仓标签
         * 2.根据1的情况动态调整头像和点赞布局的margin
         * 3.有gid或品牌为空时显示自己车仓标签，否则显示品牌车仓
         */
        //是否有车仓信息
        boolean hasCarInfo = !TextUtils.isEmpty(item.getCar_name());
        //是否是自己车仓
        boolean isUserCar = !TextUtils.isEmpty(item.getGid()) || hasCarInfo && TextUtils.isEmpty(item.getBrand())? true : false;
        //车仓信息
        memberViewHolder.mVehicleInfo.setVisibility(hasCarInfo ? View.VISIBLE : View.GONE);

        // isUserCar is true when a gid is present, or when there is a car name but no brand; it
        // shows the vehicle flag and uses bg_car_un_userinfo, otherwise bg_car_userinfo. With the
        // tag shown, the avatar's bottom margin drops to dp5 and the like row's to 0. Example with
        // dp5 = 10 px and no post text: the avatar margins are 20, 30, 20, 10 and the like row's
        // are 0, 0, 20, 0; without the tag both bottom margins would be 20.
        if (hasCarInfo) {
            //车仓名称
            memberViewHolder.mTvCarBrand.setText(item.getCar_name());
            //车仓logo
            memberViewHolder.mIvVehicleFlag.setVisibility(isUserCar ? View.VISIBLE : View.GONE);
            //车仓背景
            memberViewHolder.mVehicleInfo.setBackgroundResource(isUserCar ? R.drawable.bg_car_un_userinfo : R.drawable.bg_car_userinfo);
            //头像显示与车仓标记的距离
            bottomMargin = dp5;
            /*点赞与车仓标记*/
            //点赞显示与车仓标记的距离
            toBottomMargin = 0;
        }
        // 头像 TopMargin 发布内容与头像的距离
        headParams.setMargins(2 * dp5, topMargin, 2 * dp5, bottomMargin);
        memberViewHolder.mIvUserHead.setLayoutParams(headParams);
        // 点赞 BottomMargin 点赞与车仓标记的距离
        zanParams.setMargins(0, 0, 2 * dp5, toBottomMargin);
        memberViewHolder.mLlZan.setLayoutParams(zanParams);


        // Listeners capture the item and position from this bind. The card and vehicle tag report
        // onItemClick, the like row reports onItemZanClick, and both the avatar and the name
        // report onSkipToUserDetail. With no listener set, taps do nothing.
        memberViewHolder.mShareItem.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item, position);
            }
        });
        memberViewHolder.mLlZan.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemZanClick(position);
            }
        });
        memberViewHolder.mIvUserHead.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onSkipToUserDetail(item);
            }
        });
        memberViewHolder.mTvUserName.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onSkipToUserDetail(item);
            }
        });
        memberViewHolder.mVehicleInfo.setOnClickListener((v) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(item, position);
            }

        });
    }

    /*
     *   点赞数转换
     */
    private String getNumStr(int likeNums) {
        // Counts of 10000 and up are shown in units of w plus one truncated digit. For example,
        // 12345 gives 1w2, 10500 gives 1w because its digit is 0, and 9999 stays 9999.
        if (likeNums >= 10000) {
            int firstNum = likeNums / 10000;
            int decimalNum = (likeNums % 10000) / 1000;
            if (decimalNum == 0) {
                return firstNum + "w";
            }

            return firstNum + "w" + decimalNum;
        }

        return String.valueOf(likeNums);
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return mList.size();
    }

    /**
     * Caches each card's views, looked up once per inflated item.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {
        View mShareItem;
        ImageView mIvShareImg;
        ImageView mIvPlayVideo;
        TextView mTvShareMessage;
        EaseImageView mIvUserHead;
        TextView mTvUserName;
        ImageView mIvVehicleFlag;
        TextView mTvCarBrand;
        LinearLayout mLlZan;
        ImageView mIvZanImg;
        TextView mTvZanNumber;
        View mVehicleInfo;

        public MemberViewHolder(View itemView) {
            super(itemView);
            mShareItem = itemView.findViewById(R.id.share_item);
            mIvShareImg = itemView.findViewById(R.id.iv_share_img);
            mIvPlayVideo = itemView.findViewById(R.id.iv_video_play);
            mTvShareMessage = itemView.findViewById(R.id.tv_share_message);
            mIvUserHead = itemView.findViewById(R.id.iv_user_head);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mVehicleInfo = itemView.findViewById(R.id.rl_vehicle_info);
            mIvVehicleFlag = itemView.findViewById(R.id.iv_vehicle_flag);
            mTvCarBrand = itemView.findViewById(R.id.tv_car_brand);
            mLlZan = itemView.findViewById(R.id.ll_zan);
            mIvZanImg = itemView.findViewById(R.id.iv_zan_img);
            mTvZanNumber = itemView.findViewById(R.id.tv_zan_number);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(ShareInforStaggeredIData.DataBean dateBean, int position);

        void onItemZanClick(int position);

        void onSkipToUserDetail(ShareInforStaggeredIData.DataBean dateBean);
    }

    /**
     * Replaces any previous listener; passing null turns off click callbacks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
