package com.NorreVel.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Holds the device's telephony service for phone information lookups.
 */
public class PhoneInfoUtil {

    private final TelephonyManager telephonyManager;

    public PhoneInfoUtil(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
