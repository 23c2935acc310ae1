/*
 * Screen for writing or editing a share post: up to 1000 characters of text, a horizontal strip of
 * images or a video that can be dragged and swiped, and a row of selectable labels. initData fills
 * the screen from the intent's parcelable, or else fetches the user's existing draft from the
 * server; labels come from that data's tags or from the server's tag list. Media enters through
 * the gallery result (request 188) or the static camera callback installed in onResume; both merge
 * into the adapter list sorted by timestamp and then call updateUI, which enables publishing once
 * there is content. Publishing or saving a draft hands the adapter list to QiNiuYunUtils, and a
 * sticky EventBus event later brings the uploaded names to onMessageEvent. onMessageEvent then
 * calls savePutOrCacheShare, which posts with shareCachFlag 0 for publish or 3 for draft, while
 * mSaving blocks a second submit in the meantime.
 */
package com.syrezo.luyou.share.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.donkingliang.labels.LabelsView;
import com.syrezo.luyou.common.base.BaseAbActivity;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.model.LabelShareBean;
import com.syrezo.luyou.common.model.TagsIdBean;
import com.syrezo.luyou.common.model.UserInfo;
import com.syrezo.luyou.common.model.conflag.EventBusConflag;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.model.share.EdiShareContentBean;
import com.syrezo.luyou.common.model.share.EdiShareContent_DataBean;
import com.syrezo.luyou.common.net.ResultCallback;
import com.syrezo.luyou.common.net.ServiceFactory;
import com.syrezo.luyou.common.net.api.AppService;
import com.syrezo.luyou.common.utils.ListUtils;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SharedPreferencesUtils;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.common.utils.UnicodeUtil;
import com.syrezo.luyou.common.utils.qiniyun.QiNiuYunUtils;
import com.syrezo.luyou.common.widget.MaxTextLengthFilter;
import com.syrezo.luyou.common.widget.RecyclerViewItemTouchHelpCallback;
import com.syrezo.luyou.common.widget.RecyclerViewItemTouchHelper;
import com.syrezo.luyou.picselector.activities.PictureCameraActivity;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.permissions.RxPermissions;
import com.syrezo.luyou.picselector.utils.PictureFileUtils;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.adapters.PhoneImageAdapter;
import com.syrezo.luyou.share.widgets.EditShareItemTouchHelpCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Reachable by ARouter at this path; it serves as the adapter's add, delete and long-press
 * listener and as the click listener for both bottom buttons.
 */
@Route(path = "/share/editshare")
public class EditShareActivity extends BaseAbActivity implements PhoneImageAdapter.OnPicOperListener,View.OnClickListener {
    /**
     * Obtained lazily on the first long press and cancelled in onStop.
     */
    private Vibrator mVibrator;
    /**
     * Character cap for the text box, applied through MaxTextLengthFilter in initPictureView.
     */
    private final int mEditextNumber = 1000;
    private TextView editOkTv,editCacheTv;
    private RecyclerView mRecyclerView;
    private PhoneImageAdapter mAdapter;
    /**
     * Passed to the adapter as its item limit, and used in initPictureSelector to work out how
     * many more gallery picks are allowed.
     */
    private int maxSelectNum = 9;
    /**
     * Post handed in by the launcher through the "dataParce" extra; null when the screen must look
     * up a server draft instead.
     */
    private EdiShareContent_DataBean entryData;
    /**
     * Copied onto every media item built in upIsContentData, and later used to tell re-edited
     * items apart from new local picks.
     */
    private boolean fromShareDetail;
    /**
     * Working list that the camera and gallery merges rebuild before it is sorted and handed to
     * the adapter.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Snapshot of the adapter's list, refreshed by updateUI and onClick; onActivityResult reads it
     * to decide which existing items survive a gallery pick.
     */
    private List<LocalMedia> mContentPictureList = new ArrayList<>();
    /**
     * After each merge this refers to the same list object as selectList, and that object is what
     * the adapter receives.
     */
    private List<LocalMedia> mSumPictureList = new ArrayList<>();
    /**
     * Kept index-aligned with the label strings shown in editLabels, so a selected label index can
     * be mapped back to its tag id.
     */
    private List<TagsIdBean> mLabelsList = new ArrayList<>();
    private LabelsView editLabels;
    private EditText editShareEt;
    /**
     * Id of the post being edited; it stays 0 when no entry data or draft supplies one and is sent
     * as-is to the save call.
     */
    private int mContentId = 0;

