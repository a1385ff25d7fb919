/*
 * Converts dp to pixels using screen density, truncating; a null context gives 0.
 */
package com.NorreVel.utils;

import android.content.Context;

public class DbUtils {
    public static int dp2Px(Context context, int dp) {
        if (context == null) return 0;
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

}
