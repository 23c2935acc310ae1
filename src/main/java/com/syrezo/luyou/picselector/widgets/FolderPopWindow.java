/*
 * Pop-up window that shows media folders in a vertical list sized to half the screen height, with
 * a click listener passed through to its adapter. The mime type given at construction is pushed to
 * the adapter on every bindData call. notifyDataCheckedStatus recounts how many of each folder's
 * media appear in a selection and rebinds the same folder list. The adapter only exists once
 * initChildViews has run, so the listener setter, bindData and notifyDataCheckedStatus all depend
 * on it.
 */
package com.syrezo.luyou.picselector.widgets;

import android.content.Context;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrezo.luyou.common.model.picselector.LocalMedia;
import com.syrezo.luyou.common.utils.DimenUtils;
import com.syrezo.luyou.common.utils.RecycleViewDivider;
import com.syrezo.luyou.picselector.R;
import com.syrezo.luyou.picselector.adapters.PictureAlbumDirectoryAdapter;
import com.syrezo.luyou.picselector.models.LocalMediaFolder;

import java.util.List;

public class FolderPopWindow extends BasePopWindow<RecyclerView, List<LocalMediaFolder>> {

    private PictureAlbumDirectoryAdapter adapter;
    private RecyclerView recyclerView;
    private int mimeType;

    public void setOnItemClickListener(PictureAlbumDirectoryAdapter.OnItemClickListener onItemClickListener) {
        adapter.setOnItemClickListener(onItemClickListener);
    }

    public FolderPopWindow(Context context, int mimeType) {
        super(context);
        this.mimeType = mimeType;
    }

    @Override
    protected int getRootId() {
        return R.id.ll_root;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.picture_window_folder;
    }

    @Override
    protected void initChildViews() {
        adapter = new PictureAlbumDirectoryAdapter(context);
        recyclerView = view.findViewById(R.id.folder_list);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Changes the existing params object in place, truncating the result, so a screen 1920 px
        // tall gives a list 960 px tall.
        params.height = (int) (DimenUtils.getScreenHeight(context) * 0.5);
        recyclerView.addItemDecoration(new RecycleViewDivider(context, 0, DimenUtils.dp2px(context, 10.0F), ContextCompat.getColor(context, R.color.color_shareInfo_bg)));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected RecyclerView getAnimBindView() {
        return recyclerView;
    }

    @Override
    public void bindData(List<LocalMediaFolder> list) {
        adapter.setMimeType(mimeType);
        adapter.bindFolderData( list);
    }

    public void notifyDataCheckedStatus(List<LocalMedia> images) {
        try {
            List<LocalMediaFolder> folders = adapter.getFolderData();
            // Every count is zeroed first, so an empty selection leaves all folders at 0 and no
            // count carries over from an earlier call.
            for (LocalMediaFolder folder : folders) {
                folder.setCheckedNum(0);
            }
            if (images.size() > 0) {
                for (LocalMediaFolder folder : folders) {
                    int size = 0;
                    List<LocalMedia> medias = folder.getImages();
                    for (LocalMedia media : medias) {
                        String path = media.getPath();
                        for (LocalMedia m : images) {
                            // Paths are compared by string equality. A folder with 3 media, 2 of
                            // whose paths appear in images, ends at 2, and a path listed twice in
                            // images counts twice.
                            if (path.equals(m.getPath())) {
                                size++;
                                folder.setCheckedNum(size);
                            }
                        }
                    }
                }
            }
            adapter.bindFolderData(folders);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
