// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.viefeatures;

/**
 * The start screen, as SplashPresenter drives it.
 */
public interface SplashView {
    void navToHome();

    void navToLogin();

    boolean isUserLogin();
}
