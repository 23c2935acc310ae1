/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here.
 * Callback that SmartRefreshLayout calls once when a pull-down on its content is released far
 * enough and it enters the refreshing state.
 */
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called when a refresh starts; end it with {@link RefreshLayout#finishRefresh(int)}. */
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
