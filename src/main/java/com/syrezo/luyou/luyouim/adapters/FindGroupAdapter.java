/*
 * Fills a RecyclerView for discovering groups. List index 0 is always an empty placeholder bean,
 * drawn as a create-group button, and the groups follow it. Tapping a group outside visitor mode
 * either joins a free-join group at once or opens an inline FindItemPopLayout to confirm. The open
 * popup is tracked by isPopShow, mItemPopLayout and mPosition, and opening one on another row
 * hides the previous one through the layout manager. Joins go through
 * GroupManagerPresenter.applyJoinGroup. On success a free-join group is removed from the list and
 * a bottom toast is shown.
 */
package com.syrezo.luyou.luyouim.adapters;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.luyouim.FindGroupListBean;
import com.syrezo.luyou.common.presentation.presenter.GroupManagerPresenter;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.TimeUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.views.FindItemPopLayout;
import com.tencent.imsdk.TIMCallBack;

import java.util.ArrayList;
import java.util.List;

public class FindGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "FindGroupAdapter";

    /**
     * The view-type ids. getItemViewType returns TOP_BTN only for position 0.
     */
    public static final int TOP_BTN = 1;
    public static final int GROUP_ITEM = 2;
    /**
     * Groups with at least this many members are treated as full, and no join is offered.
     */
    private static int MAX_MEMBER_COUNT = 200;

    private Context mContext;

    /**
     * Index 0 holds the placeholder for the top button, so an adapter position is also the list
     * index of its group.
     */
    private List<FindGroupListBean.DataBean> mDataBeanList = new ArrayList<>();
    /**
     * Member count from which a group is flagged hot. It stays 0 until setHot is called, so until
     * then every group that isn't new is flagged hot.
     */
    private int mHot;
    private CreatGroupBtnIn mCreatGroupBtnIn;
    private LinearLayoutManager linearLayoutManager;
    /**
     * isPopShow is true while a popup is open, and mItemPopLayout is that popup's layout.
     * mPosition is the last tapped position. Binding uses the last two to restore the popup on
     * recycled rows.
     */
    private boolean isPopShow = false;
    public FindItemPopLayout mItemPopLayout;
    private int mPosition;

    public FindGroupAdapter(Context context, LinearLayoutManager layoutManager) {
        this.mContext = context;
        this.linearLayoutManager = layoutManager;
        // Adds the placeholder so that position 0 exists before any data arrives.
        mDataBeanList.add(0, new FindGroupListBean.DataBean());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only produces these two.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (viewType == TOP_BTN) {
            View topView = mInflater.inflate(R.layout.find_group_btn_item, null);
            holder = new TopHolder(topView);
        }

        if (viewType == GROUP_ITEM) {
            View groupItem = mInflater.inflate(R.layout.find_group_item, null);
            holder = new MemberHolder(groupItem);
        }
        return holder;
    }

    /**
     * Replaces every group. The placeholder is re-added first, so groups again start at index 1.
     */
    public void setDataBeanList(List<FindGroupListBean.DataBean> dataBeanList) {
        mDataBeanList.clear();
        mDataBeanList.add(0, new FindGroupListBean.DataBean());
        mDataBeanList.addAll(dataBeanList);
        notifyDataSetChanged();
    }

    public void addDataBeanList(List<FindGroupListBean.DataBean> dataBeanList) {
        // start is the old count including the placeholder. With 10 groups it is 11, the index
        // right after the last group.
        int start = getItemCount();
        mDataBeanList.addAll(dataBeanList);
        notifyItemRangeInserted(start, dataBeanList.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberHolder) {

            FindGroupListBean.DataBean dataBean = mDataBeanList.get(position);
            String currentTimeInString = TimeUtil.getCurrentTimeInString();
            String group_create_at = dataBean.getGroup_create_at();
            // Whole days between now and the group's creation time, cut down to int.
            int distanceDay = (int) TimeUtil.getDataDays(currentTimeInString, group_create_at);
            int muberNum = dataBean.getUserCount();
            int applyjoin = dataBean.getApplyjoin();//1为自由加群
            MemberHolder memberHolder = (MemberHolder) holder;
            // A recycled holder shows its popup only if it is the open popup and its position
            // matches mPosition, so rebinding doesn't leave stale popups visible.
            memberHolder.itemPopLayout.setVisibility(memberHolder.itemPopLayout == mItemPopLayout && mPosition == position ? View.VISIBLE : View.GONE);
            // Avatars fill in reverse: the first user goes to memberAvatarImg3. With 2 users, img3
            // and img2 load avatars and img1 turns gray. With no users, none of the three images
            // is touched.
            final ImageView[] imgListe = {memberHolder.memberAvatarImg3, memberHolder.memberAvatarImg2, memberHolder.memberAvatarImg1};

            if (!dataBean.getUser().isEmpty()) {
                for (int i = 0; i < imgListe.length; i++) {
                    if (i < dataBean.getUser().size()) {
                        FindGroupListBean.DataBean.UserBean userBean = dataBean.getUser().get(i);
                        String avatar = "http://image.cdn.example/" + userBean.getAvatar();
                        GlideUtil.loadUrltoImg(avatar, imgListe[i]);
                    } else {
                        imgListe[i].setImageResource(R.color.colorGray9);
                    }
                }
            }

            GlideUtil.loadUrltoImg(dataBean.getGroup_avatar(), memberHolder.groupAvatarImg);
            GlideUtil.loadUrltoImg("http://image.cdn.example/" + dataBean.getManager_avatar(), memberHolder.ownerAvatarImg);
            memberHolder.memberMuberTt.setText(String.valueOf(muberNum));
            memberHolder.ownerNameTt.setText(dataBean.getManager_nickname());
            memberHolder.groupNickTt.setText(dataBean.getTitle());

            //flag type 0正常   1new 2 hot
            int flagType = 0;
            // The new check runs after the hot check, so new wins. For example, a group with 500
            // members created 10 days ago gets flag 1.
            if (muberNum >= mHot) {
                flagType = 2;
            }
            if (distanceDay <= 30) {
                flagType = 1;
            }

            //type 1自由加群 0需要验证；
            if (applyjoin == 1) {
                memberHolder.groupTypeImg.setImageResource(R.drawable.ic_group_type_free);
            } else {
                memberHolder.groupTypeImg.setImageResource(R.drawable.ic_group_type_need);
            }

            if (flagType == 1) {
                memberHolder.groupFlagImg.setVisibility(View.VISIBLE);
                memberHolder.groupFlagImg.setImageResource(R.drawable.ic_creat_new);
            } else if (flagType == 2) {
                memberHolder.groupFlagImg.setVisibility(View.VISIBLE);
                memberHolder.groupFlagImg.setImageResource(R.drawable.ic_creat_hot);
            } else {
                memberHolder.groupFlagImg.setVisibility(View.GONE);
            }

            memberHolder.itemView.setOnClickListener((View view) -> {
                // Visitor mode counts as on when the key is missing. Visitors are sent to the
                // registration tip, and nothing else happens.
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                    ((BaseActivity) mContext).navToRegisterTip();
                    return;
                }
                // Hides the popup still open on a different row before this row takes over
                // mPosition.
                if (isPopShow) {
                    if (mPosition != position) visibilityPop(mPosition);
                }
                mPosition = position;

                FindItemPopLayout itemPopLayout = memberHolder.itemPopLayout;
                // Full groups get a notice and no accept button.
                if (muberNum >= MAX_MEMBER_COUNT) {
                    itemPopLayout.setSelectMessageText("本群太火，已满员了，以后再来看看吧");
                    itemPopLayout.setButtonVisition(View.GONE);
                } else {
                    // Free-join groups are joined at once. The return skips the popup, so the
                    // popup state is left unchanged.
                    if (applyjoin == 1) {
                        applyJoinGroup(dataBean);
                        return;
                    }
                    itemPopLayout.setSelectMessageText("本群需要验证才可加入，申请加入此群吗？");
                    itemPopLayout.setButtonVisition(View.VISIBLE);
                }
                setPopVisibility(itemPopLayout, true, View.VISIBLE);
                // Tapping the popup area itself closes the popup.
                itemPopLayout.setOnClickListener(v -> setPopVisibility(itemPopLayout, false, View.GONE));
                itemPopLayout.setOnPopClickListener(new FindItemPopLayout.OnPopClickListener() {
                    @Override
                    public void OnAgreePopClick() {
                        setPopVisibility(itemPopLayout, false, View.GONE);
                        applyJoinGroup(dataBean);
                    }

                    @Override
                    public void OnRefusePopClick() {
                        setPopVisibility(itemPopLayout, false, View.GONE);
                    }
                });
            });
        }
    }

    /**
     * Keeps isPopShow and mItemPopLayout matched to the popup just shown or hidden. Hiding clears
     * mItemPopLayout, so binding won't reopen that popup.
     */
    public void setPopVisibility(FindItemPopLayout itemPopLayout, boolean isShow, int visibility) {
        isPopShow = isShow;
        mItemPopLayout = isShow ? itemPopLayout : null;
        itemPopLayout.setVisibility(visibility);
    }


    /**
     * Only hides the view. isPopShow and mItemPopLayout are left as they are.
     */
    private void visibilityPop(int position) {
        //加群确认弹窗
        View view = linearLayoutManager.findViewByPosition(position);
        // 已滑出屏幕的条目没有对应的 View
        if (view == null) {
            return;
        }
        view.findViewById(R.id.find_item_pop).setVisibility(View.GONE);
    }

    /**
     * @param bean     需要加群的类
     */
    final void applyJoinGroup(final FindGroupListBean.DataBean bean) {
        // Text sent along with the join request.
        String tip = "来自路友的朋友";
        GroupManagerPresenter.applyJoinGroup(bean.getTencent_id(), tip, new TIMCallBack() {//发送申请
            @Override
            public void onError(int code, String desc) {
                // Failures are only logged; the user sees no message.
                Log.e(TAG, "applyJoinGroup onError: " + desc);
            }

            @Override
            public void onSuccess() {
                // Only free-join groups leave the list once joined. Groups that need approval
                // stay, because the request is still pending.
                if (bean.getApplyjoin() == 1) {
                    removeGroupInfo(bean);
                    showToastTip(R.layout.toast_bottom_show, "入群成功");
                } else {
                    showToastTip(R.layout.toast_bottom_show, "申请已发送");
                }
            }
        });
    }

    /**
     * Holder for position 0. Taps are forwarded to mCreatGroupBtnIn when one is set.
     */
    public class TopHolder extends RecyclerView.ViewHolder {

        public TopHolder(View view) {
            super(view);
            view.setOnClickListener(view1 -> {//点击创建群
                if (mCreatGroupBtnIn != null) {
                    mCreatGroupBtnIn.onCreateGroupBtn();
                }
            });
        }
    }

    public class MemberHolder extends RecyclerView.ViewHolder {
        public ImageView groupAvatarImg;
        public TextView groupNickTt;
        public TextView groupMessageTt;
        public ImageView groupFlagImg;
        public ImageView groupTypeImg;
        public ImageView memberAvatarImg1;
        public ImageView memberAvatarImg2;
        public ImageView memberAvatarImg3;
        public TextView memberMuberTt;
        public ImageView ownerAvatarImg;
        public TextView ownerNameTt;
        public FindItemPopLayout itemPopLayout;
        public View itemView;

        public MemberHolder(View view) {
            super(view);
            // Holds the same view as RecyclerView.ViewHolder.itemView, which this field hides.
            itemView = view;
            groupAvatarImg = view.findViewById(R.id.find_group_avatar);
            groupNickTt = view.findViewById(R.id.find_group_nick);
            groupMessageTt = view.findViewById(R.id.find_group_message);
            groupFlagImg = view.findViewById(R.id.find_group_flag_img);
            groupTypeImg = view.findViewById(R.id.find_group_type);
            memberAvatarImg1 = view.findViewById(R.id.find_group_friend_img1);
            memberAvatarImg2 = view.findViewById(R.id.find_group_friend_img2);
            memberAvatarImg3 = view.findViewById(R.id.find_group_friend_img3);
            memberMuberTt = view.findViewById(R.id.find_group_muber_tt);
            ownerAvatarImg = view.findViewById(R.id.find_group_owner_avatar);
            ownerNameTt = view.findViewById(R.id.find_group_owner_name);
            itemPopLayout = view.findViewById(R.id.find_item_pop);
        }
    }


    private void removeGroupInfo(FindGroupListBean.DataBean bean) {
        // List.remove(Object) drops the first element equal to bean, and then the whole list is
        // redrawn.
        mDataBeanList.remove(bean);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOP_BTN;
        }
        return GROUP_ITEM;
    }

    @Override
    public int getItemCount() {
        return mDataBeanList == null ? 0 : mDataBeanList.size();
    }

    /**
     * 设置热门数目
     */
    public void setHot(int hot) {
        mHot = hot;
    }


    public interface CreatGroupBtnIn {
        void onCreateGroupBtn();
    }

    public void setCreatGroupBtnIn(CreatGroupBtnIn creatGroupBtnIn) {
        mCreatGroupBtnIn = creatGroupBtnIn;
    }


    /**
     * resLayout must contain a TextView with id tv_toast, which receives the tip text. The toast
     * is shown at the bottom with no offset.
     */
    private void showToastTip(int resLayout, String tip) {
        Toast toast = Toast.makeText(mContext, tip, Toast.LENGTH_SHORT);
        View   view  = LayoutInflater.from(mContext).inflate(resLayout, null);
        ((TextView) (view.findViewById(R.id.tv_toast))).setText(tip);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }
}
