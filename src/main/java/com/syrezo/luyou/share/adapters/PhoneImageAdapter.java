/*
 * Adapter for the edit screen's media grid, owning its own list of LocalMedia plus a trailing "+"
 * tile for adding more. View type 1 is the add tile and 2 is a media row. A list whose first entry
 * has a video URL shows no add tile. Rows report add, delete and long-press to the Context, which
 * must implement OnPicOperListener and, for image preview, be an EditShareActivity. Each holder's
 * mSwipeFlag exposes the ItemTouchHelper directions allowed for its row.
 */
package com.syrezo.luyou.share.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.activities.LuyouVideoPlayActivity;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.utils.ImageUtils;
import com.syrezo.luyou.picselector.utils.PictureSelector;
import com.syrezo.luyou.share.R;
import com.syrezo.luyou.share.activities.EditShareActivity;

import java.util.ArrayList;
import java.util.List;

public class PhoneImageAdapter extends RecyclerView.Adapter<PhoneImageAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<LocalMedia> mList = new ArrayList<>();
    /**
     * Defaults to 9, matching the example in getItemCount's comment.
     */
    private int mSelectMax = 9;
    private OnPicOperListener mOnPicOperListener;

    public PhoneImageAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mOnPicOperListener = (OnPicOperListener) mContext;
    }


    public interface OnPicOperListener {
        void onItemLongClick();

        void onAddPicClick();

        void onDelPicClick();
    }

    /**
     * 设置选择最大值
     *
     * @param maxSelectNum
     */
    public void setSelectMax(int maxSelectNum) {
        this.mSelectMax = maxSelectNum;
    }

    public void setList(List<LocalMedia> list) {
        // Copies the entries, so the caller's list is not retained. A null argument would throw
        // from addAll.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // 这里+1，因为：比如图片数量已经达到9张了，不显示“+”的图片了
        if (null == mList || mList.isEmpty()) {
            // With 3 images and a max of 9 the count is 4, the last being the add tile. With 9
            // images it is 9, and with a video first it is just the list size. An empty list shows
            // only the add tile.
            return 1;
        } else {
            if (!TextUtils.isEmpty(mList.get(0).getVideoUrl())) {
                return mList.size();
            } else {
                return mList.size() < mSelectMax ? mList.size() + 1 : mList.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (null == mList || mList.isEmpty()) {
            return 1;
        } else {
            if (!TextUtils.isEmpty(mList.get(0).getVideoUrl())) {
                return 2;
            } else {
                // The slot right after the last media item is the add tile; with 3 items, position
                // 3 returns 1.
                return position != mList.size() ? 2 : 1;
            }
        }
    }


    @Override
    public PhoneImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new PhoneImageAdapter.ViewHolder(mInflater.inflate(R.layout.item_filter_image, viewGroup, false));
    }

    /**
     * Returns the internal list itself, so edits made through it are not reported to the adapter.
     */
    public List<LocalMedia> getList() {
        return mList;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 1) {
            // 0 allows no drag direction for the add tile, while media rows get UP|DOWN.
            holder.mSwipeFlag = 0;
            holder.mImg.setImageResource(R.drawable.edit_phone_add_img);

            holder.mImg.setOnClickListener(v -> {
                mOnPicOperListener.onAddPicClick();
            });
            holder.mLlDel.setVisibility(View.INVISIBLE);

        } else {
            holder.mSwipeFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            holder.mLlDel.setVisibility(View.VISIBLE);
            holder.mLlDel.setOnClickListener(v -> {
                // position不准，有可能已被删除，所以这里用getAdapterPosition()
                int removePosition = holder.getAdapterPosition();
                if (removePosition != RecyclerView.NO_POSITION) {
                    mList.remove(removePosition);
                    notifyItemRemoved(removePosition);
                    // Rebinding the following rows refreshes the position captured by their
                    // preview click lambdas, which would otherwise point one slot too far.
                    notifyItemRangeChanged(removePosition, mList.size());
                }
                // The callback runs even when the position was NO_POSITION and nothing was
                // removed.
                if(null != mOnPicOperListener){
                    mOnPicOperListener.onDelPicClick();
                }
            });
            final LocalMedia localMedia = mList.get(position);
            String path;
            // Picks the image shown: cut but not compressed uses the cut path, any compressed item
            // uses the compressed path (cut or not), and everything else uses the original path.
            if (localMedia.isCut() && !localMedia.isCompressed()) {
//                裁剪过
                path = localMedia.getCutPath();
            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
//                压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                path = localMedia.getCompressPath();
            } else {
//                原图
                path = localMedia.getPath();
            }
            // The play icon appears only for entries with a non-empty video URL.
            holder.mIvVideoPlay.setVisibility(TextUtils.isEmpty(localMedia.getVideoUrl()) ? View.GONE : View.VISIBLE);
            ImageUtils.lodPhonePictureCircle(holder.itemView.getContext(), path, holder.mImg, 6, true);
            holder.itemView.setOnClickListener(view -> {
                // Images open the preview at this position over the whole list, which requires
                // mContext to be an EditShareActivity. Videos start the player with the URL under
                // "video_path".
                if (TextUtils.isEmpty(localMedia.getVideoUrl())) {
                    PictureSelector.create((EditShareActivity) mContext).externalPicturePreview(position, mList);

                } else {
                    Intent intent = new Intent(mContext, LuyouVideoPlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("video_path", localMedia.getVideoUrl());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvVideoPlay;
        LinearLayout mLlDel;
        public int mSwipeFlag;

        ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvVideoPlay = view.findViewById(R.id.iv_video_play);
            mLlDel = view.findViewById(R.id.ll_del);
            view.setOnLongClickListener(v -> {
                if (null != mOnPicOperListener) {
                    mOnPicOperListener.onItemLongClick();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            });
        }
    }
}
