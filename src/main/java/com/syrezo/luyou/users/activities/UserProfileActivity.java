/*
 * Shows one user's profile: photo banner, avatar, name, car, VIP and sex badges, two label groups,
 * and two swappable fragments (shares and trends) under a collapsing app bar. initView binds
 * views, wires refresh and app-bar listeners, reads the "identify" extra and lays out the menu and
 * add/message buttons from the locally cached friendship state. initData then requests the profile
 * over Retrofit and shows the share tab; it relies on identify, which only initView sets. Friend
 * add/delete results return through mFriendshipManageView, and sticky bus events can redo the
 * friendship layout, reload the profile or delete the friend.
 */
package com.syrezo.luyou.users.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.google.android.material.appbar.AppBarLayout;
import com.ms.banner.Banner;
import com.ms.banner.listener.OnBannerClickListener;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.base.BaseAbFragment;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.fragments.ShareReuseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.DeleteUserInfo;
import com.syrezo.luyou.common.model.FriendProfile;
import com.syrezo.luyou.common.model.FriendshipInfo;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.presentation.presenter.FriendshipManagerPresenter;
import com.syrezo.luyou.common.presentation.viewfeatures.FriendshipManageView;
import com.syrezo.luyou.common.umstatis.UMStatisticsUtils;
import com.syrezo.luyou.common.utils.CustomViewHolder;
import com.syrezo.luyou.common.utils.FragmentHelper;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.EaseImageView;
import com.syrezo.luyou.common.views.LuyouRefreshLayout;
import com.syrezo.luyou.common.widget.AppBarStateChangeListener;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.fragments.UserTrendFragment;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.friendship.TIMFriendStatus;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reachable through this router path or through getStartProfile; either way the profile user id
 * must arrive as the "identify" string extra, which initView reads.
 */
@Route(path = "/users/userprofile")
public class UserProfileActivity extends BaseAbActivity implements View.OnClickListener {

    /**
     * Overlay shown only when the profile request answers with code "4004", hidden on any other
     * answer; initViews pads its top by the status bar height so it clears the translucent status
     * bar.
     */
    private RelativeLayout userinfo_startshow;
    private TextView userinfoBannerNumber;
    private Banner userinfoBanner;
    private EaseImageView userHeardImg;
    private TextView userNameTv;
    private ImageView userNameIcImg;
    private ImageView userSexImg;
    private TextView userMessageCarTt;
    private ImageView userVehicleImg;
    private ImageView userVipImg;
    /**
     * Filled by setUserLabels from the profile's labels followed by its personalities.
     */
    private LabelsView userLabels;
    /**
     * Filled by setCareLabels from the profile's answers, excluding values that end in "png".
     */
    private LabelsView carLabels;
    private ImageView shareIv;
    private TextView shareTv;
    private ImageView trendIv;
    private TextView trendTv;

    private AppBarLayout appbar;
    private TextView carPreferTitleTv;
    /**
     * Placeholder texts shown in place of userLabels and carLabels when those groups end up empty.
     */
    private TextView mTvNoUserLabels, mTvNoCarLabels;
    /**
     * userinfoShareSend and userinfoShareUnSend are two buttons that both call selectedAddToChat;
     * fixFriendShip gives both the same text and icon state, and a pending friend request greys
     * and disables both.
     */
    private LinearLayout userinfoShare, userinfoTrend, userinfoShareSend, userinfoShareUnSend;
    private ImageView userAddIv;
    private TextView userAddTv;
    private ImageView userAddUnIv;
    private TextView userAddUnTv;

    /**
     * Recoloured by setInItBar as the app bar expands or collapses.
     */
    private View share_user_mes_root;
    private TextView ttUserTitleName;
    private ImageView imgUserTitleMenu;
    private LuyouRefreshLayout mRefreshLayout;
    /**
     * Fragment that pull-to-refresh forwards to; clickUserShare and clickTrendLL set it when they
     * show their tab.
     */
    private BaseAbFragment current;

    private View rlVhicleInfo;
    /**
     * Set once in initView from the local friendship cache; selectedAddToChat uses it to choose
     * between opening a chat and sending a friend request. fixFriendShip calls from bus events
     * take their own flag and leave this field unchanged.
     */
    private boolean isFriend;
    private FriendshipManagerPresenter mFriendshipManagerPresenter;

