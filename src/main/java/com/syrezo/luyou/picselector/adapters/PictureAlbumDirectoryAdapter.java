/*
 * A RecyclerView adapter for the album list. bindFolderData replaces the list and redraws every
 * row. setMimeType only chooses which count string rows use, and it does not refresh rows itself,
 * so it takes effect on the next bind. Tapping a row passes that album's name and item list to the
 * listener.
 */
package com.syrezo.luyou.picselector.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.picselector.R;
import com.syrezo.luyou.picselector.configs.PictureMimeType;
import com.syrezo.luyou.picselector.models.LocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list of FolderPopWindow: per album its first picture, its name, how many items it
 * holds ("张" for pictures, "个" otherwise, after setMimeType) and how many of them are selected.
 */
public class PictureAlbumDirectoryAdapter extends RecyclerView.Adapter<PictureAlbumDirectoryAdapter.ViewHolder> {

    private Context mContext;
    private List<LocalMediaFolder> mFolders = new ArrayList<>();
    private int mMimeType = PictureMimeType.ofImage();
    private OnItemClickListener mOnItemClickListener;

    public PictureAlbumDirectoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setMimeType(int mimeType) {
        mMimeType = mimeType;
    }

    public void bindFolderData(List<LocalMediaFolder> folders) {
        // Null becomes an empty list. A non-null list is kept by reference, and getFolderData
        // returns that same list.
        mFolders = folders == null ? new ArrayList<>() : folders;
        notifyDataSetChanged();
    }

    public List<LocalMediaFolder> getFolderData() {
        return mFolders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.picture_album_folder_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LocalMediaFolder folder = mFolders.get(position);
        List<LocalMedia> images = folder.getImages();
        // An empty album clears the image so a recycled row does not keep showing the previous
        // album's picture.
        if (images.isEmpty()) {
            holder.firstImage.setImageDrawable(null);
        } else {
            Glide.with(mContext).load(images.get(0).getPath()).into(holder.firstImage);
        }
        holder.name.setText(folder.getName());
        // Any kind other than ofImage uses the media string. For example, 12 items gives that
        // string formatted with 12.
        holder.num.setText(mContext.getString(mMimeType == PictureMimeType.ofImage()
                ? R.string.picture_folder_image_num : R.string.picture_folder_media_num, images.size()));
        // INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
        // anything is selected.
        holder.checkedNum.setVisibility(folder.getCheckedNum() > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.checkedNum.setText(String.valueOf(folder.getCheckedNum()));
        // The listener field is read at click time, so a listener set after binding is still used.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(folder.getName(), images);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFolders.size();
    }

    /**
     * Looks up the row's four views once, so binding does not search the row again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView firstImage;
        TextView name;
        TextView num;
        TextView checkedNum;

        ViewHolder(View itemView) {
            super(itemView);
            firstImage = itemView.findViewById(R.id.picture_folder_first_image);
            name = itemView.findViewById(R.id.picture_folder_name);
            num = itemView.findViewById(R.id.picture_folder_num);
            checkedNum = itemView.findViewById(R.id.picture_folder_checked_num);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }
}
