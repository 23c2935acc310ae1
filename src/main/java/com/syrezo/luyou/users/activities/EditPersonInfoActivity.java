/*
 * Lets a signed-in user change their avatar, nickname and a grid of profile photos through
 * asynchronous Retrofit calls on AppService. Every editing entry point first reads the
 * visitor-mode preference and, when it is set or absent, calls navToRegisterTip instead of
 * editing. When an add, delete or reorder request gets a response, getUserPhotos runs; it refills
 * mDataList to at least ten slots and posts an UpdateUserInfo event. The picker result arrives in
 * onActivityResult, where mType, set before the select dialog opens, sends the image to
 * modifyAvatar or to uploadUserPhoto. The inner ItemTouchCallback handles drag-to-reorder and
 * sends the new order when the item is dropped.
 */
package com.syrezo.luyou.users.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.model.usercenter.ModifyAvatarResutlt;
import com.syrezo.luyou.common.model.usercenter.ModifyNameResult;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;
import com.syrezo.luyou.common.model.usercenter.UploadPhotoResult;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.BitmapUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.CircleImageView;
import com.syrezo.luyou.common.widget.RecyclerViewSpacesItemDecoration;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.users.R;
import com.syrezo.luyou.users.adapters.InfoPhotoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/users/editpersoninfo")
public class EditPersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditPersonInfoActivity";
    private RecyclerView mRvPhoto;
    private InfoPhotoAdapter mInfoPhotoAdapter;
    private RelativeLayout mRlHeader;
    private EditText mEtNickname;
    private TextView mTvSure;
    /**
     * Rows for the photo grid, passed to the adapter's constructor. getUserPhotos refills it in
     * place and drag swaps reorder it, so after a load it holds at least ten entries.
     */
    private List<PersonInfo.DataBean.PhonesBean> mDataList;
    private CircleImageView mCivAvatar;
    private UserInfo mUserInfo;
    /**
     * Set to 0 by onAddClick and to 1 by the header click. onActivityResult reads it, so whichever
     * dialog opener ran last decides where the picked image goes.
     */
    private int mType; // 0上传图片 1上传头像
    /**
     * Adapter index of the photo picked for deletion; deleteUserPhoto reads the id stored at this
     * index.
     */
    private int mCurPosition;
    /**
     * Path of the last picked image, taken from the first entry of the picker result.
     */
    private String mImgPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.status_bar_color).init();
        setContentView(R.layout.activity_edit_person_info);
        // The content view is set first because every findViewById in initViews looks up views in
        // it.
        initViews();
    }

    private void initViews() {
        mRvPhoto = findViewById(R.id.rv_photo);
        mRlHeader = findViewById(R.id.rl_header);
        mEtNickname = findViewById(R.id.et_nickname);
        mTvSure = findViewById(R.id.tv_sure);
        mCivAvatar = findViewById(R.id.civ_avatar);

        mRlHeader.setOnClickListener(this);
        mTvSure.setOnClickListener(this);

        //填充资料
        mUserInfo = UserManager.getInstance().getUserInfo();
        // The visitor flag defaults to true, so a missing preference counts as visitor mode. Only
        // a stored false fills in the avatar and nickname.
        if (!SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
            // Glide loads the image from a fixed host prefix joined to the stored avatar value.
            Glide.with(this).load("http://photos.example/" + mUserInfo.getAvatar()).into(mCivAvatar);
            mEtNickname.setText(mUserInfo.getNickname());
            mEtNickname.setHint("");
        } else {
            // Visitors get a placeholder hint and an empty field instead of a real nickname.
            mEtNickname.setHint("小鹿");
        }

        mRvPhoto.setNestedScrollingEnabled(false);
        mRvPhoto.setHasFixedSize(true);
        final GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 spans all three columns and fills a whole row; later items take one
                // column each. For example, positions 1-3 form the second row and 4-6 the third.
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        mRvPhoto.setLayoutManager(manager);
        mRvPhoto.addItemDecoration(new RecyclerViewSpacesItemDecoration(
                getResources().getDimensionPixelOffset(R.dimen.dp_5)
                , getResources().getDimensionPixelOffset(R.dimen.dp_5)));
        mDataList = new ArrayList<>();
        mInfoPhotoAdapter = new InfoPhotoAdapter(mDataList, this);
        mRvPhoto.setAdapter(mInfoPhotoAdapter);
        //添加开启拖放排序功能
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback());
        itemTouchHelper.attachToRecyclerView(mRvPhoto);

        mInfoPhotoAdapter.setOnItemClickListener(new InfoPhotoAdapter.OnItemClickListener() {
            @Override
            public void onAddClick(int position) {
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                    navToRegisterTip();
                } else {
                    // mType and mCurPosition must be set before the picker opens, because
                    // onActivityResult and the delete call read them later.
                    mType = 0;
                    mCurPosition = position;
                    showSelectPhotoDialog();
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                    navToRegisterTip();
                } else {
                    // Remembered so that the delete dialog's confirm button can look up this
                    // photo's id.
                    mCurPosition = position;
                    showDeletePhotoDialog();
                }
            }
        });

        // getUserPhotos hides this dialog in both its response and failure callbacks.
        showLoadingDialog();
        getUserPhotos();
    }

    //重排序
    private void orderImage(Map<String, String> map) {
        // Sends the map built in clearView. On any response the grid reloads from the server so it
        // shows the saved order; on failure the locally dragged order stays on screen.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).orderImage(mUserInfo.getId(), map).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                getUserPhotos();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {

            }
        });
    }

    //删除照片
    private void deleteUserPhoto() {
        showLoadingDialog();
        // The id is read from the adapter data at mCurPosition when the request is built, and
        // joined with an empty string so it is sent as text.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .deleteUserPhoto(mInfoPhotoAdapter.getData().get(mCurPosition).getId() + "")
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // The loading dialog stays up here; getUserPhotos hides it when its own
                        // call finishes.
                        getUserPhotos();
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        hideLoadingDialog();
                    }
                });
    }

    private void getUserPhotos() {
        // Fetches the user's profile and rebuilds the grid from its phones list; nothing else in
        // the response is used here.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).getUserInfo(mUserInfo.getId())
                .enqueue(new Callback<PersonInfo>() {
                    @Override
                    public void onResponse(Call<PersonInfo> call, Response<PersonInfo> response) {
                        hideLoadingDialog();
                        List<PersonInfo.DataBean.PhonesBean> phones = null;
                        PersonInfo personInfo = response.body();
                        List<PersonInfo.DataBean.PhonesBean> list = new ArrayList<>();
                        if (personInfo != null &&
                                personInfo.getData() != null &&
                                personInfo.getData().getPhones() != null &&
                                personInfo.getData().getPhones().size() > 0) {
                            phones = personInfo.getData().getPhones();
                            list.addAll(phones);
                            // Pads the list to ten slots with empty beans. For example, 4 photos
                            // give 4 + 6 = 10 entries, while 12 photos give 12 entries and no
                            // padding.
                            if (phones.size() < 10) {
                                int count = 10 - phones.size();
                                for (int i = 0; i < count; i++) {
                                    list.add(new PersonInfo.DataBean.PhonesBean());
                                }
                            }
                        } else {
                            // A null body, null data, a null list or an empty list each give ten
                            // empty slots.
                            for (int i = 0; i < 10; i++) {
                                list.add(new PersonInfo.DataBean.PhonesBean());
                            }
                        }
                        // Refilled in place rather than reassigned, so the mDataList reference
                        // given to the adapter in initViews still holds the rows.
                        mDataList.clear();
                        mDataList.addAll(list);
                        mInfoPhotoAdapter.notifyDataSetChanged();

                        // Posts the update event after every reload, including reloads triggered
                        // by a delete, an upload or a reorder.
                        updateUserInfo();
                    }

                    @Override
                    public void onFailure(Call<PersonInfo> call, Throwable t) {
                        hideLoadingDialog();
                    }
                });
    }

    private void showSelectPhotoDialog() {
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is full width, pinned to the bottom and has a transparent background, so the
        // layout shows as a bottom sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // maxSelectNum(1) limits the pick to one image, which is why onActivityResult reads only
        // the first entry.
        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            // 进入相册
            PictureSelector.create(EditPersonInfoActivity.this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .maxSelectNum(1)// 最大图片选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .previewImage(true)// 是否可预览图片 true or false
                    .enableCrop(false)// 是否裁剪 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                    .initFinishText("已完成")
                    .forResult(188);// 结果回调onActivityResult code
            // The dialog closes right after the picker is launched; the result comes back through
            // onActivityResult.
            dialog.cancel();
        });
        // Uses the same request code 188 as the gallery, so onActivityResult handles a photo taken
        // with the camera the same way as one picked from the gallery.
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            PictureSelector.create(EditPersonInfoActivity.this)
                    .openCamera(PictureMimeType.ofImage())// 单独拍照，也可录像或也可音频 看你传入的类型是图片or视频
                    .forResult(188);
            dialog.cancel();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.cancel();
        });
    }

    private void showDeletePhotoDialog() {
        View view = View.inflate(this, R.layout.dialog_delete_photo, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Confirming starts the delete with the mCurPosition that onDeleteClick set, then closes
        // the dialog.
        view.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            deleteUserPhoto();
            dialog.cancel();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.cancel();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 188 is handled. A cancelled picker returns a
        // different result code and changes nothing.
        if (resultCode == RESULT_OK
                && requestCode == 188) {
            final List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            mImgPath = selectList.get(0).getPath();
            // With mType 1 the picked image shows in the avatar view at once, before the upload
            // answers. Any other value uploads it as a grid photo.
            if (mType == 1) {
                Glide.with(this).load(mImgPath).into(mCivAvatar);
                //上传头像
                modifyAvatar(mImgPath);
            } else {
                uploadUserPhoto(mImgPath);
            }
        }
    }

    private void uploadUserPhoto(String filePath) {
        showLoadingDialog();
        String id = mUserInfo.getId();
        // compressImage returns the path of a compressed copy, and that copy is what gets uploaded
        // under the form field phone_img.
        File file = new File(BitmapUtil.compressImage(filePath));
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("phone_img", file.getName(), imageBody);
        Log.e("img: ", "img: " + photo.toString());
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).uploadUserPhoto(id, photo).enqueue(new Callback<UploadPhotoResult>() {
            @Override
            public void onResponse(Call<UploadPhotoResult> call, Response<UploadPhotoResult> response) {
                // The compressed copy is deleted on any HTTP response. The grid then reloads,
                // which also hides the loading dialog.
                BitmapUtil.deletFile(file.getPath());
                getUserPhotos();
            }

            @Override
            public void onFailure(Call<UploadPhotoResult> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    private void modifyAvatar(String filePath) {
        showLoadingDialog();
        File file = new File(BitmapUtil.compressImage(filePath));
        RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Same multipart build as uploadUserPhoto, but the form field name is avatar_img.
        MultipartBody.Part photo = MultipartBody.Part.createFormData("avatar_img", file.getName(), imageBody);
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).modifyAvatar(mUserInfo.getId(), photo).enqueue(new Callback<ModifyAvatarResutlt>() {
            @Override
            public void onResponse(Call<ModifyAvatarResutlt> call, Response<ModifyAvatarResutlt> response) {
                hideLoadingDialog();
                ModifyAvatarResutlt modifyAvatarResutlt = null;
                // Success needs a response with a non-null body whose code is 200. The body is
                // assigned inside the condition so it can be reused below.
                if (response != null &&
                        ((modifyAvatarResutlt = response.body()) != null)
                        && modifyAvatarResutlt.getCode() == 200) {
                    // Only on success is the compressed file deleted and the returned URL written
                    // to the cached UserInfo, saved through UserManager and passed to
                    // setTIMUserFace.
                    BitmapUtil.deletFile(file.getPath());
                    mUserInfo.setAvatar(modifyAvatarResutlt.getUrl());
                    UserManager.getInstance().setUserInfo(mUserInfo);
                    UserManager.setTIMUserFace(modifyAvatarResutlt.getUrl());
                } else {
                    // On failure the avatar view keeps showing the local image loaded in
                    // onActivityResult.
                    ToastUtil.showMessage(EditPersonInfoActivity.this, "头像修改失败", Toast.LENGTH_SHORT);
                }
                // The update event is posted whether or not the change succeeded.
                updateUserInfo();
            }

            @Override
            public void onFailure(Call<ModifyAvatarResutlt> call, Throwable t) {
                hideLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_header) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
            } else {
                // Setting mType to 1 before the dialog opens sends the picked image to
                // modifyAvatar.
                mType = 1;
                showSelectPhotoDialog();
            }
        } else if (v.getId() == R.id.tv_sure) {
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
            } else {
                // The name is trimmed first, so input made only of spaces counts as empty.
                String newName = mEtNickname.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showMessage(EditPersonInfoActivity.this, "请输入昵称", Toast.LENGTH_SHORT);
                    return;
                }
                // An unchanged name sends no request. For example, typing " Tom " when the
                // nickname is "Tom" returns here after trimming.
                if (mUserInfo.getNickname().equals(newName)) {
                    return;
                }
                modifyNickname(newName);
            }
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickname(String newName) {
        showLoadingDialog();
        // The user id comes from UserManager at call time, not from mUserInfo.
        ServiceFactory.getService(AppService.class, AppService.BASE_URL).
                modifyNickname(UserManager.getInstance().getUserInfo().getId(), newName).
                enqueue(new Callback<ModifyNameResult>() {
                    @Override
                    public void onResponse(Call<ModifyNameResult> call, Response<ModifyNameResult> response) {
                        hideLoadingDialog();
                        ModifyNameResult body = response.body();
                        // A response without code 200 only hides the loading dialog and shows no
                        // toast. A network failure shows the failure toast instead.
                        if (body != null && body.getCode() == 200) {
                            mUserInfo.setNickname(newName);
                            ToastUtil.showMessage(EditPersonInfoActivity.this, "修改成功", Toast.LENGTH_SHORT);
                            // On success the share-info event is posted before the user info is
                            // saved and before the name is passed to setTIMUserName.
                            EventBus.getDefault().post(new EventBusConflag.UpdateShareInfo());
                            UserManager.getInstance().setUserInfo(mUserInfo);
                            UserManager.setTIMUserName(newName);
                            updateUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ModifyNameResult> call, Throwable t) {
                        hideLoadingDialog();
                        ToastUtil.showMessage(EditPersonInfoActivity.this, "修改失败", Toast.LENGTH_SHORT);
                    }
                });
    }


    /**
     * Lets grid items be dragged in all four directions and turns each drop into a reorder
     * request; swiping is turned off.
     */
    class ItemTouchCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Swipe flags are 0, so no swipe ever starts and onSwiped is left empty.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Checked at every move step, so in visitor mode each attempted move is refused.
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
                return false;
            }
            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            // Moves one item by swapping neighbours, so every item between the two positions
            // shifts by one. For example, moving from 1 to 4 swaps (1,2), (2,3) and (3,4), which
            // leaves the dragged item at 4 and the old items 2-4 at 1-3.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mDataList, i, i - 1);
                }
            }
            // Tells the adapter about the move so the row animates to its new place without a full
            // rebind.
            mInfoPhotoAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }


        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Checked whenever the helper asks, so in visitor mode a long press never starts a
            // drag.
            if (SharedPreferencesUtils.getBoolean("sp_visitor_mode", true)) {
                navToRegisterTip();
                return false;
            } else {
                return true;
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            mInfoPhotoAdapter.notifyDataSetChanged();
            //整理数据，传给服务器
            List<PersonInfo.DataBean.PhonesBean> list = mInfoPhotoAdapter.getData();
            Map<String, String> map = new HashMap<>();
            // Keys use the list index, so slots with id 0 leave gaps. For example, id 7 at 0, an
            // id-0 slot at 1 and id 9 at 2 give order[0]=7 and order[2]=9.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() != 0) {
                    map.put("order[" + i + "]", list.get(i).getId() + "");
                    LogUtils.d(TAG, "clearView排序的id: " + list.get(i).getId());
                }
            }
            // The order is sent even when the item is dropped back where it started.
            orderImage(map);
        }
    }

    /**
     * Posts UpdateUserInfo on the default EventBus. It runs after each photo reload and after
     * avatar and nickname changes.
     */
    private void updateUserInfo() {
        EventBus.getDefault().post(new EventBusConflag.UpdateUserInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
