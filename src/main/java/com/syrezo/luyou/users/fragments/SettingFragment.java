/*
 * Shows the signed-in user's profile card, VIP look and vehicle-certification flag, and sends each
 * tap to another screen. onCreateView inflates the layout, binds the views and draws them at once
 * from the cached user data. onResume and refreshData then fetch fresh personal info and
 * certification status; a successful personal-info answer writes into the shared user object and
 * redraws. The visitor-mode preference gates every tap except the settings icon, and it also gates
 * the network refresh. The scan path runs in order: camera-permission check, then the capture
 * activity, then onActivityResult reads the scanned text and opens a profile.
 */
package com.syrezo.luyou.users.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.activities.DialogActivity;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.base.BaseFragment;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.usercenter.CertificationResult;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.views.EaseImageView;
import com.syrezo.luyou.users.R;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to startActivityForResult and matched in onActivityResult, so only the
     * scanner's result is treated as a scan.
     */
    private static final int REQUEST_CODE_SCAN = 101;
    private View mView;
    private RelativeLayout mRlSettingInfo;
    private EaseImageView avatar;
    private TextView nick;
    private ImageView setting_vip_info;
    private TextView setting_vip_end_time;
    private ImageView setting_vip_type_iv;
    private RelativeLayout setting_vip_rl;
    private RelativeLayout setting_title;
    private ImageView setting_label_iv;
    private ImageView setting_qr_code_iv;
    private ImageView setting_preview_iv;
    private ImageView iv_vehicle_flag;
    /**
     * Made visible only when the driving-licence certification status is neither 0 nor 1; nothing
     * in this class hides it again.
     */
    private View mViewVehicleFailFlag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied against
        // the container.
        mView = inflater.inflate(R.layout.fragment_setting_layout, null);
        initView(mView);
        // Draws from whatever user data is cached before any network answer arrives; it must
        // follow initView, because it writes into the views bound there.
        updateVipView();
        return mView;
    }

    private void initView(View v) {
        mRlSettingInfo = v.findViewById(R.id.setting_info_rl);
        mViewVehicleFailFlag = v.findViewById(R.id.view_vehicle_fail_flag);
        avatar = v.findViewById(R.id.setting_avatar);

        nick = v.findViewById(R.id.setting_nick);
        setting_vip_info = v.findViewById(R.id.setting_vip_info);
        setting_vip_end_time = v.findViewById(R.id.setting_vip_end_time);
        setting_vip_type_iv = v.findViewById(R.id.setting_vip_type_iv);
        setting_vip_rl = v.findViewById(R.id.setting_vip_rl);
        setting_title = v.findViewById(R.id.setting_title);
        setting_label_iv = v.findViewById(R.id.setting_label_iv);
        setting_qr_code_iv = v.findViewById(R.id.setting_qr_code_iv);
        setting_preview_iv = v.findViewById(R.id.setting_preview_iv);
        iv_vehicle_flag = v.findViewById(R.id.iv_vehicle_flag);

        // All eight clickable areas share this fragment as listener and are told apart by id in
        // onClick.
        v.findViewById(R.id.setting_iv).setOnClickListener(this);
        v.findViewById(R.id.setting_info_rl).setOnClickListener(this);
        v.findViewById(R.id.setting_vip_info).setOnClickListener(this);
        v.findViewById(R.id.setting_qr_code).setOnClickListener(this);
        v.findViewById(R.id.setting_label).setOnClickListener(this);
        v.findViewById(R.id.setting_preview).setOnClickListener(this);
        v.findViewById(R.id.luyou_scan).setOnClickListener(this);
        v.findViewById(R.id.rl_vehicle_certification).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Every branch below except this one reads "sp_visitor_mode" with default true, so a
        // missing preference counts as visitor mode and sends the user to the registration prompt
        // instead of the target screen.
        if (view.getId() == R.id.setting_iv) {
            ARouter.getInstance().build("/users/moreoper").navigation();
        } else if (view.getId() == R.id.setting_info_rl) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/editpersoninfo").navigation();
            }
        } else if (view.getId() == R.id.setting_vip_info) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/vippurchase").navigation();
            }
        } else if (view.getId() == R.id.setting_qr_code) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/qrcode").navigation();
            }
        } else if (view.getId() == R.id.setting_label) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/personaltags").navigation();
            }

        } else if (view.getId() == R.id.setting_preview) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                // Passes the user's own id under "identify", the same key the scan result uses for
                // another user's id.
                ARouter.getInstance().build("/users/userprofile")
                        .withString("identify", UserInfo.getInstance().getId())
                        .navigation();
            }
        } else if (view.getId() == R.id.luyou_scan) {
            // The scanner opens only if the camera permission is already granted; otherwise
            // requestCamera shows a dialog and this tap does nothing more, so the user must tap
            // again after granting.
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else if (requestCamera(getActivity())) {
                gotoZxing();
            }

        } else if (view.getId() == R.id.rl_vehicle_certification) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                ((BaseActivity) getActivity()).navToRegisterTip();
            } else {
                ARouter.getInstance().build("/users/vehiclecertification").navigation();
            }
        }
    }

    private boolean afterM() {
        // API 23 is the first level with runtime permissions; below it a manifest permission is
        // granted at install, so requestCamera returns true.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private boolean requestCamera(Activity context) {
        if (afterM() && context.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // The dialog is started from the application object rather than the current activity,
            // and false is returned so the caller does not open the scanner.
            DialogActivity.navToDialog(BaseApplication.getInstance(), 11, "扫一扫需要获得相机权限授权，前往授权");
            return false;
        }
        return true;
    }

    private void gotoZxing() {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        /*ZxingConfig是配置类
         *可以设置是否显示底部布局，闪光灯，相册，
         * 是否播放提示音  震动
         * 设置扫描框颜色等
         * 也可以不传这个参数
         * */
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The config turns off the flashlight and photo-album buttons on the scanner screen.
        ZxingConfig config = new ZxingConfig();
        config.setShowFlashLight(false);
        config.setShowAlbum(false);
        intent.putExtra("zxingConfig", config);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with REQUEST_CODE_SCAN.
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //扫描结果回调
        if (requestCode == REQUEST_CODE_SCAN && resultCode == Activity.RESULT_OK) {
            // A cancelled or dataless result ends here without navigation.
            if (data == null) {
                return;
            }
            //返回的文本内容
            String content = data.getStringExtra("codedContent");
            if (content.contains("luyou")) {
                String id = content.replace("luyou://user_id=", "");
                ARouter.getInstance().build("/users/userprofile")
                        .withString("identify", id)
                        .navigation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In visitor mode no request is made; the card is only redrawn from local data.
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            updateVipView();
            return;
        }
        // The two requests run independently, so their answers may arrive in either order.
        getUserVipStatus();
        getCertificationResult();

    }

    private void getUserVipStatus() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Sends the cached user's id and token, a fixed "1" and the app version name.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getPersonalInfo(
                userInfo.getId(),
                userInfo.getLuyou_token(),
                "1",
                SystemUtil.getVerName())
                .enqueue(new ResultCallback<PersonInfo>() {
                    @Override
                    protected void onSuccess(PersonInfo data) {
                        super.onSuccess(data);
                        // Five fields are copied into the UserInfo.getInstance() object, which is
                        // then handed to the manager's user object; an empty answer copies
                        // nothing, but the view is still redrawn and setTimUserInfo still runs.
                        if (data != null && data.getData() != null) {
                            UserInfo uinfo = UserInfo.getInstance();
                            uinfo.setVip(data.getData().getVip());
                            uinfo.setVipEndTime(data.getData().getVipEndTime());
                            uinfo.setAvatar(data.getData().getAvatar());
                            uinfo.setNickname(data.getData().getNickname());
                            uinfo.setLabels(data.getData().getLabels());
                            userInfo.setUserInfo(uinfo);
                        }

                        // The answer may come after the fragment left its activity, which has no views to update.
                        if (isAdded())
                            updateVipView();
                        // Runs even when the fragment is no longer added, since it touches no
                        // views.
                        UserManager.setTimUserInfo(userInfo);
                    }
                });
    }


    private void updateVipView() {
        // Nickname, avatar and VIP code come from the manager's user object, while the end time
        // further down is read from UserInfo.getInstance().
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            // Visitors see a fixed nickname and a bundled drawable instead of the account's data.
            nick.setText("小鹿");
            GlideUtil.loadUrltoImg(R.drawable.luyou, avatar);
        } else {
            nick.setText(userInfo.getNickname());
            // The stored avatar value is appended to a fixed base address to form the image URL.
            GlideUtil.loadUrltoImg("http://images.example/" + userInfo.getAvatar(), avatar);
        }

        // Only "0" takes the plain branch; any other VIP code takes the VIP branch.
        if (userInfo.getVip().equals("0")) {//普通用户   没有vip

            setting_vip_info.setImageResource(R.drawable.vip_purchase);
            iv_vehicle_flag.setImageResource(R.drawable.ic_vehicle_flag);
            setting_vip_type_iv.setVisibility(View.GONE);
            setting_vip_end_time.setVisibility(View.GONE);
            // Both branches set the same group of views (icons, visibilities, text colour,
            // backgrounds), so switching state either way fully replaces the previous look.
            nick.setTextColor(getResources().getColor(R.color.white));
            setting_vip_rl.setBackground(null);
            mRlSettingInfo.setBackground(getActivity().getResources().getDrawable(R.color.transparent));
            setting_title.setBackground(getActivity().getResources().getDrawable(R.color.status_bar_color));
            setting_label_iv.setBackground(getResources().getDrawable(R.drawable.setting_label_icon));
            setting_qr_code_iv.setBackground(getResources().getDrawable(R.drawable.setting_qr_icon));
            setting_preview_iv.setBackground(getResources().getDrawable(R.drawable.setting_profile));

        } else {
            setting_vip_info.setImageResource(R.drawable.vip_renew);
            iv_vehicle_flag.setImageResource(R.drawable.ic_vehicle_flag_vip);
            setting_vip_type_iv.setVisibility(View.VISIBLE);
            setting_vip_end_time.setVisibility(View.VISIBLE);
            // The end date is inserted into the setting_vip_end_time_tip format string.
            setting_vip_end_time.setText(String.format(getString(R.string.setting_vip_end_time_tip), UserInfo.getInstance().getVipEndTime()));
            setting_vip_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.setting_bg_vip));
            nick.setTextColor(getResources().getColor(R.color.setting_user_name_vip));
            setting_title.setBackground(null);
            mRlSettingInfo.setBackground(getActivity().getResources().getDrawable(R.drawable.ic_setting_vip_bg));
            // Posted on every VIP redraw, including each resume, so subscribers to
            // RefreshMainEvent may receive it many times.
            EventBus.getDefault().post(new EventBusConflag.RefreshMainEvent("initVipBottomIcon"));
            // "1" and "2" pick the year and month badges; any other non-zero code keeps the VIP
            // look and leaves the badge image as it was last set.
            if (userInfo.getVip().equals("1")) {//年vip
                setting_vip_type_iv.setImageResource(R.drawable.ic_user_profile_vip_year);
            } else if (userInfo.getVip().equals("2")) {
                setting_vip_type_iv.setImageResource(R.drawable.ic_user_profile_vip_month);
            }

            setting_label_iv.setBackground(getResources().getDrawable(R.drawable.setting_label_icon_vip));
            setting_qr_code_iv.setBackground(getResources().getDrawable(R.drawable.setting_qr_icon_vip));
            setting_preview_iv.setBackground(getResources().getDrawable(R.drawable.setting_profile_vip));
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 获取用户认证信息
     */
    private void getCertificationResult() {
        // Only the user id is sent; no token goes with this request.
        String userId = UserManager.getInstance().getUserInfo().getId();
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getCertificationResult(userId)
                .enqueue(new Callback<CertificationResult>() {
                    @Override
                    public void onResponse(Call<CertificationResult> call, Response<CertificationResult> response) {
                        CertificationResult body = response.body();
                        // Only bodies with code 200 are read; other codes and network failures
                        // (the empty onFailure) change nothing.
                        if (body != null && body.getCode() == 200) {
                            // Of the three cases, only the licence case touches the UI; the other
                            // two branches are empty.
                            if (body.getBlindBrand() == null && body.getLicenseBrand() == null) {
                                //都没有认证
                            } else if (body.getBlindBrand() != null && body.getLicenseBrand() == null) {
                                //盲盒车主认证
                            } else if (body.getLicenseBrand() != null) {
                                //行驶证车主认证
                                int status = body.getLicenseBrand().getStatus();
                                // For example, status 2 shows the failure flag, while 0 (waiting
                                // for review) or 1 (passed) leaves it as it was.
                                if (status != 0 && status != 1) {
                                    //0：提交成功等待审核 1:通过
                                    mViewVehicleFailFlag.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<CertificationResult> call, Throwable t) {

                    }
                });
    }


    @Override
    public void refreshData() {
        // Uses the same visitor gate as onResume: visitors get no requests and no redraw here.
        if (!SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            getUserVipStatus();
            getCertificationResult();
        }
    }

}
