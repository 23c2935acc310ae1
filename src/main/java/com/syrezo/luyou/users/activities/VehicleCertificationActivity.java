/*
 * Runs a vehicle certification screen. On start it asks the server for the user's existing
 * certification, and depending on the license status it swaps the upload form for a pending,
 * approved or rejected panel. Otherwise the user picks or shoots one photo from a bottom dialog,
 * and onActivityResult previews and uploads it. A successful reply stores the recognized brand and
 * image URL in mBrand and mLicenseResultUrl and enables the next-step button. Next step swaps the
 * form for a brand confirmation panel, and confirming sends those two stored values with the user
 * id. Request code 188 ties the picker launch to onActivityResult.
 */
package com.syrezo.luyou.users.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.ResultBean;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.usercenter.CertificationResult;
import com.syrezo.luyou.common.model.usercenter.LicenseResult;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.BitmapUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.users.R;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registered with ARouter under this path, so other modules open it by path rather than by class.
 */
@Route(path = "/users/vehiclecertification")
public class VehicleCertificationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout mLlPut;
    private ImageView mIvVehicle;
    private RelativeLayout mRlResult;
    private TextView mTvNextStep;
    private ImageView mIvMorePass;
    private RelativeLayout mRlNotPass;
    private TextView mTvSuccess;
    private ImageView mIvReplacePass;
    private TextView mTvBrand;
    /**
     * Local path of the picked image. It is set in onActivityResult and read by sendCarImg to
     * build the upload.
     */
    private String mImgPath;
    private ScrollView mSvCertification;
    private RelativeLayout mRlBindCarMachine;
    private TextView mTvFirstCar;
    private TextView mTvSecondCar;
    private RelativeLayout mRlBrand;
    private TextView mTvSureClose;
    private RelativeLayout mRlSureClose;

    /**
     * Filled only by a successful photo upload in sendCarImg and sent by putLicenseInfo. Both stay
     * null until such an upload succeeds.
     */
    private String mBrand;
    private String mLicenseResultUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(VehicleCertificationActivity.this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_vehicle_certification);
        initViews();
    }

    private void initViews() {
        mTvNextStep = findViewById(R.id.tv_next_step);
        mSvCertification = findViewById(R.id.sv_certification);
        mRlBrand = findViewById(R.id.rl_brand);
        mTvSureClose = findViewById(R.id.tv_sure_close);
        mRlSureClose = findViewById(R.id.rl_sure_close);
        //上传车照界面
        mIvVehicle = findViewById(R.id.iv_vehicle);
        mLlPut = findViewById(R.id.ll_put);
        mTvSuccess = findViewById(R.id.tv_success);
        mTvBrand = findViewById(R.id.tv_brand);
        //已上传车照界面
        mRlBindCarMachine = findViewById(R.id.rl_bind_car_machine);
        mIvMorePass = findViewById(R.id.iv_more_pass);
        mIvReplacePass = findViewById(R.id.iv_replace_pass);
        mRlResult = findViewById(R.id.rl_result);
        mTvFirstCar = findViewById(R.id.tv_first_car);
        mTvSecondCar = findViewById(R.id.tv_second_car);
        mRlNotPass = findViewById(R.id.rl_not_pass);

        findViewById(R.id.cv_put_photo).setOnClickListener(this);
        findViewById(R.id.tv_back_photo).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);
        findViewById(R.id.ll_replace).setOnClickListener(this);
        mTvNextStep.setOnClickListener(this);
        mTvSureClose.setOnClickListener(this);
        // Called only after every view field is bound, because the callback writes to those
        // fields.
        getCertificationResult();
    }

    //车辆认证结果
    private void getCertificationResult() {
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        String id = UserInfo.getInstance().getId();
        service.getCertificationResult(id).enqueue(new Callback<CertificationResult>() {
            @Override
            public void onResponse(Call<CertificationResult> call, Response<CertificationResult> response) {
                CertificationResult body = response.body();
                // Every clause after the code check ends in getLicenseBrand() == null. So a result
                // panel is chosen only when the body exists, its code is 200 and it carries a
                // license brand. In every other case the inflated layout is left as it is and the
                // upload form stays usable.
                if (body == null || 200 != body.getCode() || (body.getBlindBrand() == null && body.getLicenseBrand() == null) || (
                        body.getBlindBrand() != null && body.getLicenseBrand() == null) || body.getLicenseBrand() == null) {
                } else {
                    int status = body.getLicenseBrand().getStatus();
                    // Any status other than 0 or 1 falls to the not-passed branch, so 2 or an
                    // unexpected 5 both show the rejection panel.
                    if (status == 0) {//状态~0：待审核 、1：审核通过 、2:未通过
                        //待审核
                        mSvCertification.setVisibility(View.GONE);
                        mRlSureClose.setVisibility(View.VISIBLE);
                        // The pending state reuses the confirmation panel but hides its close
                        // button.
                        mTvSureClose.setVisibility(View.GONE);
                    } else if (status == 1) {
                        //审核通过
                        mSvCertification.setVisibility(View.GONE);
                        mRlResult.setVisibility(View.VISIBLE);
                        mTvFirstCar.setText(body.getLicenseBrand().getCarname());
                        // The second row appears only when a bound device brand exists. Otherwise
                        // it keeps its layout visibility.
                        if (body.getBlindBrand() != null) {
                            mRlBindCarMachine.setVisibility(View.VISIBLE);
                            mTvSecondCar.setText(body.getBlindBrand().getName());
                        }
                        // These flags are compared with 1 only. Any other value leaves the badge
                        // as laid out.
                        if (body.getChangeCar() == 1) {
                            mIvReplacePass.setVisibility(View.VISIBLE);
                        }
                        if (body.getMoreCar() == 1) {
                            mIvMorePass.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //审核未通过
                        mRlNotPass.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A network failure leaves the layout unchanged and shows no message.
            @Override
            public void onFailure(retrofit2.Call<CertificationResult> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Every id checked here had its listener set in initViews.
        if (v.getId() == R.id.cv_put_photo) {
            showSelectPhotoDialog();
        } else if (v.getId() == R.id.tv_next_step) {
            // Next step and back-photo toggle between the scroll form and the brand panel, always
            // hiding one and showing the other.
            mSvCertification.setVisibility(View.GONE);
            mRlBrand.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_back_photo) {
            mSvCertification.setVisibility(View.VISIBLE);
            mRlBrand.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_sure) {
            // The confirmation panel is shown at once, before the upload finishes. A successful
            // response sets the same visibility again, and a failure brings the brand back.
            mRlBrand.setVisibility(View.GONE);
            // putLicenseInfo reads mBrand and mLicenseResultUrl, which were set by the earlier
            // photo upload.
            mRlSureClose.setVisibility(View.VISIBLE);
            //上传车辆信息
            putLicenseInfo();
        } else if (v.getId() == R.id.tv_sure_close) {
            // Closes the screen; this is the only exit wired to the confirmation panel.
            finish();
        } else if (v.getId() == R.id.ll_more) {
            moreCertification();
        } else if (v.getId() == R.id.ll_replace) {
            replaceCar();
        }
    }

    //更换车辆
    private void replaceCar() {
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<Object> userCall = service.replaceCar("" + UserInfo.getInstance().getId());
        userCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Runs on any HTTP response, including error statuses, because neither the status
                // nor the body is checked. Only a transport failure leaves the badge hidden.
                mIvReplacePass.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) { }
        });
    }

    //更多车辆认证
    private void moreCertification() {
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<Object> userCall = service.moreCertification("" + UserInfo.getInstance().getId());
        userCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // As with replaceCar, any HTTP response shows the badge, and a failure does
                // nothing.
                mIvMorePass.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) { }
        });
    }

    //拍照相册弹窗
    private void showSelectPhotoDialog() {
        // Inflated with no parent; the layout params are supplied through setContentView below.
        final View dialogLayout = View.inflate(VehicleCertificationActivity.this, R.layout.dialog_select_photo, null);
        final Dialog dialog = new Dialog(this);

        dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        //获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        // A transparent window background, full width and bottom gravity together make the dialog
        // look like a bottom sheet.
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);
        //获得窗体的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置Dialog从窗体底部弹出
        params.gravity = Gravity.BOTTOM;
        //将属性设置给窗体
        dialogWindow.setAttributes(params);
        //点击屏幕之外可取消
        dialog.setCanceledOnTouchOutside(true);
        //显示对话框
        dialog.show();

        // Opens the album for a single image, with no camera tile and no crop. The result comes
        // back to onActivityResult under code 188.
        dialogLayout.findViewById(R.id.tv_album).setOnClickListener(v -> {
            // 进入相册
            PictureSelector.create(VehicleCertificationActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .maxSelectNum(1)
                    .imageSpanCount(3)
                    .previewImage(true)
                    .enableCrop(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(false)
                    .showCropGrid(false)
                    .circleDimmedLayer(false)
                    .scaleEnabled(true)
                    .initFinishText("已完成")
                    .forResult(188);
            // The dialog is cancelled right after the picker is launched, so it is gone when the
            // picker returns.
            dialog.cancel();
        });
        // The camera path also uses request code 188, so onActivityResult handles both sources the
        // same way.
        dialogLayout.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            // 打开相机
            PictureSelector.create(VehicleCertificationActivity.this)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(188);
            dialog.cancel();
        });
        // Cancel only dismisses the dialog and leaves mImgPath as it was.
        dialogLayout.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.cancel();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only code 188 with RESULT_OK. A cancelled picker returns another result code and
        // changes nothing.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // Takes the first entry, which is the only one because the album picker is limited to
            // one selection.
            mImgPath = PictureSelector.obtainMultipleResult(data).get(0).getPath();
            Glide.with(this)
                    .load(mImgPath)
                    .into(mIvVehicle);
            // The preview load above runs whatever the path is, but the upload starts only for a
            // non-empty path.
            if (!TextUtils.isEmpty(mImgPath)) {
                sendCarImg();
            }
            // The upload prompt is hidden at once. A successful upload hides it again, and a
            // failed one leaves it hidden.
            mLlPut.setVisibility(View.GONE);
        }
    }

    //上传成功返回识别后的字段
    private void sendCarImg() {
        // Every callback path hides this dialog. In onResponse the hide comes first, so the early
        // return on a null body also clears it.
        showLoadingDialog();
        // Uploads a compressed copy of the image. That copy is deleted only when the reply code is
        // 200.
        File file = new File(BitmapUtil.compressImage(mImgPath));
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The server reads the image from the form field "license_image".
        MultipartBody.Part image = MultipartBody.Part.createFormData("license_image", file.getName(), requestFile);
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        service.putCarImg(image).enqueue(new Callback<LicenseResult>() {
            @Override
            public void onResponse(Call<LicenseResult> call, Response<LicenseResult> response) {
                hideLoadingDialog();
                LicenseResult body = response.body();
                if (body == null) {
                    return;
                }
                if (body.getCode() == 200) {
                    BitmapUtil.deletFile(file.getPath());
                    mBrand = body.getBrand();
                    mLicenseResultUrl = body.getUrl();
                    // Concatenating with an empty string turns a null brand into the text "null"
                    // rather than throwing.
                    mTvBrand.setText(mBrand + "");
                    mLlPut.setVisibility(View.GONE);
                    mTvSuccess.setVisibility(View.VISIBLE);
                    // This is the only place the next-step button is enabled and selected.
                    mTvNextStep.setEnabled(true);
                    mTvNextStep.setSelected(true);
                } else {
                    // A non-200 reply shows the server's own message and leaves mBrand and
                    // mLicenseResultUrl unchanged.
                    ToastUtil.showMessage(VehicleCertificationActivity.this, body.getMessage() + "", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<LicenseResult> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    //上传车辆信息
    private void putLicenseInfo() {
        // mBrand and mLicenseResultUrl may still be null here if no upload has succeeded. They are
        // sent as they are.
        showLoadingDialog();
        String userId = UserInfo.getInstance().getId();
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        service.putLicenseInfo(userId, mBrand, mLicenseResultUrl).enqueue(new Callback<ResultBean>() {
            @Override
            public void onResponse(Call<ResultBean> call, Response<ResultBean> response) {
                hideLoadingDialog();
                ResultBean result = response.body();
                // On success this sets the same visibility that onClick already applied.
                if (result != null && result.getCode() == 200) {
                    mRlBrand.setVisibility(View.GONE);
                    mRlSureClose.setVisibility(View.VISIBLE);
                } else {
                    // Any other reply restores the brand panel so the user can confirm again.
                    mRlSureClose.setVisibility(View.GONE);
                    mRlBrand.setVisibility(View.VISIBLE);
                    // The toast shows the HTTP reason phrase from response.message(), not a
                    // message from the body.
                    ToastUtil.showMessage(VehicleCertificationActivity.this, response.message() + "", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                // A transport failure restores the brand panel but shows no toast.
                hideLoadingDialog();
                mRlSureClose.setVisibility(View.GONE);
                mRlBrand.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onStop() {
        // Only delegates to the base class; no request is cancelled here.
        super.onStop();
    }
}
