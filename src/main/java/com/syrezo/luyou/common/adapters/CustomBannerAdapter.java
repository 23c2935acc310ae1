/*
 * Feeds a ViewPager with banner pages built from a list that may mix AdBannerBean.DataBean and
 * Ads.DataBean items. Each page inflates banner_item, builds the image URL from the item's image
 * path, and loads it through Glide. The listener hears about every page click, receiving the raw
 * item, and about every image load that finishes, whether it succeeded or failed.
 */
package com.syrezo.luyou.common.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syrezo.luyou.common.R;
import com.syrezo.luyou.common.model.luyouad.AdBannerBean;
import com.syrezo.luyou.common.model.luyouad.Ads;

import java.util.List;

public class CustomBannerAdapter extends PagerAdapter {
    private Context mContext;
    /**
     * Held as passed to setData, by reference; null means zero pages.
     */
    private List<Object> mAdDataBeans;
    private OnOperListener mOperListener;


    public CustomBannerAdapter(Context context, OnOperListener onOperListener) {
        mContext = context;
        mOperListener = onOperListener;
    }

    public void setData(List<Object> adDataBeans){
        mAdDataBeans = adDataBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAdDataBeans == null ? 0 : mAdDataBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.banner_item, null);
        final ImageView ivPhoto = item.findViewById(R.id.riv_photo);
        Object adDataBean = mAdDataBeans.get(position);
        // Items of neither type keep this initial URL.
        String photo = "";
        if(adDataBean instanceof AdBannerBean.DataBean) {
            photo = "http://image.photo-cdn.example/" + ((AdBannerBean.DataBean) adDataBean).getUrlImg();
        }else if(adDataBean instanceof Ads.DataBean) {
            photo = "http://image.photo-cdn.example/" + ((Ads.DataBean) adDataBean).getImg_url();
        }
        Glide.with(mContext)
                .load(photo)
                .apply(new RequestOptions())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        ivPhoto.setImageDrawable(resource);
                        onImgFinishLoaded();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        onImgFinishLoaded();
                    }
                });
        ivPhoto.setOnClickListener((v) -> {
            if(mOperListener != null){
                mOperListener.onItemClick(adDataBean);
            }
        });
        // The page is added to the container here and removed again in destroyItem.
        container.addView(item);

        return item;
    }

    private void onImgFinishLoaded() {
        if(mOperListener != null){
            mOperListener.onImgFinishLoaded();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes the full width of the pager.
        return 1f;
    }

    /**
     * onItemClick's type parameter is inferred from its argument; the adapter always passes the
     * raw list element.
     */
    public interface OnOperListener{
        <DataBean> void onItemClick(DataBean dateBean);
        void onImgFinishLoaded();
    }
}
