/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here.
 * Callback that SmartRefreshLayout calls once when a pull-up at the end of its content is released
 * far enough and it enters the loading state.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    /** Called when a load-more starts; end it with {@link RefreshLayout#finishLoadMore(int)}. */
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
