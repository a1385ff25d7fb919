/*
 * Tells whether the package manager knows an app package. Null or empty names return false without
 * a lookup, and a NameNotFoundException from the lookup also gives false.
 */
package com.NorreVel.pk;

import android.content.pm.PackageManager;

import com.NorreVel.appcontext.MyApplication;

public class PackageUtils {
	/**
	 * 判断有没有安装app
	 * @param packageName 包名
	 * @return 是否安装 boolean
	 */
	public static boolean checkPackage(String packageName)
	{
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
			// data.
			MyApplication.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
