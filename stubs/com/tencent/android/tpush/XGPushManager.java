// Stand-in for the XG push manager (com.tencent.android.tpush.XGPushManager). There is no push
// service here: registering answers with a device token made once per install and kept in
// SharedPreferences, and activity starts are not reported anywhere. No message is ever pushed.
// Not the real SDK.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String TAG = "XGPush";
    private static final String KEY_TOKEN = "token";

    /** Answers callback.onSuccess(token, 0) on the main thread. */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        if (XGPushConfig.isDebug(context)) {
            Log.d(TAG, "registered, token " + token);
        }
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registered, 0);
            }
        });
    }

    /** There is no push service to tell of the start: nothing is done. */
    public static void onActivityStarted(Activity activity) {
    }
}
