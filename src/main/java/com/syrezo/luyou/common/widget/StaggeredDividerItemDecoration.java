/*
 * Sets each card's offsets from its column in a staggered grid, so the outer edges and the gaps
 * between columns all get the same full spacing. The dp value is turned into pixels once, in the
 * constructor.
 */
package com.syrezo.luyou.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syrezo.luyou.common.utils.DimenUtils;

/**
 * Even gaps of spacingDp between the cards of a staggered grid of spanCount columns and around it.
 */
public class StaggeredDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int spanCount;

    public StaggeredDividerItemDecoration(Context context, float spacingDp, int spanCount) {
        this.spacing = DimenUtils.dp2px(context, spacingDp);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Views not laid out by a StaggeredGridLayoutManager get no offset at all.
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            return;
        }
        int column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // With spacing 12 and spanCount 2, column 0 gets left 12 and right 6, and column 1 gets
        // left 6 and right 12. Each outer edge has 12 and the middle gap is 6 plus 6; integer
        // division can round these down.
        outRect.left = spacing - column * spacing / spanCount;
        outRect.right = (column + 1) * spacing / spanCount;
        // Half above and half below each card makes the gap between rows equal to spacing, while
        // the top and bottom of the list get only half.
        outRect.top = spacing / 2;
        outRect.bottom = spacing / 2;
    }
}
