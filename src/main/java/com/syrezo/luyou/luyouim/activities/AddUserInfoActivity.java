/*
 * Lets a user set a nickname and avatar, starting from the values UserManager holds. The nickname
 * goes through AppService.fixNickName; on success the returned name is written to UserInfo and the
 * app routes to a tag screen chosen by a saved flag. Tapping the avatar runs a two-step
 * activity-result chain: the system picker, then a 150 by 150 square crop whose bitmap is uploaded
 * by OkHttp as a multipart form. Back navigation may add a jump to the main screen through
 * fixBackPressed when the user is not a visitor and has fewer than four labels.
 */
package com.syrezo.luyou.luyouim.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.luyouim.FixNickBean;
import com.syrezo.luyou.common.net.NetStringUtil;
import com.syrezo.luyou.common.net.OkHttpManager;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.GlideUtil;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.EaseImageView;
import com.syrezo.luyou.common.views.TemplateTitle;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.model.FixAvatarBean;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

@Route(path = "/luyouim/adduserinfo")
public class AddUserInfoActivity extends BaseActivity {

    private EaseImageView avatar;
    private EditText nickEdit;
    private TextView nextTv;

    /**
     * Request codes that onActivityResult uses to tell the picker result from the crop result.
     */
    public static final int REQUEST_CODE_FOR_ALBUM = 1;
    private static final int REQUEST_CODE_FOR_RESIZE_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_add_user_info);
        initViews();
    }

    /**
     * Starts this screen with no extras. initViews reads the avatar and nickname from
     * UserManager's user info, so that info must already be set.
     */
    public static void gotoUserInfo(Context context) {
        Intent intent = new Intent(context, AddUserInfoActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        avatar = findViewById(R.id.avatar);
        nickEdit = findViewById(R.id.add_info_edit);
        nextTv = findViewById(R.id.next_btn);

        TemplateTitle title = findViewById(R.id.add_info_title);
        // The title's back button is hidden just below. If it were shown, its listener would only
        // run fixBackPressed and would not finish this screen.
        title.setBackListener(v-> {
            fixBackPressed();
        });
        title.setBackVisiabel(View.GONE);

        // The stored avatar value is appended to a fixed image host prefix to form the URL that
        // Glide loads.
        String avatarUrl = "http://image.app.example/" + UserManager.getInstance().getUserInfo().getAvatar();
        GlideUtil.loadUrltoImg(avatarUrl, avatar);
        nickEdit.setText(UserManager.getInstance().getUserInfo().getNickname());
        // Places the cursor after the prefilled nickname.
        nickEdit.setSelection(nickEdit.getText().length());
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns and keeps the text; nextAction enforces the limit. Length counts
                // UTF-16 chars, so a 17-character nickname triggers the toast.
                if(s.toString().length() > 16) {
                    ToastUtil.showMessage(AddUserInfoActivity.this, "昵称长度超出");
                }
            }
        });
        nextTv.setOnClickListener(v->{
            nextAction();
        });

        avatar.setOnClickListener(v->{
            toAlbumForImage();
        });
    }


    private void fixBackPressed() {

        //非游客模式且兴趣标签少于 4 个时回到主页
        if(!SharedPreferencesUtils.getBoolean("sp_visitor_mode") && (UserInfo.getInstance().getLabels() == null || UserInfo.getInstance().getLabels().size() < 4)) {
            // The main route gets two fixed extras, key1 as a long and key3 as a string. This
            // method never finishes the activity itself, so each caller decides that.
            ARouter.getInstance().build("/main/main")
                    .withLong("key1", 666)
                    .withString("key3", "888")
                    .navigation();
        }
    }

    private void nextAction() {
        String nickname = nickEdit.getText().toString();
        // Only 1 to 16 chars are accepted. An empty field or 17 chars shows the toast and sends
        // nothing.
        if(nickname.length() > 16 || nickname.length() < 1) {
            ToastUtil.showMessage(this, "昵称长度不合法");
            return;
        }

        // Each callback override below hides the dialog, whether the request succeeds or fails.
        showLoadingDialog();
        AppService service = ServiceFactory.getService(AppService.class, AppService.BASE_URL);
        // Token and id come from the UserInfo singleton, while the avatar upload reads them from
        // UserManager's user info.
        service.fixNickName(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId(), nickname).enqueue(new ResultCallback<FixNickBean>() {
            @Override
            protected void onSuccess(FixNickBean resultEntity) {
                hideLoadingDialog();
                // The stored nickname is the one the server returns, not the typed text, and
                // UserManager is then handed its own user info back.
                UserInfo.getInstance().setNickname(resultEntity.getNickname());
                UserManager.getInstance().setUserInfo(UserManager.getInstance().getUserInfo());
                boolean hasSettedTag = SharedPreferencesUtils.getBoolean("sp_has_setted_interest_tag", false);
                // A saved flag of true goes to personal tags, while false or a never-saved flag
                // goes to interest tags; this screen is not finished here.
                String path = hasSettedTag ? "/users/personaltags" : "/users/interesttags";
                ARouter.getInstance().build(path).navigation();
            }

            @Override
            protected void onRequestFailure(Throwable t) {
                super.onRequestFailure(t);
                hideLoadingDialog();
            }

            @Override
            protected void onResponseFailure(Response<FixNickBean> response) {
                super.onResponseFailure(response);
                hideLoadingDialog();

            }

            @Override
            public void onResponse(Call<FixNickBean> call, Response<FixNickBean> response) {
                super.onResponse(call, response);
                hideLoadingDialog();
            }

            @Override
            public void onFailure(Call<FixNickBean> call, Throwable t) {
                super.onFailure(call, t);
                hideLoadingDialog();
            }
        });
    }

        /**
         *  相册取图
         */
        protected void toAlbumForImage() {
            // A failure to start the picker, such as no app handling ACTION_PICK, is caught and
            // reported with a toast.
            try{
                Intent intent= new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_FOR_ALBUM);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showMessage(this, getString(R.string.toast_failure_in_setting_avatar));
            }
        }

        /**
         * 调用系统的裁剪图片提醒
         * @param uri 图片地址
         */
        private void resizeImageFromAlbum(Uri uri){
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // The crop uses a square aspect with a 150 by 150 output. return-data asks for the
            // bitmap in the result extras under "data", which setResizedImageAsAvatar reads.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            //设置输出的分辨率
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);

            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_FOR_RESIZE_IMAGE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // A cancelled step ends the chain, so no crop starts after a cancelled pick and no
            // upload follows a cancelled crop.
            if(resultCode == RESULT_CANCELED){
                return;
            }
            switch (requestCode){
                case REQUEST_CODE_FOR_ALBUM:
                    // The picked image's Uri feeds the crop step, and request codes other than
                    // these two fall through without action.
                    Uri uri = data.getData();
                    resizeImageFromAlbum(uri);
                    break;
                case REQUEST_CODE_FOR_RESIZE_IMAGE:
                    setResizedImageAsAvatar(data);
                    break;
            }
        }

    private void setResizedImageAsAvatar(Intent data) {
        Bundle extras = data.getExtras();
        // No extras means the crop returned no bitmap, so a toast reports it and nothing is
        // uploaded.
        if (extras == null) {
            ToastUtil.showMessage(this, getString(R.string.toast_failure_in_setting_avatar));
            return;
        }

        Bitmap bitmap = extras.getParcelable("data");
        // The bitmap is shown locally before the upload, so the view changes even if the upload
        // later fails.
        avatar.setImageBitmap(bitmap);
        // The bitmap is written to a temp JPEG so OkHttp can send it as a file, and an empty path
        // stops before any request is built.
        String path = FileUtil.createFile(bitmap,"tempAvatar.jpg");
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showMessage(AddUserInfoActivity.this, "头像设置错误");
            return;
        }
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form carries the file under avatar_img, plus id and _token from UserManager's user
        // info.
        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar_img",file.getName(), requestBody)
                .addFormDataPart("id", UserManager.getInstance().getUserInfo().getId())
                .addFormDataPart("_token", UserManager.getInstance().getUserInfo().getLuyou_token())
                .build();
        // The endpoint is built from NetStringUtil.DQD_BASE1, not from the AppService base URL
        // used for the nickname.
        Request request = new Request.Builder()
                .url(NetStringUtil.DQD_BASE1 + "api/v1/user/fixAvatar")
                .post(multipartBody)
                .build();
        okhttp3.Call call = OkHttpManager.getInstance().getClient().newCall(request);
        // OkHttp runs these callbacks off the main thread: the body is read there, and the UI work
        // is wrapped in runOnUiThread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.showMessage(AddUserInfoActivity.this, "failed"));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Only a 2xx response is read, and other statuses end without any toast.
                if(response.isSuccessful()) {
                    String res;
                    try {
                        res = response.body().string();
                    } catch (IOException e) {
                        // A body-read error is routed to onFailure so it shows the same toast as a
                        // network failure.
                        onFailure(call, e);
                        return;
                    }
                    //上传成功
                    runOnUiThread(()-> {
                        ToastUtil.showMessage(AddUserInfoActivity.this, "头像上传成功");

                        // The JSON is parsed on the UI thread and its url becomes the stored
                        // avatar, after which UserManager is given its user info again.
                        FixAvatarBean bean = new Gson().fromJson(res, FixAvatarBean.class);
                        UserInfo.getInstance().setAvatar(bean.getUrl());
                        UserManager.getInstance().setUserInfo(UserManager.getInstance().getUserInfo());
                    });
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, and fixBackPressed may then open the main screen.
        super.onBackPressed();
        fixBackPressed();

    }
}
