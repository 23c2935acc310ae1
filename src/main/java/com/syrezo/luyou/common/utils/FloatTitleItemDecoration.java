package com.syrezo.luyou.common.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list decoration for titles that float over grouped rows; a list given no titles keeps its
 * rows as they are.
 */
public class FloatTitleItemDecoration extends RecyclerView.ItemDecoration {
}
