package com.NorreVel.common;

/**
 * The app's fixed identifiers, and the pay result pages WorksecActivity opens after a WeChat pay.
 */
public class Constant {
    /**
     * The app's package name (for PackageManager.checkPermission).
     */
    public static final String PAGE = "com.NorreVel";
    /**
     * The app type sent to the backend as telmetec_apptype (WelcomActivity sends the same value).
     */
    public static final String APPID = "hygj";
    /**
     * The ids the app is registered under with WeChat and QQ. This build is registered with
     * neither, so they are empty: the SDKs then find no app to talk to.
     */
    public static final String WXAPPID = "";
    public static final String WXSECRET = "";
    public static final String QQAPPID = "";
    /**
     * Set by WorksecActivity before it starts a WeChat pay, loaded when the pay result comes back.
     */
    public static String PAYSUCURL = "";
    public static String PAYFAILURL = "";
}
