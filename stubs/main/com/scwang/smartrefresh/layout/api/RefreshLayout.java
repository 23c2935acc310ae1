/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which is not served here.
 * The interface the listeners receive; it holds only the members this app uses, with the 1.x
 * signatures (each returns the layout so calls can be chained). SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Allows or forbids the pull-down refresh. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Allows or forbids the pull-up load-more. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Sets the callback for a started refresh. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Sets the callback for a started load-more (and enables load-more unless set by hand). */
    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    /** Ends the current refresh after {@code delayed} milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the current load-more after {@code delayed} milliseconds. */
    RefreshLayout finishLoadMore(int delayed);
}
