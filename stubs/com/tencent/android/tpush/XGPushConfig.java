// Stand-in for the XG push settings (com.tencent.android.tpush.XGPushConfig): keeps the debug switch
// in the push stand-in's SharedPreferences. No push service is reached. Not the real SDK.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static final String PREFS = "xg_push";
    static final String KEY_DEBUG = "debug";

    /** When on, XGPushManager logs what it does. */
    public static void enableDebug(Context context, boolean debug) {
        prefs(context).edit().putBoolean(KEY_DEBUG, debug).apply();
    }

    static boolean isDebug(Context context) {
        return prefs(context).getBoolean(KEY_DEBUG, false);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
