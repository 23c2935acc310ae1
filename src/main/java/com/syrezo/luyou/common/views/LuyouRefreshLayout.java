/*
 * A SmartRefreshLayout set up for pull-to-refresh only, with a one-method listener and an
 * end-of-refresh call that takes no delay.
 */
package com.syrezo.luyou.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新容器：只刷新，不加载更多；setEnabled(false) 时不能下拉。
 */
public class LuyouRefreshLayout extends SmartRefreshLayout {

    public interface RefreshListener {
        void onRefresh();
    }

    public LuyouRefreshLayout(Context context) {
        this(context, null);
    }

    public LuyouRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Load-more is turned off from construction.
        setEnableLoadMore(false);
    }

    public void setRefreshListener(RefreshListener listener) {
        // Wraps the listener so callers don't need the library's own interface; the listener must
        // not be null.
        setOnRefreshListener(refreshLayout -> listener.onRefresh());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Refresh follows the view's enabled state, so a disabled layout can't be pulled.
        setEnableRefresh(enabled);
    }

    public void finishRefresh() {
        // Ends the refresh with a 0 ms delay.
        finishRefresh(0);
    }
}
