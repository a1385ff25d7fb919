/*
 * Hosts a WebView that loads the URL from the "url" extra, with JavaScript, DOM storage, zoom and
 * geolocation enabled. Page scripts can reach two bridges: a TelmeTec object built with a
 * registered WeChat API instance, and an inner Android object that reports the page's orientation
 * preference. HTML5 fullscreen video goes through showCustomView and hideCustomView, which lay the
 * page's custom view over the decor view, toggle the status bar and switch orientation unless the
 * page reported portrait. The back key and onClick follow one order: leave fullscreen, else go
 * back in history, else finish.
 */
package com.NorreVel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.NorreVel.common.Constant;
import com.NorreVel.pk.TelmeTec;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class VideoActivity extends BaseActivity {
    private TextView mTitle;
    private WebView mWebView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * Set only from page JavaScript through android.isPortrait and false by default, so fullscreen
     * switches to landscape unless the page says otherwise.
     */
    private boolean isPortrait;
    /**
     * Shared by the holder and the custom view so both fill their parent.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private IWXAPI api;
    private String webUrl = "http://203.0.113.10:9004/course?uid=10000&tid=20000&wx_user_id=10000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_vedio);
        // The translucent pixel format is set before the WebView is created in init.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        init();
    }

    private void init() {
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);

        mTitle = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.webview);
        // The extra replaces the field's initial value before the page loads.
        webUrl = getIntent().getStringExtra("url");
        mWebView.loadUrl(webUrl);

        //适应屏幕，内容将自动缩放
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        //支持dom storage
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置可以支持缩放
        settings.setSupportZoom(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        //扩大比例的缩放
        settings.setUseWideViewPort(true);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptEnabled(true);

        // Mixed content mode exists from API 21 (LOLLIPOP), but the check is strictly greater, so
        // the setting applies only from API 22 up.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.getSettings().setBlockNetworkImage(false);

        //  设置定位的支持
        settings.setGeolocationEnabled(true);
        TelmeTec telmeTec = new TelmeTec(this, api);
        // Page scripts reach TelmeTec as window.telmetec_app and the inner Android class as
        // window.android.
        mWebView.addJavascriptInterface(telmeTec, "telmetec_app");
        mWebView.addJavascriptInterface(new Android(), "android");

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                hideCustomView();
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The title shows a loading text until onPageFinished replaces it with the page's
                // own title.
                showLoading();
                mTitle.setText("加载中...");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                mTitle.setText(view.getTitle());
            }

        });

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Landscape is forced only when the page has not reported portrait; hideCustomView undoes
        // it under the same condition.
        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Add the custom view to its container.
        FrameLayout parent = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(VideoActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        parent.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        // customView marks fullscreen as active: showCustomView refuses a second view, and
        // hideCustomView acts only while this is set.
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Hide the custom view.

        if (!isPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The callback tells the WebView the custom view was dismissed, so the page leaves
        // fullscreen.
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Mirrors the back-key order in onKeyUp.
     */
    public void onClick(View v) {
        if (customView != null)
            hideCustomView();
        else if (mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask sets that bit when hiding and clears it when
        // showing, and leaves other window flags untouched.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    class Android {
        @JavascriptInterface
        public void isPortrait(boolean ifportrait) {
            isPortrait = ifportrait;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (customView != null)
                    hideCustomView();
                else if (mWebView.canGoBack())
                    mWebView.goBack();
                else
                    finish();
                // Returning true without calling super keeps the default back handling from
                // running as well.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Black container for the fullscreen view. Its onTouchEvent returns true, so touches the video
     * does not take never reach the WebView underneath.
     */
    static class FullscreenHolder extends FrameLayout {


        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
