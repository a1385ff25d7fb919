/*
 * Shows a message as a long toast on the calling thread, which needs a looper.
 */
package com.telmetec.net.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
