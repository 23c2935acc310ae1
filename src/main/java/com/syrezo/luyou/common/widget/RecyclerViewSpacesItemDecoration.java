/*
 * Gives every item the same offsets, mRight pixels on its right and mBottom below it and none on
 * the left or top. With 8 and 8, each item, the last one included, has 8 pixels after it in both
 * directions.
 */
package com.syrezo.luyou.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：每项右边和下边各留出给定的距离
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int mRight;
    private final int mBottom;

    public RecyclerViewSpacesItemDecoration(int right, int bottom) {
        mRight = right;
        mBottom = bottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, mRight, mBottom);
    }
}
