package com.syrezo.luyou.common.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ms.banner.holder.BannerViewHolder;
import com.syrezo.luyou.common.model.luyouim.Luyou;
import com.syrezo.luyou.common.model.share.ShareInfoBean;
import com.syrezo.luyou.common.model.usercenter.PersonInfo;

/**
 * Makes the pages of the app's banners: one picture per page, filling the page (centerCrop).
 * The type says what the items are and from which host their picture keys load:
 * <ul>
 *     <li>2: {@link Luyou.DataBean.PhonesBean}, a recommended user's photos (LuyouFriendAdapter);</li>
 *     <li>3: {@link PersonInfo.DataBean.PhonesBean}, the photos on a user's profile;</li>
 *     <li>4: {@link ShareInfoBean.DataBean.ImgUrlBean}, a share's pictures, loaded as
 *     ShareCommentAdapter loads its pictures, with {@link GlideUtil#loadApiUrltoImg}.</li>
 * </ul>
 * An item of another kind, or with no key, gives an empty page.
 */
public class CustomViewHolder implements BannerViewHolder {

    private final int mType;

    public CustomViewHolder(int type) {
        mType = type;
    }

    @Override
    public View createView(Context context, int position, Object data) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mType == 2 && data instanceof Luyou.DataBean.PhonesBean) {
            String key = ((Luyou.DataBean.PhonesBean) data).getImg();
            if (key != null) {
                GlideUtil.loadUrltoImg(context, "http://cdn.example/" + key, imageView);
            }
        } else if (mType == 3 && data instanceof PersonInfo.DataBean.PhonesBean) {
            String key = ((PersonInfo.DataBean.PhonesBean) data).getImg();
            if (key != null) {
                GlideUtil.loadUrltoImg(context, "http://img-host.example/" + key, imageView);
            }
        } else if (mType == 4 && data instanceof ShareInfoBean.DataBean.ImgUrlBean) {
            GlideUtil.loadApiUrltoImg(context, ((ShareInfoBean.DataBean.ImgUrlBean) data).getImgUrl(),
                    imageView);
        }
        return imageView;
    }
}
