package com.syrezo.luyou.common.utils;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list decoration for grouped rows whose title rows are tagged Boolean.TRUE: it keeps the title
 * row of the group at the top of the list; a list given no titles keeps its rows as they are.
 */
public class FloatTitleItemDecoration extends RecyclerView.ItemDecoration {

    private RecyclerView.ViewHolder mViewHolder;

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The last title at or above the top starts the group shown there; with none, the group
        // began before the rows shown, so the title found before stays.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (Boolean.TRUE.equals(child.getTag()) && (child.getTop() <= parent.getPaddingTop() || mViewHolder == null)) {
                mViewHolder = parent.getChildViewHolder(child);
            }
        }
    }

    /** The title row's holder of the group at the top of the list, or null before any is shown. */
    public RecyclerView.ViewHolder getViewHolder() {
        return mViewHolder;
    }
}