    /**
     * Gives a 60 ms pulse as feedback when an item is long-pressed for dragging.
     */
    private void startVibrator() {
        if (mVibrator == null) {
            mVibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(60);
    }

    /**
     * Called from onStop so that a pulse cannot outlive the visible screen.
     */
    private void stopVibrator() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Installs the static callback that PictureCameraActivity reports to; onResume reinstalls it
     * each time, and onDestroy clears it.
     */
    private void initCameraCallback() {
        // 相机回调
        PictureCameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                LocalMedia media = null;
                // A photo is appended to a copy of the current adapter list, so the existing
                // photos are kept.
                if (data instanceof LocalMedia) {
                    //拍照回调
                    media = (LocalMedia) data;
                    mMimeType = PictureCameraActivity.TYPE_CAPTURE;
                    selectList = new ArrayList<>(mAdapter.getList());
                } else if (data instanceof Intent) {
                    //录制回调
                    mMimeType = PictureCameraActivity.TYPE_RECORD;
                    media = new LocalMedia();
                    Intent intent = (Intent) data;
                    // The image-path extra becomes the item's path and the source of its duration,
                    // and the video-path extra becomes its video URL; the duration is read only
                    // when the file type starts with "video".
                    String videoPath = intent.getStringExtra("camera_image_path");
                    String videoUrl = intent.getStringExtra("camera_video_path");
                    File file = new File(videoPath);
                    String pictureType = PictureMimeType.fileToType(file);
                    int duration = 0;
                    if (pictureType.startsWith("video")) {
                        duration = PictureMimeType.getLocalVideoDuration(videoPath);
                    }
                    media.setPath(videoPath);
                    media.setVideoUrl(videoUrl);
                    media.setPictureType(PictureMimeType.createVideoType(videoPath));
                    media.setDuration(duration);
                    media.setMimeType(2);
                    selectList.clear();
                }
                selectList.add(media);
                mSumPictureList = selectList;
                // Orders items by ascending timestamp, using the long difference cast to int; for
                // example, stamps 1000 and 1500 give -500, so the older item stays first.
                Collections.sort(mSumPictureList, (media1, media2) ->
                        (int) (media1.getTimeStamp() - media2.getTimeStamp()));
                mAdapter.setList(mSumPictureList);
                // Re-evaluates the buttons and mMimeType, since the strip may have gone from empty
                // to non-empty.
                updateUI();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }

        };
    }

    private void unInitCamerCalllback() {
        PictureCameraActivity.mCallBack = null;
    }
    /**
     * Launches the editor with a post to edit; because fromShareDetail is not put in the intent,
     * initData reads it as false.
     */
    public static void gotoEditShareActivity(Context context, EdiShareContent_DataBean dataParce) {
        Intent intent = new Intent(context, EditShareActivity.class);
        intent.putExtra("dataParce", dataParce);
        context.startActivity(intent);
    }

    public static void gotoEditShareActivity(Context context, EdiShareContent_DataBean dataParce,boolean fromShareDetail) {
        Intent intent = new Intent(context, EditShareActivity.class);
        intent.putExtra("dataParce", dataParce);
        intent.putExtra("fromShareDetail",fromShareDetail);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_share;
    }

    /**
     * Wires the views, turns on both drag and swipe for the strip, and has every text change
     * re-run updateUI. The publish button starts with no click listener, and updateUI attaches one
     * only once there is content.
     */
    @Override
    public void initView() {
        editOkTv = findViewById(R.id.edit_ok_tv);
        editCacheTv = findViewById(R.id.edit_cache_tv);
        mRecyclerView = findViewById(R.id.edit_phone_recycler);
        RecyclerViewItemTouchHelper mItemTouchHelper =
                new RecyclerViewItemTouchHelper<>(new EditShareItemTouchHelpCallback(onItemTouchCallbackListener));
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        mItemTouchHelper.setDragEnable(true);
        mItemTouchHelper.setSwipeEnable(true);
        editShareEt = findViewById(R.id.edit_share_et);
        editLabels = findViewById(R.id.edit_labels);
        editOkTv.setOnClickListener(null);
        editCacheTv.setOnClickListener(this);
        editShareEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateUI();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        initPictureView();
        initLablesView();
        // Requests the upload token up front, so it is fetched before the user presses publish.
        QiNiuYunUtils.getUpToken();
    }

    /**
     * Labels are shown in a single row, any number can be selected, and none is required.
     */
    private void initLablesView() {
        editLabels.setMaxLines(1);
        editLabels.setMinSelect(0);
        editLabels.setSelectType(LabelsView.SelectType.MULTI);
    }

    /**
     * Re-registers the camera callback on every resume, so returning from the camera finds it in
     * place even after onDestroy of another instance has cleared it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initCameraCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopVibrator();
    }

    /**
     * Besides building the horizontal strip, this is where the 1000-character filter is attached
     * to the text box; the adapter starts on the same selectList object.
     */
    private void initPictureView() {
        InputFilter[] filters = {new MaxTextLengthFilter(mEditextNumber)};
        editShareEt.setFilters(filters);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PhoneImageAdapter(this);
        mAdapter.setList(selectList);
        mAdapter.setSelectMax(maxSelectNum);
        mRecyclerView.setAdapter(mAdapter);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage());
    }

    /**
     * Needs the views and adapter from initView, since both branches write into them. With entry
     * data, the screen is filled with fromShareCache false; otherwise, a loading dialog is shown
     * while the server draft is fetched.
     */
    @Override
    public void initData() {
        if (getIntent() != null) {
            fromShareDetail = getIntent().getBooleanExtra("fromShareDetail",false);
            entryData = getIntent().getParcelableExtra("dataParce");
            if (entryData != null) {
                LogUtils.e(TAG, "initData: " + entryData.toString());
                upIsContentData(entryData,false);
            } else {
                showLoadingDialog();
                initIsContentData();
            }
        } else {
            showLoadingDialog();
            initIsContentData();
        }
    }

    /**
     * Fetches the user's existing draft. If the body or its data is null, only the label list is
     * loaded; otherwise, the draft fills the screen with fromShareCache true. Every outcome hides
     * the loading dialog, but only a network failure shows a toast.
     */
    private void initIsContentData() {
        /**
         * 获取创作中心是否存在创作
         */
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getIsContent(UserInfo.getInstance().getLuyou_token(), UserInfo.getInstance().getId())
                .enqueue(new ResultCallback<EdiShareContentBean>() {
                    @Override
                    protected void onSuccess(EdiShareContentBean success) {
                        super.onSuccess(success);
                        hideLoadingDialog();
                        if (success == null || success.getData() == null) {
                            initLabelsData();
                            return;
                        }
                        LogUtils.e(TAG, "getIsContent onSuccess: " + success.toString());
                       upIsContentData(success.getData(),true);
                    }

                    @Override
                    public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoadingDialog();
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<EdiShareContentBean> failResult) {
                        super.onResponseFailure(failResult);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * "Content" means a non-empty media list or non-blank text. With content, TYPE_BOTH is
     * narrowed to TYPE_CAPTURE, so the camera opens in photo mode, and publish becomes clickable
     * and fully opaque. Without content, the mode resets to TYPE_BOTH, the draft button hides, and
     * publish loses its listener and turns to the same red at lower alpha.
     */
    private void updateUI() {
        mContentPictureList = mAdapter.getList();
        if ((mContentPictureList != null && !mContentPictureList.isEmpty()) || !TextUtils.isEmpty(editShareEt.getText().toString().trim())) {
            if(mMimeType == PictureCameraActivity.TYPE_BOTH)
                mMimeType = PictureCameraActivity.TYPE_CAPTURE;
            editCacheTv.setVisibility(View.VISIBLE);
            editOkTv.setOnClickListener(this);
            editOkTv.setBackgroundColor(Color.parseColor("#ffe5382b"));
        } else {
            mMimeType = PictureCameraActivity.TYPE_BOTH;
            editCacheTv.setVisibility(View.GONE);
            editOkTv.setOnClickListener(null);
            editOkTv.setBackgroundColor(Color.parseColor("#99e5382b"));
        }
    }

    /**
     * Fills the screen from server or intent data, and blank text leaves the box unchanged. Each
     * image name is prefixed with the image host and used as both path and compressPath. The item
     * is stamped with the current time and tagged with its origin flags. The i <= 9 check admits
     * indices 0 through 9, so at most ten items are built.
     */
    private void upIsContentData(EdiShareContent_DataBean mData,boolean fromShareCache) {
        //设置文本内容
        if (!TextUtils.isEmpty(mData.getContents())) {
            editShareEt.setText(mData.getContents());
        }
        mContentId = mData.getId();

        //设置图片或者视频
        if (mData.getImgUrl() != null && mData.getImgUrl().size() > 0) {
            for (int i = 0; i < mData.getImgUrl().size(); i++) {
                if (i <= 9) {
                    LocalMedia media = new LocalMedia();
                    media.setTimeStamp();
                    media.setCompressed(false);
                    media.setCompressPath("http://images.example/" + mData.getImgUrl().get(i));
                    media.setPath("http://images.example/" + mData.getImgUrl().get(i));
                    media.setFromShareDetail(fromShareDetail);
                    media.setFromShareCache(fromShareCache);
                    // Names containing this marker also get the same URL as their video URL.
                    if (mData.getImgUrl().get(i).contains("_$_lyv_")) {
                        media.setVideoUrl("http://images.example/" + mData.getImgUrl().get(i));
                    }
                    mContentPictureList.add(media);
                }
            }
            mSumPictureList.clear();
            // The ListUtils result becomes both the summed list and the content snapshot, and the
            // adapter is handed that list.
            mSumPictureList = ListUtils.replese("compressPath", mContentPictureList);
            mContentPictureList = mSumPictureList;
            mAdapter.setList(mSumPictureList);
        }
        // Runs after the text and media are set, so the buttons reflect the loaded content.
        updateUI();
        //设置标签
        if (mData.getTagsId() != null && mData.getTagsId().size() > 0) {
            upUILabelsData(mData.getTagsId(), 1);
        } else {
            initLabelsData();
        }
    }

    /**
     * Loads the selectable tags. A null or empty result leaves the label row unchanged, and no
     * loading dialog is involved here.
     */
    private void initLabelsData() {
        /**
         * 获取发布的标签list
         */
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getShareTagList(UserInfo.getInstance().getLuyou_token())
                .enqueue(new ResultCallback<LabelShareBean>() {
                    @Override
                    protected void onSuccess(LabelShareBean success) {
                        super.onSuccess(success);
                        if (success == null || success.getData() == null || success.getData().size() == 0) {
                            return;
                        }
                        upUILabelsData(success.getData(), 2);
                    }

                    @Override
                    public void onFailure(Call<LabelShareBean> call, Throwable t) {
                        super.onFailure(call, t);
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<LabelShareBean> failResult) {
                        super.onResponseFailure(failResult);
                    }
                });
    }

    /**
     * Blank-named tags are removed with remove(i--), so the loop re-examines the index that the
     * next element shifted into. For example, names a, blank, b produce labels [a, b] and a
     * two-bean list, keeping each label index equal to its bean index. Source 1 selects every
     * label, and locks the selection type when the entry came with enterEditShareFrom 2; source 2
     * leaves everything unselected.
     */
    private void upUILabelsData(List<TagsIdBean> tags, int source) {
        mLabelsList.clear();
        mLabelsList.addAll(tags);
        List<String> label = new ArrayList<>();
        for (int i = 0; i < mLabelsList.size(); i++) {
            TagsIdBean mLabelsBean = mLabelsList.get(i);
            if (!TextUtils.isEmpty(mLabelsBean.getTag_name())) {
                label.add(mLabelsBean.getTag_name());
            } else {
                mLabelsList.remove(i--);
            }
        }
        editLabels.setLabels(label);
        if (1 == source) {
            editLabels.setSelectsAll();
            if (null != entryData && entryData.getEnterEditShareFrom() == 2) {
                editLabels.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
            }
        }
    }

    /**
     * 0：发布 3：存草稿
     */
    private int shareCachFlag = -1;
    /**
     * shareCachFlag is set first because the upload and save callbacks read it later. Publish
     * shows the dialog even while a save is running. An empty strip saves at once with no images.
     * Record mode uploads only the first item, and other modes upload the whole list. A draft
     * uploads the list with the cache flag set, even when it is empty. Results arrive in
     * onMessageEvent.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_ok_tv) {
            shareCachFlag = 0;
            showLoadingDialog();
            if (!mSaving) {
                mSaving = true;
                mContentPictureList = mAdapter.getList();
                if(mContentPictureList == null || mContentPictureList.isEmpty()){
                    mSaving = false;
                    savePutOrCacheShare(null);
                }else{
                    if(mMimeType == PictureCameraActivity.TYPE_RECORD){
                        QiNiuYunUtils.getIntance().upload(mAdapter.getList().get(0));
                    }else{
                        mContentPictureList = mAdapter.getList();
                        QiNiuYunUtils.getIntance().setDataList(mContentPictureList,false);
                    }
                }
            } else {
                ToastUtil.showMessage(this, "正在保存，请稍后...");
            }
        } else if (v.getId() == R.id.edit_cache_tv) {
            shareCachFlag = 3;
            if (!mSaving) {
                showLoadingDialog();
                mSaving = true;
                mContentPictureList = mAdapter.getList();
                QiNiuYunUtils.getIntance().setDataList(mContentPictureList,true);
            } else {
                ToastUtil.showMessage(this, "正在保存，请稍后...");
            }
        }
    }

    /**
     * Maps selected label indexes to tag ids through mLabelsList; for example, selections [0, 2]
     * over ids 5, 7, 9 give [5, 9]. A null or empty list is sent as an empty image array.
     */
    private void savePutOrCacheShare(List<String> mContentPictureList) {
        String contents = editShareEt.getText().toString();
        List<Integer> seletLabelsList = editLabels.getSelectLabels();
        /**
         * 标签
         */
        int[] mTagidS = new int[seletLabelsList.size()];
        for (int i = 0; i < seletLabelsList.size(); i++) {
            mTagidS[i] = mLabelsList.get(seletLabelsList.get(i)).getId();
        }
        String[] imgUrls = new String[0];
        if (mContentPictureList != null && !mContentPictureList.isEmpty()) {
            imgUrls = mContentPictureList.toArray(new String[mContentPictureList.size()]);
        }
        LogUtils.i(TAG, "savePutOrCacheShare: userid: " + UserInfo.getInstance().getId()
                + "/ type: " + shareCachFlag
                + "/ content: " + contents
                + "/ contentId: " + mContentId
                + "/ tagid: " + Arrays.toString(mTagidS)
                + "/ imgUrl: " + Arrays.toString(imgUrls));
        ServiceFactory.getService(AppService.class, AppService.BASE_URL)
                .getAddShareAndCache(UserInfo.getInstance().getLuyou_token(),
                        UserInfo.getInstance().getId(),
                        shareCachFlag,
                        contents,
                        mContentId,
                        mTagidS,
                        imgUrls)
                .enqueue(new ResultCallback<EdiShareContentBean>() {
                    @Override
                    protected void onSuccess(EdiShareContentBean success) {
                        super.onSuccess(success);
                        hideLoadingDialog();
                        LogUtils.i(TAG, "getAddShareAndCache :onSuccess: " + success);
                        // The dialog is already hidden here, so a null body simply ends the flow.
                        if (success == null) return;
                        // Code "200" clears the upload names and shows a toast. A publish also
                        // removes the local draft preference. Then UpdateShareInfo is posted and
                        // the main screen is opened with clear-top and new-task flags. Code "8000"
                        // shows the sensitive-words tip, and any other code is ignored.
                        if ("200".equals(success.getCode())) {
                            mPhoneStrList.clear();
                            ToastUtil.showMessage(BaseApplication.getInstance(),
                                    shareCachFlag == 0 ? "发布成功" : "保存成功");
                            if (shareCachFlag == 0) {
                                SharedPreferencesUtils.remove("share_edit_draft_cache");
                            }
                            EventBus.getDefault().post(new EventBusConflag.UpdateShareInfo());
                            ARouter.getInstance().build("/main/main")
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .withCharSequence("from", "edit_share")
                                    .navigation();
                        }else if ("8000".equals(success.getCode())){
                            ToastUtil.showMessage(EditShareActivity.this, getString(R.string.show_sensitive_words_when_commint_publish_share_tip));
                        }
                    }

                    @Override
                    public void onFailure(Call<EdiShareContentBean> call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoadingDialog();
                        ToastUtil.showMessage(BaseApplication.getInstance(), "访问失败！");
                    }

                    @Override
                    protected void onResponseFailure(Response<EdiShareContentBean> failResult) {
                        super.onResponseFailure(failResult);
                        hideLoadingDialog();
                        LogUtils.e(TAG, "onResponseFailure: "+failResult);
                    }
                });
    }

    /**
     * Bottom sheet spanning the full width. Album opens the gallery picker, whose result arrives
     * in onActivityResult. Camera starts PictureCameraActivity with the current mMimeType and no
     * result request, so its output comes through the static callback set in initCameraCallback.
     */
    private void showSelectPhotoDialog(int type) {
        View view = View.inflate(this, R.layout.dialog_select_photo, null);
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            initPictureSelector();
            dialog.cancel();
        });

        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            Intent intent = new Intent(this, PictureCameraActivity.class);
            intent.putExtra("camera_options", PictureFileUtils.getCamerOptions(this, ""));
            intent.putExtra("camera_type", mMimeType);
            startActivity(intent);
            overridePendingTransition(0, R.anim.fade_in);//相机动画
            dialog.cancel();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.cancel());
    }

    /**
     * Caps new picks at maxSelectNum minus the adapter size plus the reselected items; for
     * example, with 5 in the strip and 3 reselected, 9 - 5 + 3 = 7. Request code 188 is the one
     * onActivityResult handles.
     */
    private void initPictureSelector() {
        List<LocalMedia> itemList = ListUtils.repleseSplitLocalMediaPath(mAdapter.getList(),fromShareDetail);
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofAll())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isCamera(false)
                .currMaxSelectNum(9)
                .maxSelectNum(maxSelectNum - mAdapter.getList().size()+itemList.size())// 最大图片选择数量
                .imageSpanCount(4)// 每行显示个数
                .previewImage(true)//预览大图
                .compress(false)// 是否压缩
                .selectionMedia(itemList)
                .enableCrop(true)//是否裁剪
                .freeStyleCropEnabled(false)//裁剪框是否可拖拽
                .showCropFrame(true)//是否显示裁剪边框
                .showCropGrid(true)//是否显示裁剪矩形网格
                .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .selectionMode(2)
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .initFinishText("下一步")
                .forResult(188);//结果回调onActivityResult code
    }


    /**
     * Asks for storage permission each time. If the first item in the strip has mime type 1, the
     * dialog is opened for images only; otherwise, it is opened for all types. A denial just shows
     * a toast.
     */
    @Override
    public void onAddPicClick() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        if(!mAdapter.getList().isEmpty() && mAdapter.getList().get(0).getMimeType() == 1){
                            showSelectPhotoDialog(PictureMimeType.ofImage());
                        }else{
                            showSelectPhotoDialog(PictureMimeType.ofAll());
                        }
                    } else {
                        // 权限被拒绝
                        ToastUtil.showMessage(EditShareActivity.this, "拒绝");
                    }
                });
    }

    /**
     * The adapter has already changed its list, so only the button state needs refreshing.
     */
    @Override
    public void onDelPicClick() {
        updateUI();
    }

    /**
     * Holds the uploaded names from the last successful upload event, and is cleared after the
     * server accepts the post.
     */
    private List<String> mPhoneStrList = new ArrayList<>();

    @Override
    public void onItemLongClick() {
        startVibrator();
    }

    /**
     * Swiping removes the item from the adapter's own list and notifies the removal. A move swaps
     * the two items, but is refused when the target index is at or past the list end.
     */
    private RecyclerViewItemTouchHelpCallback.OnItemTouchCallbackListener onItemTouchCallbackListener =
            new RecyclerViewItemTouchHelpCallback.OnItemTouchCallbackListener() {

                @Override
                public void onSwiped(int adapterPosition) {
                    // 滑动删除
                    if (mAdapter != null && mAdapter.getList() != null) {
                        mAdapter.getList().remove(adapterPosition);
                        mAdapter.notifyItemRemoved(adapterPosition);
                    }
                    updateUI();
                }

                @Override
                public boolean onMove(int srcPosition, int targetPosition) {
                    if (mAdapter != null && mAdapter.getList() != null) {
                        if (targetPosition >= mAdapter.getList().size()) return false;
                        Collections.swap(mAdapter.getList(), srcPosition, targetPosition);
                        mAdapter.notifyItemMoved(srcPosition, targetPosition);
                        return true;
                    }
                    return false;
                }
            };

    /**
     * Request 188 rebuilds selectList. When the result came from the camera, every previous item
     * is kept. Otherwise, items from the share detail are kept, as are cached items whose decoded
     * local file is missing. Items with neither flag are dropped, so only newList supplies them.
     * Everything is then sorted by timestamp and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> newList = PictureSelector.obtainMultipleResult(data);
                    selectList.clear();
                    //去重，排出再次编辑的图片和视频
                    if (data.getBooleanExtra("isFromCamera",false)) {
                        selectList.addAll(mContentPictureList);
                    }else{
                        for(int i = 0; i < mContentPictureList.size(); i++){
                            LocalMedia media = mContentPictureList.get(i);
                            if(media.isFromShareDetail()){
                                selectList.add(media);
                            } else if (media.isFromShareCache()){
                                String url = media.getPath();
                                // Keeps only the text after the first marker; for example,
                                // "x_$_name" becomes "name", which is then decoded into a local
                                // file path.
                                if (url.contains("_$_")){
                                    url = url.substring(url.indexOf("_$_")).replace("_$_","");
                                }
                                File strPressFile = new File(UnicodeUtil.getZWStrFromEncode(url));
                                if (!strPressFile.exists()){
                                    selectList.add(media);
                                }
                            }
                        }
                    }
                    selectList.addAll(newList);
                    mSumPictureList = selectList;
                    Collections.sort(mSumPictureList, (media1, media2) ->
                            (int) (media1.getTimeStamp() - media2.getTimeStamp()));
                    mAdapter.setList(mSumPictureList);
                    updateUI();
                    break;
            }
        }
    }


    /**
     * TYPE_BOTH while the screen is empty, and TYPE_CAPTURE or TYPE_RECORD after the camera. It
     * chooses the camera mode and, in onClick, whether only the first item is uploaded.
     */
    private int mMimeType = PictureCameraActivity.TYPE_BOTH;
    /**
     * 上传结果回调
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusConflag.UpdateSharePhoneImgTip message) {
        // Delivered sticky on the main thread with the upload outcome, and re-enables submitting
        // first. Flag 200 passes the uploaded names to the save call. Flag 500 shows a toast and
        // hides the dialog. Any other flag only clears mSaving and leaves the dialog showing.
        mSaving = false;
        if (message.getFlag() == 200) {
            mPhoneStrList = message.getList();
            savePutOrCacheShare(mPhoneStrList);
        } else if (message.getFlag() == 500) {
            ToastUtil.showMessage(BaseApplication.getAppContext(), "上传失败，请稍后重试...");
            onUserLeaveHint();
            hideLoadingDialog();
        }
    }

    /**
     * Set by onClick when an upload starts, and cleared by the upload event or by an empty
     * publish, so taps made in between only show a toast.
     */
    private boolean mSaving = false;
    /**
     * Clears the static camera callback, so that field no longer holds a callback bound to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unInitCamerCalllback();
    }
}
