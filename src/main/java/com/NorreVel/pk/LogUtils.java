/*
 * Forwards error logs to Log.e while the private isTrue flag is true, and nothing in this class
 * changes it.
 */
package com.NorreVel.pk;

import android.util.Log;

public class LogUtils {

	private static boolean isTrue = true;

	public static void e(String key, String msg) {
		if (isTrue) {
			Log.e(key, msg);
		}
	}
}
