// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.presenter;

import com.tencent.qcloud.viefeatures.SplashView;

/**
 * Decides where the start screen goes: home for a logged-in user, else the log-in screen.
 */
public class SplashPresenter {
    private final SplashView view;

    public SplashPresenter(SplashView view) {
        this.view = view;
    }

    public void start() {
        if (view.isUserLogin()) {
            view.navToHome();
        } else {
            view.navToLogin();
        }
    }
}
