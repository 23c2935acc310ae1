/*
 * Lets the user pick a sex with a male or female toggle, then a sub-type from a list, and sends
 * that pick to the server. onCreate wires the views and reads an optional current pick from the
 * intent, then intData fetches the male and female type lists and marks the matching entry. The
 * pick is kept per sex in mSelectedMaleType and mSelectedFemaleType, and refreshUI derives
 * mSelectedType from mSelectedSex and turns the submit button on only for a usable pick. When the
 * update call returns code "200", the stored user info is updated, the main route is opened and
 * this screen finishes.
 */
package com.syrezo.luyou.luyouim.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.RegisterUserSexEntity;
import com.syrezo.luyou.common.model.usercenter.UserSexBean;
import com.syrezo.luyou.common.model.usercenter.UserSexDescribeEntity;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.adapters.BureauRegisterTypesAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Registered with ARouter under this path, so other screens can open it by path string.
 */
@Route(path = "/luyouim/bureau/register")
public class BureauRegisterActivity extends BureauBaseActivity implements View.OnClickListener, BureauRegisterTypesAdapter.OnTypeSelectedListener {

    private static final String TAG = BureauRegisterActivity.class.getSimpleName();
    private RecyclerView mTypeListView;
    private TextView     mTvMale, mTvFemale, mTvBtn;
    private BureauRegisterTypesAdapter mAdapter;
    /**
     * True only when refreshUI finds a usable pick; it also decides whether the submit label gets
     * a click listener.
     */
    private boolean                    mEnable;
    /**
     * -1 until the lists load or a toggle is tapped; 1 shows the male list and 2 the female list.
     */
    private int      mSelectedSex = -1;
    /**
     * The male and female picks are kept apart, so switching sex and back brings the earlier pick
     * back; mSelectedType is the one for the sex now shown.
     */
    private UserSexBean mSelectedType, mSelectedMaleType, mSelectedFemaleType;
    private List<UserSexBean> mManBeanList   = new ArrayList<>();    //男性选择列表
    private List<UserSexBean> mWomanBeanList = new ArrayList<>();    //女性创建选择列表
    /**
     * Null when the intent has no "RegisterSexInfo" extra; otherwise its type chooses the first
     * sex shown and its id marks the matching list entry.
     */
    private UserSexBean       mUserSexInfo;   //用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bureau_register_layout);
        // initViews must run first: the network callback uses mAdapter and mUserSexInfo, which are
        // both set there.
        initViews();
        intData();
    }

    /**
     * 获取用户性别信息列表
     */
    private void intData() {
        AppService appService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        appService.getUserSexList(UserInfo.getInstance().getLuyou_token())
                .enqueue(new ResultCallback<UserSexDescribeEntity>() {
                    @Override
                    protected void onSuccess(UserSexDescribeEntity sexListEntity) {
                        super.onSuccess(sexListEntity);
                        Log.e(TAG, "getUserSexList onSuccess: " + sexListEntity.toString());
                        // Any other code, or a null data, leaves both lists empty and the button
                        // disabled, with no message to the user.
                        if ("200".equals(sexListEntity.getCode()) && sexListEntity.getData() != null) {
                            // The lists are filled only here, and intData runs only from onCreate.
                            mManBeanList.addAll(sexListEntity.getData().getMan());
                            mWomanBeanList.addAll(sexListEntity.getData().getWoman());
                            //默认选中用户信息
                            if (mUserSexInfo != null) {
                                // A type of 1 takes the male branch; any other value takes the
                                // female branch.
                                mSelectedSex = mUserSexInfo.getType();
                                //设置当前用户性别
                                if (mSelectedSex == 1) {
                                    for (UserSexBean sexBean : mManBeanList) {
                                        // This only sets the selected flag on the bean;
                                        // mSelectedMaleType and mSelectedFemaleType are set only
                                        // through onTypeSelected, so this alone does not enable
                                        // submit.
                                        if (mUserSexInfo.getId() == sexBean.getId()) {
                                            sexBean.setSelected(true);
                                        }
                                    }
                                    mAdapter.setData(mManBeanList);
                                } else {
                                    for (UserSexBean sexBean : mWomanBeanList) {
                                        if (mUserSexInfo.getId() == sexBean.getId()) {
                                            sexBean.setSelected(true);
                                        }
                                    }
                                    mAdapter.setData(mWomanBeanList);

                                }
                                refreshUI();
                            } else {
                                // With no current pick, the screen starts on the male list.
                                mSelectedSex = 1;
                                mAdapter.setData(mManBeanList);
                                refreshUI();
                            }
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<UserSexDescribeEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<UserSexDescribeEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    /**
     * 设置性别
     */
    private void setRegisterUserSex() {
        // A guard only: refreshUI attaches the button listener only when mSelectedType is
        // non-null.
        if (mSelectedType == null) {
            ToastUtil.showMessage(this, "请重新选择在提交");
            return;
        }
        UserManager userManager = UserManager.getInstance();
        UserInfo    userInfo    = userManager.getUserInfo();
        AppService appService = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // The user id is stored as a string; parseInt throws NumberFormatException if it is not a
        // plain decimal number.
        appService.getUpdataUserSex(userInfo.getLuyou_token(), Integer.parseInt(userInfo.getId()),
                mSelectedType.getId(), mSelectedType.getDescribeName())
                .enqueue(new ResultCallback<RegisterUserSexEntity>() {
                    @Override
                    protected void onSuccess(RegisterUserSexEntity registerUserSexEntity) {
                        super.onSuccess(registerUserSexEntity);
                        if ("200".equals(registerUserSexEntity.getCode())) {
                            // The new sex id and description are saved through UserManager before
                            // navigating, so the main screen reads the updated values.
                            UserInfo currentUser = UserInfo.getInstance();
                            currentUser.setSexId(mSelectedType.getId());
                            currentUser.setSexDescribe(mSelectedType.getDescribeName());
                            userManager.setUserInfo(currentUser);
                            ARouter.getInstance().build("/luyouim/bureau/MAIN")
                                    .navigation();
                            // Finishing after the navigation keeps this screen out of the back
                            // stack.
                            finish();
                        }
                    }

                    @Override
                    protected void onResponseFailure(Response<RegisterUserSexEntity> response) {
                        super.onResponseFailure(response);
                        Log.e(TAG, "onResponseFailure: ");
                    }

                    @Override
                    public void onFailure(Call<RegisterUserSexEntity> call, Throwable t) {
                        super.onFailure(call, t);
                        Log.e(TAG, "onFailure: " + t.getMessage());
                    }
                });
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        mUserSexInfo = (UserSexBean) getIntent().getSerializableExtra("RegisterSexInfo");
        TemplateTitle templateTitle = findViewById(R.id.tv_title);
        // The title's back action just closes the screen and submits nothing.
        templateTitle.setBackListener((v) -> finish());
        mTvMale = findViewById(R.id.tv_male);
        mTvFemale = findViewById(R.id.tv_female);
        mTvBtn = findViewById(R.id.tv_btn);
        mTypeListView = findViewById(R.id.type_list);
        mTypeListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        mAdapter = new BureauRegisterTypesAdapter(this);
        mTypeListView.setAdapter(mAdapter);

        // tv_btn gets no listener here; refreshUI attaches or removes it as the pick changes.
        mTvMale.setOnClickListener(this);
        mTvFemale.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_male) {
            mSelectedSex = 1;
            refreshUI();
        } else if (v.getId() == R.id.tv_female) {
            mSelectedSex = 2;
            refreshUI();
        } else if (v.getId() == R.id.tv_btn) {
            setRegisterUserSex();
        }
    }

    @Override
    public void onTypeSelected(UserSexBean typeInfo) {
        // The pick is saved for the sex now shown; any value other than 2, including -1 before the
        // lists load, counts as male.
        if (mSelectedSex != 2) {
            mSelectedMaleType = typeInfo;
        } else {
            mSelectedFemaleType = typeInfo;
        }
        refreshUI();
    }

    private void refreshUI() {
        // Example: male pick A, female pick null. With mSelectedSex 2, mSelectedType is null and
        // submit is off; tap male (1) and it becomes A, enabled if A's type is not 0.
        mSelectedType = mSelectedSex != 2 ? mSelectedMaleType : mSelectedFemaleType;
        // A type of 0 is never submittable, and neither is any pick before a sex is set.
        mEnable = mSelectedType != null && mSelectedType.getType() != 0 && mSelectedSex > 0;
        // Removing the listener makes the disabled button ignore taps, not just look disabled.
        mTvBtn.setOnClickListener(mEnable ? this : null);
        mTvBtn.setBackground(mEnable ? getResources()
                .getDrawable(com.syrezo.luyou.common.R.drawable.luyou_dialog_btn_enable_bg) : getResources()
                .getDrawable(com.syrezo.luyou.common.R.drawable.luyou_dialog_btn_disable_bg));
        // While mSelectedSex is still -1, the toggles and the list stay as they are. Otherwise the
        // chosen toggle gets a white background with the enable text color, and the other gets the
        // disable background with white text.
        if (mSelectedSex > 0) {
            mTvMale.setBackgroundColor(getResources().getColor(mSelectedSex == 1 ? R.color.white :
                    R.color.luyou_bureau_btn_disable));
            mTvMale.setTextColor(getResources().getColor(mSelectedSex == 1 ? R.color
                    .luyou_bureau_btn_enable : R.color.white));
            mTvFemale.setBackgroundColor(getResources().getColor(mSelectedSex == 2 ? R.color.white :
                    R.color.luyou_bureau_btn_disable));
            mTvFemale.setTextColor(getResources().getColor(mSelectedSex == 2 ? R.color
                    .luyou_bureau_btn_enable : R.color.white));
            // Swapping lists keeps each bean's selected flag, since the same list objects are
            // reused.
            mAdapter.setData(mSelectedSex == 1 ? mManBeanList : mWomanBeanList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
