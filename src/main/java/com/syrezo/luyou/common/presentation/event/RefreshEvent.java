/*
 * Forwards the IM SDK's refresh callbacks to observers of one shared instance, with no data
 * attached. init registers it as the refresh listener.
 */
package com.syrezo.luyou.common.presentation.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * IM数据刷新通知
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static final RefreshEvent sInstance = new RefreshEvent();

    public static RefreshEvent getInstance() {
        return sInstance;
    }

    public TIMUserConfig init(TIMUserConfig config) {
        return config.setRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> conversations) {
        onRefresh();
    }
}
