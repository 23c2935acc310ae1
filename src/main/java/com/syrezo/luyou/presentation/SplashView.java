/*
 * View contract for the splash screen: a login check, plus navigation home or to login.
 */
package com.syrezo.luyou.presentation;

import com.syrezo.luyou.common.presentation.viewfeatures.MvpView;

public interface SplashView extends MvpView {
    boolean isUserLogin();

    void navToHome();

    void navToLogin();
}
