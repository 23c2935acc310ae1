/*
 * GroupInfoPresenter makes either one showGroupInfo call with every loaded group or one onError
 * call.
 */
package com.syrezo.luyou.common.presentation.viewfeatures;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.List;

/**
 * 群资料界面
 */
public interface GroupInfoView extends MvpView {

    void showGroupInfo(List<TIMGroupDetailInfo> groupInfos);

    void onError(int code, String desc);
}
