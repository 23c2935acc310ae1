/*
 * Binds the card for each recommended user. A card shows nickname, avatar, sex and VIP icons, the
 * first car's name and logo, a photo banner or single round avatar, and a row of labels. setData
 * copies incoming data into the adapter's own list. Like and hate taps on any card go to the
 * single ActionListener without the card's position or data, so the listener must work out which
 * user is meant. Each bind builds a fresh vertical layout manager and LuyouUserLabelAdapter for
 * the labels, and that adapter loops them when there are more than four.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ms.banner.Banner;
import com.syrezo.luyou.common.model.luyouim.Luyou;
import com.syrezo.luyou.common.utils.CustomViewHolder;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.common.views.LuyouLabelRecyclerView;
import com.syrezo.luyou.luyouim.R;

import java.util.ArrayList;
import java.util.List;

public class LuyouFriendAdapter extends RecyclerView.Adapter<LuyouFriendAdapter.MemberHolder> {

    /**
     * Starts empty so getItemCount and onBindViewHolder work before setData is called;
     * setData(null) can later make it null.
     */
    private List<Luyou.DataBean> data = new ArrayList<>();
    private Context mContext;
    /**
     * Must be set before any card's like or hate area is tapped, because the click handlers call
     * it directly.
     */
    private ActionListener mListener;

    public LuyouFriendAdapter(Context context) {
        mContext = context;
    }

    /**
     * A non-null list is copied into the adapter's own list, so later changes to the caller's list
     * don't appear until setData is called again. Null clears the data, and getItemCount then
     * returns 0.
     */
    public void setData(List<Luyou.DataBean> data) {
        if (data != null) {
            // Recreates the backing list if an earlier setData(null) cleared it.
            if (this.data == null) {
                this.data = new ArrayList<>();
            }
            this.data.clear();
            this.data.addAll(data);
        } else {
            this.data = data;
        }
        notifyDataSetChanged();
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Returns the backing list itself, or null after setData(null); changes made through it appear
     * after the next notify.
     */
    public List<Luyou.DataBean> getData() {
        return data;
    }

    /**
     * Called on every bind that has labels, so each row gets a new layout manager and label
     * adapter instead of reusing the holder's previous ones.
     */
    private LinearLayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
    }

    private LuyouUserLabelAdapter getLuyouLabelAutoPollAdapter() {
        return new LuyouUserLabelAdapter(mContext);
    }

    @Override
    public MemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout attributes are not resolved
        // against the list.
        View view = LayoutInflater.from(mContext).inflate(R.layout.luyou_item, null);
        return new MemberHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberHolder memberHolder, int position) {
        Luyou.DataBean dataBean = data.get(position);
        if (dataBean != null) {
            // Only the first car is shown; a null or empty car list leaves the name and logo as
            // empty strings.
            List<Luyou.DataBean.CarsBean> cars = dataBean.getCars();
            String carName = "";
            String carIconUrl = "";
            if (cars != null && dataBean.getCars().size() > 0) {
                carName = dataBean.getCars().get(0).getName();
                carIconUrl = dataBean.getCars().get(0).getCarLogo();
            }
            // The car-info block is hidden only when there is no logo, no car name and no gid; any
            // one of them keeps it visible.
            if (TextUtils.isEmpty(carIconUrl) && TextUtils.isEmpty(carName) && TextUtils.isEmpty(dataBean.getGid())) {
                memberHolder.mUserCarInfo.setVisibility(View.GONE);
            } else {
                memberHolder.mUserCarInfo.setVisibility(View.VISIBLE);
            }
            memberHolder.mTvUserName.setText(dataBean.getNickname());
            if (TextUtils.isEmpty(carIconUrl)) {
                memberHolder.mIvCarAvatar.setVisibility(View.GONE);
            } else {
                memberHolder.mIvCarAvatar.setVisibility(View.VISIBLE);
                // The logo path is appended to a fixed base address and loaded with a car
                // placeholder image.
                GlideUtil.loadUrltoImgWithPlaceHolder(mContext, "http://cdn.example/" + carIconUrl, R.drawable.ic_car_placeholder, memberHolder.mIvCarAvatar);
            }
            Glide.with(mContext).load("http://cdn.example/" + dataBean.getAvatar()).into(memberHolder.mIvUserAvatar);
            // Two or more photos drive the banner, whose pages come from CustomViewHolder(2) and
            // which has swiping turned off. With fewer photos the banner is hidden and the round
            // avatar shows the user's avatar instead. INVISIBLE rather than GONE keeps both views'
            // space reserved, so the card does not shift between the two cases.
            List phones = dataBean.getPhones();
            if (phones.size() >= 2) {
                memberHolder.mBanner.setVisibility(View.VISIBLE);
                memberHolder.mIvRivAvatar.setVisibility(View.INVISIBLE);
                memberHolder.mBanner.setPages(phones, () -> {
                    return new CustomViewHolder(2);
                }).setViewPagerIsScroll(false).start();
            } else {
                memberHolder.mBanner.setVisibility(View.INVISIBLE);
                memberHolder.mIvRivAvatar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load("http://cdn.example/" + dataBean.getAvatar()).into(memberHolder.mIvRivAvatar);
            }

            if (phones.size() >= 2) {
                memberHolder.mBanner.setVisibility(View.VISIBLE);
                memberHolder.mIvRivAvatar.setVisibility(View.INVISIBLE);
                memberHolder.mBanner.setPages(phones, () -> {
                    return new CustomViewHolder(2);
                }).setViewPagerIsScroll(false).start();
            } else {
                memberHolder.mBanner.setVisibility(View.INVISIBLE);
                memberHolder.mIvRivAvatar.setVisibility(View.VISIBLE);
                Glide.with(mContext).load("http://cdn.example/" + dataBean.getAvatar()).into(memberHolder.mIvRivAvatar);
            }
            // A vip value of 2 selects the vip_month drawable and 1 the vip_year one; any other
            // value hides the icon.
            if (dataBean.getVip() == 2) {
                memberHolder.mIvVipImg.setVisibility(View.VISIBLE);
                memberHolder.mIvVipImg.setImageResource(R.drawable.ic_luyou_vip_month);
            } else if (dataBean.getVip() == 1) {
                memberHolder.mIvVipImg.setVisibility(View.VISIBLE);
                memberHolder.mIvVipImg.setImageResource(R.drawable.ic_luyou_vip_year);
            } else {
                memberHolder.mIvVipImg.setVisibility(View.GONE);
            }
            // Sex 1 and 2 pick the male and female icons; other values leave whatever icon a
            // recycled holder last showed.
            if (dataBean.getSex() == 1) {
                memberHolder.mIvUserSex.setImageResource(R.mipmap.male_icon);
            } else if (dataBean.getSex() == 2) {
                memberHolder.mIvUserSex.setImageResource(R.mipmap.female_icon);
            }
            if (dataBean.getCars() != null && dataBean.getCars().size() > 0) {
                memberHolder.mTvCarType.setVisibility(View.VISIBLE);
                // The first car's name fills the formatted string resource, so a car with no name
                // yields an empty placeholder in the text.
                memberHolder.mTvCarType.setText(String.format(mContext.getResources().getString(R.string.luyou_user_car_info_tip), carName));
            } else {
                memberHolder.mTvCarType.setVisibility(View.GONE);
            }
            // The vehicle flag is shown only when a gid is present.
            if (TextUtils.isEmpty(dataBean.getGid())) {
                memberHolder.mTvVehicleFlag.setVisibility(View.GONE);
            } else {
                memberHolder.mTvVehicleFlag.setVisibility(View.VISIBLE);
            }
            // Both handlers are rebound on each bind, but neither passes the row, so the listener
            // is not told which card was tapped.
            memberHolder.mLlLuyouLeft.setOnClickListener(v -> {
                mListener.onLike();
            });
            memberHolder.mLlLuyouRight.setOnClickListener(v -> {
                mListener.onHate();
            });
            // With more than four labels, start() is called on the list to scroll automatically,
            // which pairs with LuyouUserLabelAdapter reporting an endless item count in that case.
            if (dataBean.getLabels() != null && dataBean.getLabels().size() > 0) {
                memberHolder.mLableList.setVisibility(View.VISIBLE);
                memberHolder.mLableList.setLayoutManager(getLayoutManager());
                LuyouUserLabelAdapter luyouLabelAutoPollAdapter = getLuyouLabelAutoPollAdapter();
                memberHolder.mLableList.setAdapter(luyouLabelAutoPollAdapter);
                // more than four labels scroll automatically
                if (dataBean.getLabels().size() > 4) {
                    memberHolder.mLableList.start();
                }
                // Labels are handed over after the adapter is attached and started; setLabelsBeans
                // notifies the change so the list fills then.
                luyouLabelAutoPollAdapter.setLabelsBeans(dataBean.getLabels());
            } else {
                memberHolder.mLableList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Receives taps from the left (like) and right (hate) areas of every card.
     */
    public interface ActionListener {
        void onLike();

        void onHate();
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        View mUserCarInfo;
        TextView mTvCarType;
        TextView mTvUserName;
        TextView mTvVehicleFlag;
        View mLlLuyouLeft;
        View mLlLuyouRight;

        ImageView mIvAvatar;//撞车头像
        ImageView mIvUserAvatar;//用户自己的头像
        ImageView mIvVipImg;//会员图标
        ImageView mIvUserSex;//用户性别
        ImageView mIvRivAvatar;  //圆形头像

        CircleImageView mIvCarAvatar; //车标
        LuyouLabelRecyclerView mLableList; //标签框
        Banner mBanner;

        public MemberHolder(View itemView) {
            super(itemView);
            mUserCarInfo = itemView.findViewById(R.id.rl_user_car_info);
            mLlLuyouLeft = itemView.findViewById(R.id.luyou_left_ll);
            mLlLuyouRight = itemView.findViewById(R.id.luyou_right_ll);
            mTvCarType = itemView.findViewById(R.id.luyou_item_car_type);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mTvVehicleFlag = itemView.findViewById(R.id.tv_vehicle_flag);

            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mIvUserAvatar = itemView.findViewById(R.id.iv_user_avatar);
            mIvVipImg = itemView.findViewById(R.id.iv_vip_img);
            mIvUserSex = itemView.findViewById(R.id.iv_user_sex);
            mIvRivAvatar = itemView.findViewById(R.id.iv_riv_avatar);
            mIvCarAvatar = itemView.findViewById(R.id.iv_car_avatar);
            mLableList = itemView.findViewById(R.id.lable_ll);
            mBanner = itemView.findViewById(R.id.banner);
        }
    }
}
