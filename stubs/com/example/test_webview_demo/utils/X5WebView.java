// Stand-in for the X5WebView helper of the X5 demo (com.example.test_webview_demo.utils): a thin X5 WebView subclass. Not the real SDK.
package com.example.test_webview_demo.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/** The X5 web view the layouts name, with JavaScript and DOM storage on for the app's pages. */
public class X5WebView extends WebView {

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
