// Stand-in for the QQ open SDK's entry point (com.tencent.tauth.Tencent). There is no QQ app here to
// hand a share to, so every share reports through IUiListener.onError that QQ is not available
// (the app checks whether QQ is installed first where it does so). Not the real SDK.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

public class Tencent {
    public static final int ERROR_QQ_NOT_AVAILABLE = -1;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "share to QQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "share to Qzone");
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        notAvailable(listener, "publish to Qzone");
    }

    /**
     * Hands a QQ share result to listener: cancelled when the QQ screen was left with RESULT_CANCELED,
     * else QQ not available. Returns false for request codes that are not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available"));
        }
        return true;
    }

    private void notAvailable(IUiListener listener, String what) {
        listener.onError(new UiError(ERROR_QQ_NOT_AVAILABLE, "QQ is not available: cannot " + what + " (app " + mAppId + ")"));
    }
}
