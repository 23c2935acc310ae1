/*
 * Wraps an image IM message for the chat list. The first constructor reads the image size from an
 * existing message (from the local file for own sends, otherwise from the thumbnail); the path
 * constructors build a new outgoing message instead. showMessage sizes the ImageView from the
 * stored dimensions through getImageParams, adds it to the bubble and, by send status, loads the
 * local file or a cached or freshly downloaded thumbnail. Tapping opens the viewer through
 * navToImageview, which downloads the original into the cache first, and save downloads the
 * original to a separate ".jpg" cache file.
 */
package com.syrezo.luyou.luyouim.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syrezo.luyou.common.base.BaseApplication;
import com.syrezo.luyou.common.utils.FileUtil;
import com.syrezo.luyou.common.utils.LogUtils;
import com.syrezo.luyou.common.utils.SystemUtil;
import com.syrezo.luyou.common.utils.ToastUtil;
import com.syrezo.luyou.luyouim.R;
import com.syrezo.luyou.luyouim.viewholder.ChatBaseViewHolder;
import com.syrezo.luyou.luyouim.viewholder.ChatImgViewHolder;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;

import java.io.File;
import java.util.List;

/**
 * 消息类型：图片
 */
public class ImageMessage extends TencentIMMessage {

    private static final String TAG = "ImageMessage";

    /**
     * Corner radius passed to every rounded image load in this class.
     */
    private static final int DEFAULT_RADIUS = 15;
    /**
     * Longest edge of the bubble image, 102dp converted to pixels once at class load, so the
     * application context must exist by then.
     */
    private static final int DEFAULT_MAX_SIZE = SystemUtil.dip2px(BaseApplication.getAppContext(), 102);

    /**
     * Stay 0 when no size was found, in which case getImageParams leaves the view's layout params
     * untouched.
     */
    private int imgWidth, imgHeight;
    /**
     * Set while navToImageview downloads the original, so repeated taps show a toast instead of
     * starting another download; cleared in both callbacks.
     */
    private boolean isDownloading;

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public ImageMessage(TIMMessage message){
        this.message = message;
        setImageMessage(message);
    }

    private void setImageMessage(TIMMessage message){
        setMessageType(MSG_TYPE_IMAGE);

        TIMImageElem imgElem = (TIMImageElem) message.getElement(0);
        String path = imgElem.getPath();
        // Own messages with a local path are measured from that file; everything else, including
        // own messages without a path, uses the thumbnail's reported width and height.
        if (message.isSelf() && !TextUtils.isEmpty(path)) {
            //消息为自己发送，读取消息图片发送原路径
            int[] size = ImageUtil.getImageSize(path);
            setImgWidth(size[0]);
            setImgHeight(size[1]);
        } else {
            List<TIMImage> imgList = imgElem.getImageList();
            for (int j = 0; j < imgList.size(); ++j) {
                TIMImage img = imgList.get(j);
                if (img.getType() == TIMImageType.Thumb) {
                    //消息为接收消息，读取消息图片接收路径
                    String filePath = FileUtil.getCacheFilePath(img.getUuid());
                    setImgWidth((int) img.getWidth());
                    setImgHeight((int) img.getHeight());
                    File file = new File(filePath);
                    file.exists();
                }
            }
        }
    }

    public ImageMessage(String path) {
        this(path, true);
    }

    /**
     * Builds an unsent message with one image element; level 0 is used when original is true and 1
     * otherwise, and no width or height is stored.
     */
    public ImageMessage(String path, boolean original){
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(original ? 0 : 1);
        message.addElement(elem);
    }

