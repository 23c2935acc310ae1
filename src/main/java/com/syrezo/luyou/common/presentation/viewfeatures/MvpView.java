package com.syrezo.luyou.common.presentation.viewfeatures;

/**
 * Marker for the views that presenters drive.
 */
public interface MvpView {
}
