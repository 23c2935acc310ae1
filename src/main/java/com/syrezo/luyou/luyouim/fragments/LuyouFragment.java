/*
 * Shows recommended users as a swipeable card stack and turns a left swipe, or the like button,
 * into a friend request. After the view is created, initViews wires the cover and buttons,
 * initCard binds the card swipe helper and its listeners, and getData loads the cards from the
 * server into the adapter. Adding a friend first checks visitor mode and a daily limit for non-VIP
 * users. It then sends the request through the friendship presenter, bumps the count in
 * BaseApplication.addFriendNumber and reports the add to the server. The presenter reports the
 * result back through onAddFriend.
 */
package com.syrezo.luyou.luyouim.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.luyouim.AddFriendTime;
import com.syrezo.luyou.common.model.luyouim.Luyou;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipManageView;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.LuyouFriendAdapter;
import com.tencent.imsdk.friendship.TIMFriendStatus;

import me.yuqirong.cardswipelayout.CardConfig;
import me.yuqirong.cardswipelayout.CardItemTouchHelperCallback;
import me.yuqirong.cardswipelayout.CardLayoutManager;
import me.yuqirong.cardswipelayout.CardRecyclerView;
import me.yuqirong.cardswipelayout.OnSwipeListener;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class LuyouFragment extends BaseFragment implements FriendshipManageView {

    private CardRecyclerView mRecyclerView;
    private LuyouFriendAdapter mAdapter;
    private View mView;
    private FriendshipManagerPresenter mFriendshipManagerPresenter;
    private LinearLayout mLuyouCover;
    private ImageView mIvToBuyVip;
    private static final String TAG = LuyouFragment.class.getSimpleName();
    /**
     * Tip view shown when no recommendations could be loaded; getData and its failure path toggle
     * it.
     */
    private View mRlGetRecommondTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fragment keeps the inflated root so other code in the fragment can reach it after
        // onCreateView returns.
        mView = inflater.inflate(R.layout.fragment_luyou, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        mRecyclerView = view.findViewById(R.id.luyou_rv);
        mAdapter = new LuyouFriendAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        mFriendshipManagerPresenter = new FriendshipManagerPresenter(this);
        mLuyouCover = view.findViewById(R.id.luyou_cover);
        mIvToBuyVip = view.findViewById(R.id.iv_to_buy_vip);
        // The flag lives in shared preferences, so the showCover event is posted only the first
        // time this view is built after the flag is cleared, not on every visit.
        if (!SharedPreferencesUtils.getBoolean("sp_key_show_cover")) {
            SharedPreferencesUtils.putBoolean("sp_key_show_cover", true);
            EventBus.getDefault().post(new EventBusConflag.RefreshMainEvent("showCover"));
        }
        // Tapping anywhere on the cover dismisses it; the VIP image also dismisses it before
        // routing to the purchase screen, so the cover is not left up behind that screen.
        mLuyouCover.setOnClickListener(v -> mLuyouCover.setVisibility(View.GONE));
        mIvToBuyVip.setOnClickListener(v -> {
            mLuyouCover.setVisibility(View.GONE);
            ARouter.getInstance().build("/users/vippurchase").navigation();
        });
        mRlGetRecommondTip = view.findViewById(R.id.rl_get_recommond_tip);
        initCard();
        getData();
    }

    /**
     * The touch callback is built from the recycler view, its adapter and the list from
     * mAdapter.getData(); the layout manager takes the same ItemTouchHelper, so both must exist
     * before attachToRecyclerView.
     */
    private void initCard() {
        //ItemTouchHelper
        CardItemTouchHelperCallback cardCallback = new CardItemTouchHelperCallback<>(mRecyclerView,
                mRecyclerView.getAdapter(), mAdapter.getData());
        final ItemTouchHelper touchHelper = new ItemTouchHelper(cardCallback);
        //LayoutManager
        CardLayoutManager layoutManager = new CardLayoutManager(mRecyclerView, touchHelper);
        mRecyclerView.setLayoutManager(layoutManager);
        //touchHelper和RecyclerView绑定起来
        touchHelper.attachToRecyclerView(mRecyclerView);
        // Only onSwiped acts; a right swipe only dismisses the card, and the swiping and cleared
        // hooks do nothing.
        cardCallback.setOnSwipedListener(new OnSwipeListener<Luyou.DataBean>() {
            @Override
            public void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction) {

            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, Luyou.DataBean dataBean, int direction) {
                if (direction == CardConfig.SWIPED_LEFT) {
                    // Visitor mode counts as on when the key was never stored, so a user who never
                    // logged in is sent to the register tip instead of adding a friend.
                    if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                        ((BaseActivity) getActivity()).navToRegisterTip();
                    } else {
                        // A vip value of "0" marks a non-VIP user; with the shared counter at 3 or
                        // more, no request is sent, the toast explains the three-per-day limit and
                        // the VIP cover is shown. For example, after three adds the counter is 3,
                        // so the fourth left swipe stops here.
                        if ("0".equals(UserManager.getInstance().getUserInfo().getVip()) && BaseApplication.addFriendNumber >= 3) {
                            ToastUtil.showMessage(getActivity(), "普通用户每日只可添加三个好友");
                            showVipCover();
                            return;
                        }
                        // The user id is turned into a string by concatenation; the request
                        // carries a fixed greeting, and the outcome arrives later in onAddFriend.
                        mFriendshipManagerPresenter.addFriend(dataBean.getUser_id() + "", "", "", "来自路友的朋友");
                        // The counter goes up as soon as the request is sent, before the server
                        // answers, so a failed request still uses up one of the daily adds.
                        BaseApplication.addFriendNumber++;
                        addFriendTimeUp();
                    }
                }
            }


            @Override
            public void onSwipedClear() {

            }
        });
        // The buttons drive the same swipe path as a finger: like becomes a left swipe and so
        // reaches onSwiped with its visitor and limit checks, while hate becomes a right swipe.
        mAdapter.setListener(new LuyouFriendAdapter.ActionListener() {
            @Override
            public void onLike() {
                // This check runs before any card moves, so a visitor's card stays in the stack;
                // onSwiped would check the same key again.
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                    ((BaseActivity) getActivity()).navToRegisterTip();
                } else {
                    cardCallback.handleCardSwipe(ItemTouchHelper.LEFT, 200);
                }
            }

            @Override
            public void onHate() {
                cardCallback.handleCardSwipe(ItemTouchHelper.RIGHT, 200);
            }
        });
    }

    /**
     * Only shows the cover; it is hidden again by the cover's own tap handlers.
     */
    private void showVipCover() {
        mLuyouCover.setVisibility(View.VISIBLE);
    }

    /**
     * Reports each friend add to the server with the current user's id and token; the reply is
     * only passed to the base callback and changes nothing here.
     */
    private void addFriendTimeUp() {
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).addFriend(
                UserManager.getInstance().getUserInfo().getId(),
                UserManager.getInstance().getUserInfo().getLuyou_token()).enqueue(new ResultCallback<AddFriendTime>() {
            @Override
            protected void onSuccess(AddFriendTime addFriendTime) {
                super.onSuccess(addFriendTime);
            }
        });
    }

    /**
     * Loads the recommendation list under a loading dialog; every outcome hides the dialog again.
     */
    private void getData() {
        showLoadingDialog();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getLuyou(
                UserManager.getInstance().getUserInfo().getId(),
                UserManager.getInstance().getUserInfo().getLuyou_token(), "1").enqueue(new ResultCallback<Luyou>() {
            @Override
            protected void onSuccess(Luyou luyou) {
                super.onSuccess(luyou);
                hideLoadingDialog();
                // A null body, null data or empty list all count as no recommendations and show
                // the tip instead of touching the adapter.
                if (luyou == null || luyou.getData() == null || luyou.getData().isEmpty()) {
                    mRlGetRecommondTip.setVisibility(View.VISIBLE);
                } else {
                    mRlGetRecommondTip.setVisibility(View.GONE);
                    mAdapter.setData(luyou.getData());
                }
            }

            @Override
            public void onFailure(Call<Luyou> call, Throwable t) {
                super.onFailure(call, t);
                LogUtils.e(TAG, "getLuyouData  onFailure");
                // A plain network failure shows the tip as well, while the two other failure
                // callbacks only log and close the dialog, leaving the tip as it was.
                mRlGetRecommondTip.setVisibility(View.VISIBLE);
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<Luyou> response) {
                super.onResponseFailure(response);
                LogUtils.e(TAG, "getLuyouData  onResponseFailure");
                hideLoadingDialog();
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                LogUtils.e(TAG, "getLuyouData  onRequestFailure");
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onDelFriend(int code) {

    }

    /**
     * Maps the IM SDK's add-friend status to a toast: success means already added, pending means
     * the request was sent and awaits approval, and any other code shows the error text.
     */
    @Override
    public void onAddFriend(int code) {
        switch (code) {
            case TIMFriendStatus.TIM_FRIEND_STATUS_SUCC:
                getToastShow(getResources().getString(R.string.add_friend_added));
                break;
            case TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING:
                getToastShow(getResources().getString(R.string.add_friend_succeed));
                break;
            default:
                getToastShow(getResources().getString(R.string.add_friend_error));
        }

    }

    /**
     * Public so a parent can reload the cards filtered by sex; it opens the dialog on the hosting
     * activity, replaces the adapter data on success and only logs on the failure paths, with no
     * change to the tip view.
     */
    public void filterSex(String sex) {
        ((BaseActivity) getActivity()).showLoadingDialog();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).filterSex(
                UserManager.getInstance().getUserInfo().getId(),
                UserManager.getInstance().getUserInfo().getLuyou_token(),
                sex, "1").enqueue(new ResultCallback<Luyou>() {
            @Override
            protected void onSuccess(Luyou luyou) {
                super.onSuccess(luyou);
                mAdapter.setData(luyou.getData());
                LogUtils.e(TAG, "getLuyouData  onSuccess");
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<Luyou> call, Throwable t) {
                super.onFailure(call, t);
                LogUtils.e(TAG, "getLuyouData  onFailure");
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<Luyou> response) {
                super.onResponseFailure(response);
                LogUtils.e(TAG, "getLuyouData  onResponseFailure");
                hideLoadingDialog();
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                LogUtils.e(TAG, "getLuyouData  onRequestFailure");
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onChangeGroup(int code, String desc) {

    }

    /**
     * Reloads the list from the server, so cards already swiped away come back if the server still
     * returns them.
     */
    @Override
    public void refreshData() {
        getData();
    }

}
