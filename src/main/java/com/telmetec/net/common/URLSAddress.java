package com.telmetec.net.common;

import com.NorreVel.appcontext.URLS;

/**
 * Base address of the live server the live screens post to. It starts as the app's
 * URLS.LiveAddress, and ModificationActivity sets both together.
 */
public class URLSAddress {
    public static String live = URLS.LiveAddress;
}
