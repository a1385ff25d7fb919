// Stand-in for the LockTableView library (com.rmondjone.locktableview): screen metrics holder. Not the real SDK.
package com.rmondjone.locktableview;

import android.content.Context;

/** Screen metrics the app records at start, and a pixel-to-dp conversion. */
public final class DisplayUtil {

    public static float density;
    public static int densityDPI;
    public static int screenWidthPx;
    public static int screenhightPx;
    public static float screenWidthDip;
    public static float screenHightDip;

    private DisplayUtil() {
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