    /**
     * 显示消息
     *
     * @param context 上下文
     * @param holder 自定义 ViewHolder
     */
    @Override
    public void showMessage(Context context, final ChatBaseViewHolder holder) {
        super.showMessage(context, holder);
        // The view is cleared before the revoke check, so a revoked message would show nothing
        // from this method.
        clearView();
        if(checkRevoke()) return;
        ChatImgViewHolder mViewHolder = (ChatImgViewHolder) holder.mViewHolder;
        ImageView imageView = mViewHolder.img_message;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Adjusts the existing params object in place and sets it back so the view re-lays out
        // with the new size.
        layoutParams = getImageParams(layoutParams, imgWidth, imgHeight);
        imageView.setLayoutParams(layoutParams);
        TIMImageElem imgElem = (TIMImageElem)message.getElement(0);
        //显示气泡
        getBubbleView().addView(mViewHolder.mView);
        // Only Sending and SendSucc load an image; any other status leaves the view empty but
        // still calls showStatus below.
        switch (message.status()) {
            case Sending:
                GlideEngine.loadCornerImage(imageView, imgElem.getPath(), null, DEFAULT_RADIUS);
                break;
            case SendSucc:
                List<TIMImage> imgList = imgElem.getImageList();
                for (int j = 0; j < imgList.size(); ++j) {
                    final TIMImage img = imgList.get(j);
                    if (img.getType() == TIMImageType.Thumb) {
                        //显示缩略图
                        final String id = img.getUuid();
                        // Thumbnails are cached under their UUID, so a second display skips the
                        // download.
                        if (FileUtil.isCacheFileExist(id)) {//判断缓存中是否存在，直接显示
                            showThumb(imageView, id);
                        } else{//否则先下载
                            String path = FileUtil.getCacheFilePath(id);
                            // The thumbnail is shown only after the download succeeds; on failure
                            // the error is logged and the view stays blank.
                            img.getImage(path, new TIMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    LogUtils.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                                }

                                @Override
                                public void onSuccess() {
                                    showThumb(imageView, id);
                                }
                            });
                        }
                    }
                    // The tap listener is attached only when the image list has an Original entry,
                    // and only in the SendSucc case.
                    if(img.getType() == TIMImageType.Original){//原图
                        //设置图片监听
                        imageView.setOnClickListener(v -> navToImageview(img, context));
                    }

                }
                break;
            default:
                break;
        }
        //显示头像、红点等
        showStatus();
    }

    @Override
    public String getSummary(){
        // A revoke summary, when the base class returns one, takes priority over the generic image
        // label.
        String revoke = getRevokeSummary();
        if (revoke != null) return revoke;
        return BaseApplication.getInstance().getString(R.string.summary_image);
    }

    @Override
    public void save() {
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for(final TIMImage timImage : e.getImageList()){
            if(timImage.getType() == TIMImageType.Original){
                final String id = timImage.getUuid();
                // Saves use the UUID plus ".jpg", a separate cache name from the viewer's
                // plain-UUID file, so viewing an image does not count as saved.
                if(FileUtil.isCacheFileExist(id + ".jpg")){
                    Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
                    return;
                }
                timImage.getImage(FileUtil.getCacheFilePath(id + ".jpg"), new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "getFile failed. code: " + code + " errmsg: " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        ToastUtil.showMessage(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.save_succ), Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }

    /**
     * 显示缩略图
     */
    private void showThumb(ImageView imageView, String id){
        GlideEngine.loadCornerImage(imageView, FileUtil.getCacheFilePath(id), null, DEFAULT_RADIUS);
    }

    /**
     * 计算图片大小
     */
    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams layoutParams, int width, int height){
        // Zero in either dimension means the size is unknown, so the layout's own size is kept.
        if(width == 0 || height == 0) return layoutParams;
        // Images under 80 pixels on both sides keep their native size, e.g. 60×40 stays 60×40.
        if(width < 80 && height < 80){
            //图片本身就小，原图显示
            layoutParams.width = width;
            layoutParams.height = height;
        }else if(width > height){
            //原图宽一点
            int minHeight = SystemUtil.dip2px(mContext, 55);
            // Integer division, so the ratio must reach at least 4: 400×100 gives 4 and a fixed
            // strip of maximum width by 55dp, while 300×100 gives 3 and is scaled below.
            if (width / height > 3) {
                //宽距离大于 3 倍，宽截取最大宽度，高取最小高度
                layoutParams.width = DEFAULT_MAX_SIZE;
                layoutParams.height = minHeight;
            } else {
                layoutParams.width = DEFAULT_MAX_SIZE;
                // Keeps the aspect ratio at maximum width, e.g. 300×200 gives a height of
                // DEFAULT_MAX_SIZE×200/300, raised to 55dp if it falls below that.
                int scaleHeight = layoutParams.width * height / width;
                layoutParams.height = scaleHeight < minHeight  ? minHeight : scaleHeight;
            }
        }else{
            //原图高一点
            int minWidth = SystemUtil.dip2px(mContext, 55);
            // Mirror of the wide case: at least 4:1 tall gives 55dp wide by the maximum height,
            // otherwise the width is scaled from the maximum height with the same 55dp floor.
            if (height / width > 3) {
                //高距离大于 3 倍，宽取最小宽度，高取最大高度
                layoutParams.width = minWidth;
                layoutParams.height = DEFAULT_MAX_SIZE;
            } else {
                layoutParams.height = DEFAULT_MAX_SIZE ;
                int scaleWidth = DEFAULT_MAX_SIZE * width / height;
                layoutParams.width = scaleWidth < minWidth  ? minWidth : scaleWidth;
            }
        }
        return layoutParams;
    }

    /**
     * 点击查看
     * 如果缓存中存在，则跳转大图查看
     * 否则先下载缓存
     */
    private void navToImageview(TIMImage timImage, Context context){
        // A cached file smaller than the size the SDK reports is treated as still downloading, so
        // the viewer opens only once it is complete.
        if(FileUtil.isCacheFileExist(timImage.getUuid())){
            String path = FileUtil.getCacheFilePath(timImage.getUuid());
            File file = new File(path);
            //校验文件大小
            if(file.length() < timImage.getSize()){
                ToastUtil.showMessage(context, BaseApplication.getInstance().getString(R.string.downloading), Toast.LENGTH_SHORT);
                return;
            }
            goToImageViewActivity(timImage.getUuid());
        }else{
            // The flag is per message object, so two taps on the same bubble start one download
            // and the second gets a "downloading" toast.
            if(!isDownloading){
                isDownloading = true;
                String path = FileUtil.getCacheFilePath(timImage.getUuid());
                timImage.getImage(path, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        LogUtils.e(TAG, "getImage failed. code: " + code + " errmsg: " + desc);
                        ToastUtil.showMessage(context, BaseApplication.getInstance().getString(R.string.download_fail), Toast.LENGTH_SHORT);
                        isDownloading = false;
                    }

                    @Override
                    public void onSuccess() {
                        goToImageViewActivity(timImage.getUuid());
                        // On success the viewer opens straight away with the UUID as the file
                        // name, the same name used for the cache path.
                        isDownloading = false;
                    }
                });
            }else{
                ToastUtil.showMessage(context, BaseApplication.getInstance().getString(R.string.downloading), Toast.LENGTH_SHORT);
            }

        }
    }

    private void goToImageViewActivity(String filename){
        // The viewer route receives only the cached file name, so it must resolve the path with
        // the same cache naming.
        ARouter.getInstance()
                .build("/common/imageview")
                .withString("filename", filename)
                .navigation();
    }

    @Override
    public boolean checkRevoke() {
        // Image messages never report as revoked here, so showMessage always goes on to render the
        // image.
        return false;
    }
}
