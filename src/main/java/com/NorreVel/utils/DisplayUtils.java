/*
 * Reads the width of the current display metrics, in pixels, from the context's resources.
 */
package com.NorreVel.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Screen width in pixels.
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