    /**
     * Id of the profile being shown, kept as a string; fixFriendShip compares it with the
     * signed-in user's id and also parses it as an int.
     */
    private String identify;
    /**
     * Cached in initRefresh so the app-bar offset listener can recolour the status bar on every
     * scroll.
     */
    private Window window;
    /**
     * Fraction of the app bar's scroll range currently collapsed, from 0 (fully expanded) to 1
     * (fully collapsed).
     */
    private float percentage;
    /**
     * Created eagerly; getListener recreates it if it has been cleared.
     */
    private OnBannerClickListener mListener = new MyBannerClickListener();

    public OnBannerClickListener getListener() {
        if (mListener == null) {
            mListener = new MyBannerClickListener();
        }
        return mListener;
    }

    /**
     * 打开指定用户的资料页
     *
     * @param context
     * @param identify 用户 id
     */
    public static void getStartProfile(Context context, String identify) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra("identify", identify);
        context.startActivity(intent);
    }

    @Override
    public void initTitleToolBar() {
        // The translucent status bar lets the header draw behind it, which is why initViews pads
        // the overlay and the top toolbar by the status bar height.
        super.initTitleToolBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //状态栏和导航栏半透明
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_profile;
    }

    /**
     * Must run before any other setup, since every later step uses these fields; it also assigns
     * mLlBottomTitleBar, share_v, mIncludeTitleMenu and mIncludeTitleName, which are declared
     * further down the class.
     */
    private void initViews() {
        mRefreshLayout = findViewById(R.id.user_profile_refresh);
        userinfoBanner = findViewById(R.id.userinfo_banner);
        userinfoBannerNumber = findViewById(R.id.userinfo_banner_number);
        ttUserTitleName = findViewById(R.id.tt_user_title_name);
        imgUserTitleMenu = findViewById(R.id.img_user_title_menu);

        share_user_mes_root = findViewById(R.id.share_user_mes_root);
        userHeardImg = findViewById(R.id.user_heard_img);
        userNameTv = findViewById(R.id.user_name_tv);
        userNameIcImg = findViewById(R.id.user_name_ic_img);
        userSexImg = findViewById(R.id.iv_sex_flag);
        rlVhicleInfo = findViewById(R.id.rl_vehicle_info);
        userVehicleImg = findViewById(R.id.iv_vehicle_flag);
        userMessageCarTt = findViewById(R.id.user_message_car_tt);
        userVipImg = findViewById(R.id.iv_vip_flag);
        userLabels = findViewById(R.id.user_labels);
        carPreferTitleTv = findViewById(R.id.tt1);
        carLabels = findViewById(R.id.car_labels);
        shareIv = findViewById(R.id.share_iv);
        shareTv = findViewById(R.id.share_tv);
        userinfoShare = findViewById(R.id.userinfo_share);
        trendIv = findViewById(R.id.trend_iv);
        trendTv = findViewById(R.id.trend_tv);
        userinfoTrend = findViewById(R.id.userinfo_trend);
        appbar = findViewById(R.id.appbar);
        userAddIv = findViewById(R.id.user_add_iv);
        userAddTv = findViewById(R.id.user_add_tv);
        userAddUnTv = findViewById(R.id.user_add_untv);
        userAddUnIv = findViewById(R.id.user_add_univ);
        userinfoShareSend = findViewById(R.id.userinfo_share_send);
        userinfoShareUnSend = findViewById(R.id.userinfo_share_unsend);

        mTvNoUserLabels = findViewById(R.id.tv_no_user_labels);
        mTvNoCarLabels = findViewById(R.id.tv_no_car_labels);

        mLlBottomTitleBar = findViewById(R.id.ll_bottom_title_bar);
        share_v = findViewById(R.id.share_v);

        userinfo_startshow = findViewById(R.id.userinfo_startshow);
        userinfo_startshow.setPadding(0, SystemUtil.getStatusBarHeight(this), 0, 0);

        RelativeLayout topToolBar = findViewById(R.id.user_toolbar_include);
        topToolBar.setPadding(0, SystemUtil.getStatusBarHeight(this), 0, 0);
        findViewById(R.id.img_user_title_back).setOnClickListener(this);
        // Found by the same id as imgUserTitleMenu, just as mIncludeTitleName shares its id with
        // ttUserTitleName, so each pair refers to one widget and setting either one changes the
        // same view.
        mIncludeTitleMenu = findViewById(R.id.img_user_title_menu);
        mIncludeTitleName=findViewById(R.id.tt_user_title_name);
        mIncludeTitleMenu.setOnClickListener(this);

        // All these listeners go to onClick, which dispatches on the view id.
        userinfoShare.setOnClickListener(this);
        userinfoTrend.setOnClickListener(this);
        userHeardImg.setOnClickListener(this);

        userinfoShareSend.setOnClickListener(this);
        userinfoShareUnSend.setOnClickListener(this);
    }

    private LinearLayout mLlBottomTitleBar;
    private View share_v;

    /**
     * visb is true when the app bar is collapsed: the header and bottom title bar take the flat
     * gap colour and share_v is hidden; false restores the label colour, the rounded title
     * background and share_v.
     */
    public void setInItBar(boolean visb) {
        if (visb) {
            share_user_mes_root.setBackground(getResources().getDrawable(R.color.title_content_gap_bg));
            mLlBottomTitleBar.setBackground(getResources().getDrawable(R.color.title_content_gap_bg));
            share_v.setVisibility(View.GONE);
        } else {
            share_user_mes_root.setBackground(getResources().getDrawable(R.color.label_content));
            mLlBottomTitleBar.setBackground(getResources().getDrawable(R.drawable.share_userinfo_title_bg));
            share_v.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initView() {
        initViews();
        initRefresh();
        userinfoBanner.setOnBannerClickListener(getListener());
        // Only a fully collapsed bar shows the title name and flat bar styling; the intermediate
        // state is styled the same as fully expanded.
        appbar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state == State.EXPANDED) {

                    setInItBar(false);
                    ttUserTitleName.setVisibility(View.GONE);
                } else if (state == State.COLLAPSED) {

                    setInItBar(true);
                    ttUserTitleName.setVisibility(View.VISIBLE);
                } else {
                    setInItBar(false);
                    ttUserTitleName.setVisibility(View.GONE);
                }
            }
        });
        // mFriendshipManageView is a field initializer, so it already exists when this presenter
        // is built.
        mFriendshipManagerPresenter = new FriendshipManagerPresenter(mFriendshipManageView);
        if (getIntent() != null) {
            identify = getIntent().getStringExtra("identify");
        }
        // Taken from the local FriendshipInfo cache, not from the server; searchFriendById in
        // fixFriendShip runs separately.
        isFriend = FriendshipInfo.getInstance().isFriend(identify);
        fixFriendShip(identify, isFriend);
    }

    /**
     * Besides laying out the buttons, this asks the presenter to search the id. The menu (delete
     * friend) shows only when the id is not the signed-in user, is a friend and parses above 3064:
     * a friend with id "5000" gets the menu, one with id "100" does not. The send button is hidden
     * for the signed-in user or ids below 3064.
     */
    private void fixFriendShip(String identify, boolean isFriend) {
        this.mFriendshipManagerPresenter.searchFriendById(identify);
        this.imgUserTitleMenu.setVisibility(!identify.equals(UserManager.getInstance().getUserInfo().getId())
                && (isFriend
                && Integer.parseInt(identify) >3064) ? View.VISIBLE : View.GONE);

        this.mIncludeTitleMenu .setVisibility(!identify.equals(UserManager.getInstance().getUserInfo().getId())
                && (isFriend
                && Integer.parseInt(identify) >3064) ? View.VISIBLE : View.GONE);

        if(identify.equals(UserManager.getInstance().getUserInfo().getId())||Integer.parseInt(identify) <3064){
            userinfoShareSend.setVisibility(View.GONE);
        }else {
            userinfoShareSend.setVisibility(View.VISIBLE);
        }

        // A friend gets "send message" on both buttons with the add icons hidden. A non-friend who
        // is the signed-in user or has id "1" gets neither button; any other non-friend gets the
        // add icons and "send friend request".
        if (isFriend) {
            userAddIv.setVisibility(View.GONE);
            userAddTv.setText("发送消息");
            userAddUnIv.setVisibility(View.GONE);
            userAddUnTv.setText("发送消息");
        } else {
            if ((identify != null && identify.equals(UserManager.getInstance().getUserInfo().getId()))
                    || (identify != null && identify.equals("1"))) {
                userinfoShareUnSend.setVisibility(View.GONE);
                userinfoShareSend.setVisibility(View.GONE);
            } else {
                userAddIv.setVisibility(View.VISIBLE);
                userAddTv.setText("发送好友请求");
                userAddUnIv.setVisibility(View.VISIBLE);
                userAddUnTv.setText("发送好友请求");
            }
        }
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor in the offset listener
     * below to take effect.
     */
    private void initRefresh() {
        window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (mRefreshLayout != null) {
            // Pull-to-refresh only forwards to the visible fragment; the fragment ends the spinner
            // through the setFinishedRefresh callback registered when it was created.
            mRefreshLayout.setRefreshListener(() -> {

                if (current instanceof ShareReuseFragment) {
                    ((ShareReuseFragment) current).refreshShareData();
                }
                if (current instanceof UserTrendFragment) {
                    ((UserTrendFragment) current).refreshShareData();
                }

            });
        }

        // The cast chooses between AppBarLayout's two addOnOffsetChangedListener overloads, which
        // a bare lambda would make ambiguous. Example: a scroll range of 600 and offset -150 give
        // percentage 0.25, so the status bar alpha is (int)(255 * 0.25) = 63 over colour (22, 23,
        // 29). Pull-to-refresh is enabled only when percentage is exactly 0, so any collapse at
        // all disables it.
        appbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();
            percentage = (float) Math.abs(verticalOffset) / (float) totalScrollRange;
            if (percentage == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.transparent));
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(true);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.argb((int) (255 * percentage), 22, 23, 29));
                }
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sticky delivery means the most recent event of a type reaches this method when the activity
     * registers, not only events posted afterwards; all handling runs on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag event) {
        if (event instanceof EventBusConflag.UpdateFriendShipEvent) {
            EventBusConflag.UpdateFriendShipEvent friendShipEvent = (EventBusConflag.UpdateFriendShipEvent) event;
            if (event != null && !TextUtils.isEmpty(friendShipEvent.getIdentify())) {
                // Always lays out as a non-friend for the event's id, whatever the cached
                // friendship says.
                fixFriendShip(friendShipEvent.getIdentify(), false);
            }
        }
        if (event instanceof EventBusConflag.UpdateUserInfo) {
            getDataUserInfo(identify);
        }
        // Calls delFriend and leaves for the main screen right away, without waiting for
        // onDelFriend to report the result.
        if (event instanceof EventBusConflag.DeleteFrindEvent) {
            if (mFriendshipManagerPresenter != null) {
                mFriendshipManagerPresenter.delFriend(identify);
                ARouter.getInstance().build("/main/main").navigation();
                finish();
            }
        }
    }

    private ImageView mIncludeTitleMenu;
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_user_title_back) {
            finish();
        } else if (v.getId() == R.id.img_user_title_menu) {
            ARouter.getInstance().build("/luyouim/userdeletefriend")
                    .withString("identify", identify)
                    .navigation();
        } else if (v.getId() == R.id.userinfo_share) {
            clickUserShare();
        } else if (v.getId() == R.id.userinfo_trend) {
            clickTrendLL();
        } else if (v.getId() == R.id.userinfo_share_send || v.getId() == R.id.userinfo_share_unsend) {
            selectedAddToChat();
        } else if (v.getId() == R.id.user_heard_img) {
            skipToEditPersonInfo();
        }
    }

    /**
     * 只有本人的资料页才能跳转到修改资料界面
     */
    private void skipToEditPersonInfo() {
        // Compares with UserInfo.getInstance(), while fixFriendShip checks the same thing against
        // UserManager's user info.
        if (UserInfo.getInstance().getId().equals(identify)) {
            Intent intent = new Intent(this, EditPersonInfoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initData() {
        // Shows the share tab by default; clickUserShare creates that fragment on its first call.
        getDataUserInfo(identify);
        clickUserShare();
    }

    private void getDataUserInfo(String id) {
        StringBuffer sb = new StringBuffer();
        sb.append("id:").append(id).append("\n")
                .append("logoMark:").append("1");
        LogUtils.d(TAG, sb.toString());

        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // Sends the profile id, the signed-in user's token, the constant "1" (logged above as
        // logoMark) and the app version name.
        service.getPersonalInfo(id, UserManager.getInstance().getUserInfo().getLuyou_token(), "1", SystemUtil.getVerName()).enqueue(new ResultCallback<PersonInfo>() {
            @Override
            protected void onSuccess(PersonInfo personInfo) {
                super.onSuccess(personInfo);
                // A null body changes nothing on screen. Code "4004" shows the overlay and fills
                // the title with the locally cached friend name, or empty text if there is none,
                // then returns before any other view is filled. Any other code hides the overlay
                // and fills the page.
                if (personInfo != null) {
                    if ("4004".equals(personInfo.getCode())) {
                        userinfo_startshow.setVisibility(View.VISIBLE);
                        FriendProfile profile = FriendshipInfo.getInstance().getProfile(id);
                        mIncludeTitleName.setText(profile != null && !TextUtils.isEmpty(profile.getName()) ? profile.getName() : "");
                        return;
                    }
                    userinfo_startshow.setVisibility(View.GONE);
                    upUserInfoView(personInfo.getData());
                }
            }

            // Neither failure path changes the screen; both only defer to ResultCallback's default
            // handling.
            @Override
            protected void onResponseFailure(Response<PersonInfo> response) {
                super.onResponseFailure(response);

            }

            @Override
            public void onFailure(Call<PersonInfo> call, Throwable t) {
                super.onFailure(call, t);
            }
        });
    }

    /**
     * Fills the header from one profile payload and then, in order, the banner, the user labels
     * and the car-preference labels; a null payload leaves the screen untouched.
     */
    private void upUserInfoView(PersonInfo.DataBean data) {
        if (data == null) {
            return;
        }

        GlideUtil.loadUrltoImg("http://img-host.example/" + data.getAvatar(), userHeardImg);
        userNameTv.setText(!TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "");
        ttUserTitleName.setText(!TextUtils.isEmpty(data.getNickname()) ? data.getNickname() : "");
        boolean isAuthorized = !TextUtils.isEmpty(data.getGid());
        // Only the first car with a non-empty name is shown; when there is none, rlVhicleInfo
        // keeps the visibility set in the layout.
        if (data.getCars() != null && !data.getCars().isEmpty()) {
            for (int i = 0; i < data.getCars().size(); i++) {
                PersonInfo.DataBean.CarsBean carsBean = data.getCars().get(i);
                if (TextUtils.isEmpty(carsBean.getName())) {
                    continue;
                }
                rlVhicleInfo.setVisibility(View.VISIBLE);
                userMessageCarTt.setText(carsBean.getName());

                // Example: an empty gid with brand_id 12 gives false, so the car uses
                // bg_car_userinfo and the flag is hidden; a non-empty gid or brand_id 0 switches
                // to bg_car_un_userinfo and shows the flag.
                isAuthorized = isAuthorized || (carsBean.getBrand_id() == 0);
                rlVhicleInfo.setBackgroundResource(isAuthorized ? R.drawable.bg_car_un_userinfo : R.drawable.bg_car_userinfo);
                userVehicleImg.setVisibility(isAuthorized ? View.VISIBLE : View.GONE);
                break;
            }
        }

        // "2" shows the month badge and "1" the year badge; any other value, including null, hides
        // it.
        if ("2".equals(data.getVip())) {
            userVipImg.setVisibility(View.VISIBLE);
            userVipImg.setImageResource(R.drawable.ic_user_profile_vip_month);
        } else if ("1".equals(data.getVip())) {
            userVipImg.setVisibility(View.VISIBLE);
            userVipImg.setImageResource(R.drawable.ic_user_profile_vip_year);
        } else {
            userVipImg.setVisibility(View.GONE);
        }
        // Only sex values 1 and 2 set an icon; any other value leaves whatever image the view
        // already has.
        if (data.getSex() == 1) {
            userSexImg.setImageResource(R.mipmap.male_icon);
        } else if (data.getSex() == 2) {
            userSexImg.setImageResource(R.mipmap.female_icon);
        }

        initBannerData(data);
        setUserLabels(data.getLabels(), data.getPersonalities());
        setCareLabels(data.getAnswers());
    }

    private void initBannerData(PersonInfo.DataBean data) {
        // When the photo list is empty, the avatar is added to it as a single entry so the banner
        // always has at least one page; this changes the payload's own list.
        final List<PersonInfo.DataBean.PhonesBean> phonesBeans = data.getPhones();
        if (phonesBeans.isEmpty()) {
            PersonInfo.DataBean.PhonesBean phonesBean = new PersonInfo.DataBean.PhonesBean();
            phonesBean.setImg(data.getAvatar());
            phonesBeans.add(phonesBean);
        }
        if (!phonesBeans.isEmpty()) {
            userinfoBanner.setPages(phonesBeans, () -> new CustomViewHolder(3))
                    .setViewPagerIsScroll(true).setAutoPlay(false).start();
            // The counter starts at "1/n" and onPageSelected converts the zero-based position:
            // with 3 photos, position 2 shows "3/3".
            userinfoBannerNumber.setText("1/" + phonesBeans.size());
            userinfoBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (userinfoBannerNumber != null) {
                        userinfoBannerNumber.setText((position + 1) + "/" + phonesBeans.size());
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

    }

    /**
     * Merges label names and then personality names, skipping empty ones. For example, labels
     * ["A", ""] and personalities ["B"] give ["A", "B"]. When both lists are null or empty, the
     * list passed to setLabels is null; when every name is empty, it is an empty list. In both
     * cases the placeholder is shown instead.
     */
    private void setUserLabels(List<PersonInfo.DataBean.LabelsBean> labelsBeanList,
                               List<PersonInfo.DataBean.PersonalTagBean> personalTagBeanList) {
        boolean hasLabels = labelsBeanList != null && !labelsBeanList.isEmpty();
        boolean hasPersonalTag = personalTagBeanList != null && !personalTagBeanList.isEmpty();
        boolean isLabels = hasLabels || hasPersonalTag;
        List<String> labels = isLabels ? (new ArrayList<>()) : null;
        if (hasLabels) {
            int labelsListSize = labelsBeanList.size();
            for (int i = 0; i < labelsListSize; i++) {
                String labelName = labelsBeanList.get(i).getLabel_name();
                if (!TextUtils.isEmpty(labelName)) {
                    labels.add(labelName);
                }
            }
        }
        if (hasPersonalTag) {
            int personListSize = personalTagBeanList.size();
            for (int i = 0; i < personListSize; i++) {
                String tagName = personalTagBeanList.get(i).getName();
                if (!TextUtils.isEmpty(tagName)) {
                    labels.add(tagName);
                }
            }
        }
        boolean isHasLabels = isLabels && labels != null && !labels.isEmpty();
        userLabels.setVisibility(isHasLabels ? View.VISIBLE : View.GONE);
        mTvNoUserLabels.setVisibility(isHasLabels ? View.GONE : View.VISIBLE);
        userLabels.setLabels(labels);


        // Building fresh LayoutParams replaces every rule from the layout file, so the
        // car-preference title sits below whichever of the label view or the placeholder is
        // visible, with 20dp left and top margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (isHasLabels) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.user_labels);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_no_user_labels);
        }
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_20),
                getResources().getDimensionPixelSize(R.dimen.dp_20), 0, 0);
        carPreferTitleTv.setLayoutParams(layoutParams);
    }

    /**
     * Each non-empty answer with pid 1 also has its value loaded as an image into the icon beside
     * the name. Values ending in "png" are left out of the labels, so an answer "x/y.png" with pid
     * 1 becomes the icon and not a label. A null list and a list with no usable values both show
     * the placeholder.
     */
    private void setCareLabels(List<PersonInfo.DataBean.AnswersBean> answersBeans) {
        boolean isLabels = answersBeans != null && !answersBeans.isEmpty();
        List<String> labels = null;

        if (isLabels) {
            labels = new ArrayList<>();
            int answersBeansSize = answersBeans.size();
            for (int i = 0; i < answersBeansSize; i++) {
                String answerLabels = answersBeans.get(i).getValue();
                if (!TextUtils.isEmpty(answerLabels)) {
                    if (1 == answersBeans.get(i).getPid()) {
                        GlideUtil.loadUrltoImg(
                                "http://img-host.example/" + answersBeans.get(i).getValue(), userNameIcImg);
                    }
                    if (!answerLabels.endsWith("png")) {
                        labels.add(answerLabels);
                    }
                }
            }
        }

        boolean isHasLabels = isLabels && labels != null && !labels.isEmpty();
        carLabels.setVisibility(isHasLabels ? View.VISIBLE : View.GONE);
        mTvNoCarLabels.setVisibility(isHasLabels ? View.GONE : View.VISIBLE);
        carLabels.setLabels(labels);


        // As with the user labels, fresh parameters re-anchor the bottom title bar: full width,
        // 45dp tall, below the visible car view, with a 10dp left and 25dp top margin.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_45));
        if (isHasLabels) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.car_labels);
        } else {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_no_car_labels);
        }
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10),
                getResources().getDimensionPixelSize(R.dimen.dp_25), 0, 0);
        mLlBottomTitleBar.setLayoutParams(layoutParams);
    }

    /**
     * Receives the presenter's friend-operation results on behalf of this page; onChangeGroup is
     * left empty.
     */
    private FriendshipManageView mFriendshipManageView = new FriendshipManageView() {
        @Override
        public void onAddFriend(final int code) {
            // Codes 30525, 30515 and 30516 are matched as literals next to the SDK constants;
            // 30515 shows nothing, and every code not listed shows the generic add error.
            switch (code) {
                case TIMFriendStatus.TIM_FRIEND_STATUS_SUCC:
                    getToastShow(getResources().getString(R.string.add_friend_added));
                    break;
                case 30525:
                    getToastShow(getResources().getString(R.string.add_friend_to_blacklist));
                    break;
                // A pending request removes the click listeners from both add buttons and greys
                // them out, so this page can send no second request.
                case TIMFriendStatus.TIM_ADD_FRIEND_STATUS_PENDING:
                    getToastShow(getResources().getString(R.string.add_friend_succeed));
                    userinfoShareSend.setOnClickListener(null);
                    userinfoShareUnSend.setOnClickListener(null);
                    userinfoShareSend.setBackground(getResources().getDrawable(R.drawable.share_userinfo_addfriend_bg_gray));
                    userinfoShareUnSend.setBackground(getResources().getDrawable(R.drawable.share_userinfo_addfriend_bg_gray));

                    break;
                case 30515:
                    // 不做提示
                    break;
                case 30516:
                    getToastShow(getResources().getString(R.string.add_friend_succeed));
                    break;
                default:
                    getToastShow(getResources().getString(R.string.add_friend_error));
                    break;
            }
        }

        @Override
        public void onDelFriend(int code) {
            switch (code) {
                case -1:
                    getToastShow(getResources().getString(R.string.profile_del_fail));
                    break;
                // On success, it posts a DeleteUserInfo for this identify as a C2C conversation on
                // the default bus, records the statistics event, returns RESULT_OK to the caller
                // and finishes. Codes other than -1 and 0 are ignored.
                case 0:
                    DeleteUserInfo deleteUserInfo = new DeleteUserInfo();
                    deleteUserInfo.mIdentify = identify;
                    deleteUserInfo.mType = TIMConversationType.C2C;
                    EventBus.getDefault().post(deleteUserInfo);
                    getToastShow(getResources().getString(R.string.profile_del_succeed));
                    UMStatisticsUtils.onEvent("self_profile_delete_friend_ok");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    mIsCurrPageUnvisiable = true;
                    UserProfileActivity.this.finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onChangeGroup(int code, String name) {
        }
    };


    /**
     * Created on the first clickUserShare and reused after that, so switching tabs only hides and
     * shows it.
     */
    private ShareReuseFragment mTabFragment;

    /**
     * On first use, the fragment is added to the home_frament container with its own refresh
     * disabled, so the outer refresh layout drives it and is stopped through the finish callback.
     * The hide step is queued before show in the same transaction, so this fragment ends up
     * visible. The selected tab then gets its active icon and white text.
     */
    private void clickUserShare() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mTabFragment == null) {
            mTabFragment = ShareReuseFragment
                    .newInstance("self", 0,identify);
            transaction.add(R.id.home_frament, mTabFragment);
            mTabFragment.setEnableRefresh(false);
            mTabFragment.setFinishedRefresh(() -> {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
            });
        }
        current = mTabFragment;

        FragmentHelper.hideFragment(getSupportFragmentManager(), transaction);
        transaction.show(mTabFragment);
        transaction.commit();
        GlideUtil.loadRecourceToImg(this, R.drawable.share_userinfo_img, shareIv);
        GlideUtil.loadRecourceToImg(this, R.drawable.unshare_userinfo_trend_img, trendIv);
        shareTv.setTextColor(getResources().getColor(R.color.white));
        trendTv.setTextColor(getResources().getColor(R.color.contact_tab_txt));

    }

    private UserTrendFragment mUserTrendFragment;

    /**
     * Mirrors clickUserShare for the trend fragment, which is also created once and reused, and
     * swaps the active icon and white text to the trend tab.
     */
    private void clickTrendLL() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mUserTrendFragment == null) {
            mUserTrendFragment = UserTrendFragment.newInstance(this.identify);
            transaction.add(R.id.home_frament, mUserTrendFragment);
            mUserTrendFragment.setEnableRefresh(false);
            mUserTrendFragment.setFinishedRefresh(() -> {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
            });
        }
        current = mUserTrendFragment;
        FragmentHelper.hideFragment(getSupportFragmentManager(), transaction);
        transaction.show(mUserTrendFragment);
        transaction.commit();
        GlideUtil.loadRecourceToImg(this, R.drawable.unshare_userinfo_img, shareIv);
        GlideUtil.loadRecourceToImg(this, R.drawable.share_userinf_trend_img, trendIv);
        trendTv.setTextColor(getResources().getColor(R.color.white));
        shareTv.setTextColor(getResources().getColor(R.color.contact_tab_txt));
    }


    private void selectedAddToChat() {
        // A missing preference counts as visitor mode, so until the flag has been written as
        // false, tapping either button leads to the registration tip.
        boolean isVisitorMode = SharedPreferencesUtils.getBoolean("sp_visitor_mode", true);
        if (isVisitorMode) {
            navToRegisterTip();

        } else {
            // A friend opens a one-to-one chat using the name currently shown, and this page
            // closes.
            if (isFriend) {
                ARouter.getInstance().build("/luyouim/chat")
                        .withSerializable("chatInfo", new ChatInfo(identify, ((String) this.userNameTv.getText()), TIMConversationType.C2C))
                        .navigation();
                this.finish();
            } else {
                String vip = UserManager.getInstance().getUserInfo().getVip();
                // Users with vip "0" are stopped once the app-wide counter reaches 3. The counter
                // goes up when a request is sent, not when it succeeds: at 2 a request goes out
                // and it becomes 3, and the next tap is refused.
                if(vip.equals("0")&&BaseApplication.addFriendNumber>=3){
                    ToastUtil.showMessage(this,"普通用户每日只可添加三个好友");
                    return;
                }

                this.mFriendshipManagerPresenter.addFriend(this.identify, "", "", "来自路友的朋友");
                BaseApplication.addFriendNumber++;
            }
        }

    }

    /**
     * Any banner page click behaves like an avatar click and opens editing only on the signed-in
     * user's own profile.
     */
    private class MyBannerClickListener implements OnBannerClickListener {

        @Override
        public void onBannerClick(int position) {
            skipToEditPersonInfo();
        }
    }

    /**
     * Same widget as ttUserTitleName; the "4004" branch of getDataUserInfo writes the cached
     * friend name through it.
     */
    private TextView mIncludeTitleName;
}
