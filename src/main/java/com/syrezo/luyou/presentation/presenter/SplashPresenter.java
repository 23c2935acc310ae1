/*
 * Picks the splash screen's route when start is called: home if the view reports a logged-in user,
 * otherwise login.
 */
package com.syrezo.luyou.presentation.presenter;

import com.syrezo.luyou.presentation.SplashView;

public class SplashPresenter {
    SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void start(){
        if (view.isUserLogin()){
            view.navToHome();
        } else {
            view.navToLogin();
        }
    }
}
