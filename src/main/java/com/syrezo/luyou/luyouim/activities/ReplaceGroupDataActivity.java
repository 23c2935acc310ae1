/*
 * Edits a group's name and avatar, starting from the groupId, groupName and groupAvatarUrl extras.
 * Tapping the avatar opens the picture selector for one image, and the picked path is kept and
 * previewed. save sends the trimmed name with either the old avatar url or, after a new pick, a
 * compressed copy uploaded as the multipart part "faceurl". Every outcome of the request ends in
 * done, which hides the loading dialog, deletes the compressed file and closes the page only on
 * success.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.model.luyouim.ModifyGroupResult;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.BitmapUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouEditText;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改群资料（群主）：群名称和群头像
 */
public class ReplaceGroupDataActivity extends BaseActivity {

    private String mGroupId;
    private String mGroupAvatarUrl;
    /**
     * Null until an image is picked; whether it is set decides which modifyGroupInfo overload save
     * uses.
     */
    private String mAvatarPath; // 新选的群头像
    private ImageView mIvAvatar;
    private LuyouEditText mEtName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_replace_group_data);
        mGroupId = getIntent().getStringExtra("groupId");
        mGroupAvatarUrl = getIntent().getStringExtra("groupAvatarUrl");
        mIvAvatar = findViewById(R.id.iv_group_avatar);
        mEtName = findViewById(R.id.et_group_name);
        // Caps the group name at 20 characters.
        mEtName.setWordCountLimit(20);
        mEtName.setText(getIntent().getStringExtra("groupName"));
        Glide.with(this).load(mGroupAvatarUrl).into(mIvAvatar);
        mIvAvatar.setOnClickListener(v -> PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .forResult(188));
        findViewById(R.id.tv_save).setOnClickListener(v -> save());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 must match the request code given to forResult in onCreate.
        if (requestCode == 188 && resultCode == RESULT_OK) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // An empty selection keeps the previous avatar and path.
            if (!selectList.isEmpty()) {
                mAvatarPath = selectList.get(0).getPath();
                Glide.with(this).load(mAvatarPath).into(mIvAvatar);
            }
        }
    }

    private void save() {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(this, "请输入群名称");
            return;
        }
        showLoadingDialog();
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        Call<ModifyGroupResult> call;
        File file = null;
        if (TextUtils.isEmpty(mAvatarPath)) {
            call = service.modifyGroupInfo(mGroupId, mGroupAvatarUrl, name);
        } else {
            // Compresses the picked image and uploads the file at the returned path, not the
            // original.
            file = new File(BitmapUtil.compressImage(mAvatarPath));
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            call = service.modifyGroupInfo(mGroupId, MultipartBody.Part.createFormData("faceurl", file.getName(), body), name);
        }
        // The anonymous callback needs an effectively final reference, and file is reassigned in
        // one branch, so it is copied here; null means there is nothing to delete.
        File upload = file;
        call.enqueue(new ResultCallback<ModifyGroupResult>() {
            @Override
            protected void onSuccess(ModifyGroupResult result) {
                // Only a code of 200 counts as saved; any other code takes the failure branch of
                // done.
                done(result.getCode() == 200);
            }

            @Override
            protected void onResponseFailure(Response<ModifyGroupResult> response) {
                super.onResponseFailure(response);
                done(false);
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                done(false);
            }

            // Shared by success, HTTP failure and network failure, so each outcome hides the
            // dialog and removes the compressed file.
            private void done(boolean success) {
                hideLoadingDialog();
                if (upload != null) {
                    BitmapUtil.deletFile(upload.getPath());
                }
                if (success) {
                    ToastUtil.showMessage(ReplaceGroupDataActivity.this, "修改成功");
                    finish();
                } else {
                    ToastUtil.showMessage(ReplaceGroupDataActivity.this, "修改失败，请稍后重试");
                }
            }
        });
    }
}
