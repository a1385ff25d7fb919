package com.NorreVel.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Apk {

    /**
     * The installed app's versionName, or "" when the package manager cannot report it.
     */
    public static String getLocalVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
