/*
 * Lets the user create a chat group from a name of at most 20 characters, an avatar image and a
 * join mode, then uploads them and opens the new group's chat. The name is read by the text
 * watcher and the avatar path is set by the picker result, and together they decide whether the
 * next button is enabled. The avatar dialog launches the picture selector, and its result comes
 * back through onActivityResult under request code 188. Clicking next validates both fields, and
 * createGroup compresses the image and sends a multipart request with the user id, name and join
 * mode. When the server answers with code 200, the activity opens the group conversation under the
 * returned id and finishes.
 */
package com.syrezo.luyou.luyouim.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.base.BaseActivity;
import com.syrezo.luyou.common.mgr.UserManager;
import com.syrezo.luyou.common.model.ResultBean;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.BitmapUtil;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.views.LuyouEditText;
import com.syrezo.luyou.immersionbar.ImmersionBar;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 创建群组
 */
@Route(path = "/luyouim/vipcreategroup")
public class VipcreateGroupActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Trimmed group name, refreshed on every text change and on the next click; createGroup reads
	 * it again from the field before sending.
	 */
	private String mInputGroupName;
	private LuyouEditText mEditText;
	/**
	 * Local path of the picked image, set only by the request-188 result; an empty value keeps the
	 * next button disabled and blocks createGroup.
	 */
	private String mAvatarPath;
	private TextView nextTv;
	private ImageView groupAvatarPlaceholder;
	private ImageView groupAvatar;
	private ImageView mPulicSelectIv,mChatroomSelectIv;
	/**
	 * Sent as the "applyjoin" field: "FreeAccess" for the chatroom row and "NeedPermission" for
	 * the public row.
	 */
	private String groupOption;
	/**
	 * Written by setResizedImageAsAvatar with the path of the saved cropped bitmap.
	 */
	private String filePath;
	/**
	 * Request codes for the system crop screen and the album; the picture selector uses 188
	 * instead.
	 */
	private static final int REQUEST_CODE_FOR_RESIZE_IMAGE = 2;
	 public static final int REQUEST_CODE_FOR_ALBUM = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化沉浸式
		ImmersionBar.with(this)
				.statusBarColor(R.color.status_bar_color)
				.init();
		setContentView(R.layout.activity_vip_create_group);
		initViews();
	}

	private void initViews() {
		groupAvatar = findViewById(R.id.group_avatar);
		groupAvatarPlaceholder =  findViewById(R.id.group_avatar_place);
		groupAvatar.setOnClickListener(this);
		// The default matches the chatroom option.
		groupOption = "FreeAccess";
		nextTv = findViewById(R.id.create_group_next);
		nextTv.setOnClickListener(this);
		mEditText = findViewById(R.id.create_group_edit);
		// Limits the group name to 20 characters.
		mEditText.setWordCountLimit(20);
		mEditText.addTextChangedListener(this);

		mPulicSelectIv = findViewById(R.id.pulic_add_iv);
		mChatroomSelectIv = findViewById(R.id.chatroom_add_iv);
		findViewById(R.id.pulic_add_relative).setOnClickListener(this);
		findViewById(R.id.chatroom_add_relative).setOnClickListener(this);

		// The button starts disabled because neither a name nor an avatar exists yet.
		selectNextTtBg(false);
	}

	/**
	 * Sets the colour and the enabled flag together, so a grey button never accepts clicks.
	 */
	private void selectNextTtBg(boolean isCanNext) {
		nextTv.setBackgroundResource(isCanNext ? R.color.vipcreatgroup_next_bg : R.color.colorGray7);
		nextTv.setEnabled(isCanNext);
	}

	@Override
	public void onClick(View v) {
		// The two option checks sit outside the else-if chain below, so a click on an option row
		// only switches the join mode and its two check icons.
		int id = v.getId();
		//公开
		if (id == R.id.pulic_add_relative) {
			groupOption = "NeedPermission";
			mChatroomSelectIv.setImageResource(R.drawable.ic_creat_select_un);
			mPulicSelectIv.setImageResource(R.drawable.ic_creat_select);
		}
		//聊天室
		if (id == R.id.chatroom_add_relative) {
			groupOption = "FreeAccess";
			mPulicSelectIv.setImageResource(R.drawable.ic_creat_select_un);
			mChatroomSelectIv.setImageResource(R.drawable.ic_creat_select);
		}

		if (id == R.id.group_avatar) {
			showSelectPhotoDialog();
		} else if (id == R.id.create_group_next) {
			// The name is trimmed before the check, so a name of only spaces is rejected.
			mInputGroupName = mEditText.getText().toString().trim();
			if (TextUtils.isEmpty(mInputGroupName)) {
				ToastUtil.showMessage(this, "请输入群名称");
				return;
			}
			if (TextUtils.isEmpty(mAvatarPath)) {
				ToastUtil.showMessage(this, "请选择群头像");
				return;
			}
			//创建聊天组
			createGroup();
		}
	}

	private void resizeImageFromAlbum(Uri uri) {
    	// Asks the system crop activity for a 1:1 crop scaled to 150 by 150; with return-data set,
    	// the bitmap comes back in the "data" extra that setResizedImageAsAvatar reads.
    	Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);	//裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);	//输出图片大小
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_FOR_RESIZE_IMAGE);
	}
	/**
	 * 显示拍照头像dialog
	 */
	private void showSelectPhotoDialog() {
		// Builds a full-width sheet pinned to the bottom, with a transparent window background so
		// the layout's own shape shows, and closes it on an outside touch.
		final View dialoglayout = View.inflate(this, R.layout.dialog_select_photo, null);
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(dialoglayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams
				.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//手动选择
		TextView tv_album = dialoglayout.findViewById(R.id.tv_album);
				// Opens the gallery for a single image with no camera button; the result comes
				// back under code 188.
				tv_album.setOnClickListener(view -> {
					//根据设置显示单选或是多选
					PictureSelector.create(this)
							.openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()和视频.ofVideo()
							.isCamera(false)// 是否显示拍照按钮 false
							.maxSelectNum(1)
							.imageSpanCount(3)// 每行显示个数 int
							.previewImage(true)// 是否可预览图片 true or false
							.enableCrop(false)// 是否裁剪 true or false
							.freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
							.showCropFrame(false)// 是否显示裁剪矩形边框 //  true or false
							.showCropGrid(false)// 是否显示裁剪矩形网格 //  true or false
							.circleDimmedLayer(false)//是否圆形裁剪
							.scaleEnabled(true)//裁剪是否可放大缩小图片 true or false
							.initFinishText("已完成")
							.forResult(188);//结果回调onActivityResult code

					// The dialog closes as soon as the picker starts.
					dialog.cancel();
				});
				//拍照
		TextView tv_camera = dialoglayout.findViewById(R.id.tv_camera);
		// The camera result also comes back under 188, so both sources share the same avatar
		// handling.
		tv_camera.setOnClickListener(view -> {
			PictureSelector.create(this)
					.openCamera(PictureMimeType.ofImage())
					.forResult(188);
			dialog.cancel();
				});
		//取消
		final TextView tv_cancel = dialoglayout.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(view -> dialog.cancel());
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result is ignored for every request code, so the current avatar and button
		// state stay as they are.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
			// The album result is passed to the crop screen, and the crop result is then shown as
			// the avatar.
			case REQUEST_CODE_FOR_ALBUM :
				if (data != null) {
					Uri uri = data.getData();
					resizeImageFromAlbum(uri);
				}
				break;
			case REQUEST_CODE_FOR_RESIZE_IMAGE:
				if (data != null) {
					setResizedImageAsAvatar(data);
				}
				break;
			// Only one item can be selected, so the first path becomes the avatar; the placeholder
			// is hidden and Glide loads the image into the avatar view.
			case 188:
				List<LocalMedia> selectList =  PictureSelector.obtainMultipleResult(data);
				// 根据设置显示单选的图片
				mAvatarPath = selectList.get(0).getPath();
				groupAvatarPlaceholder.setVisibility(View.GONE);
				Glide.with(this).load(mAvatarPath).into(groupAvatar);
				// This repeats the afterTextChanged rule: the button is enabled only when a name
				// has already been typed.
				if (!TextUtils.isEmpty(mInputGroupName)) {
					selectNextTtBg(true);
				}
				break;
		}
	}

	/**
	 * Shows the cropped bitmap and saves it as tempGroupAvatar.jpg; an empty path from FileUtil
	 * means the save failed and only a toast is shown.
	 */
	private void setResizedImageAsAvatar(Intent data) {
		Bundle extras = data.getExtras();
		if (extras == null) {
			ToastUtil.showMessage(this, getString(R.string.toast_failure_in_setting_avatar));
		}else {
			Bitmap bitmap = extras.getParcelable("data");
			//将bitmap显示到视图上
			groupAvatar.setImageBitmap(bitmap);
			filePath = FileUtil.createFile(bitmap, "tempGroupAvatar.jpg");
			if (TextUtils.isEmpty(filePath)) {
				ToastUtil.showMessage(this, "头像设置错误");
			}
		}
	}

	private void createGroup() {
		mInputGroupName = mEditText.getText().toString();
        if (TextUtils.isEmpty(mInputGroupName)) {
			ToastUtil.showMessage(this, "请输入群名称");
            return;
        }
		if (TextUtils.isEmpty(mAvatarPath)) {
			ToastUtil.showMessage(this, "请选择群头像");
			return;
		}
        // The loading dialog stays up until one of the callbacks below hides it.
        showLoadingDialog();

		// Uploads a compressed copy of the avatar as the multipart part "avatar", keeping the
		// copy's file name; the other fields travel in the params map.
		File file = new File(BitmapUtil.compressImage(mAvatarPath));
		Map<String,String> params = new HashMap<>();
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
	     MultipartBody.Part fileBody = MultipartBody.Part.createFormData("avatar", file.getName(), requestFile);

		// The id is the logged-in user's id, converted to a string.
		params.put("id",UserManager.getInstance().getUserInfo().getId()+"");
		params.put("groupname", mInputGroupName);
		params.put("applyjoin", groupOption);
		// The request is queued asynchronously, so the screen stays usable until the callback
		// runs.
		ServiceFactory.getService(AppService.class,AppService.BASE_URL).createGroup(params,fileBody).enqueue(new ResultCallback<ResultBean>() {
			@Override
			protected void onSuccess(ResultBean result) {
				super.onSuccess(result);
				Log.e(TAG, "onSuccess: " + result.toString());
				hideLoadingDialog();
				// Deletes the compressed copy once the server has replied.
				BitmapUtil.deletFile(file.getPath());
				if (result.getCode() == 200){
					ToastUtil.showMessage(VipcreateGroupActivity.this, "创建群成功");
					//跳转到聊天界面
					ChatInfo chatInfo = new ChatInfo(result.getData().getTencent_id(), mInputGroupName, TIMConversationType.Group);
					// Opens the group conversation under the Tencent id returned by the server,
					// titled with the entered name; finish removes this screen from the back
					// stack.
					ChatActivity.navToChat(VipcreateGroupActivity.this, chatInfo);
					finish();
				}
			}

			@Override
			public void onFailure(Call<ResultBean> call, Throwable t) {
				// On a network failure, the loading dialog is hidden and a retry message is shown.
				super.onFailure(call, t);
				hideLoadingDialog();
				ToastUtil.showMessage(VipcreateGroupActivity.this, "创建群失败，请稍后重试");

			}
		});
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit: "ab" together with a picked avatar enables the button, while "  "
		// trims to empty and disables it.
		mInputGroupName = s.toString().trim();
		if (TextUtils.isEmpty(mInputGroupName) || TextUtils.isEmpty(mAvatarPath)) {
			selectNextTtBg(false);

		}else {
			selectNextTtBg(true);
		}
	}
}
