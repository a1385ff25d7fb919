/*
 * Hosts a web page, taken from the "webViewUrl" intent extra, in an X5WebView and links it to
 * native title-bar buttons, WeChat sharing and payment results. onCreate reads the URL, then
 * initView wires the buttons, registers the WeChat API and calls initWebView, which sets up the
 * view, loads the URL and exposes JsToAndroid as "android" and TelmeTec as "telmetec_app". The
 * page drives the buttons through JsToAndroid, which stores jumpUrl, script and mClose for the
 * click listeners to read later. Results go back to the page as javascript: calls: payment
 * outcomes from event-bus messages in onMessage, and share outcomes in onResume after share has
 * set isShareStatus.
 */
package com.NorreVel.pk;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.NorreVel.BaseActivity;
import com.NorreVel.R;
import com.NorreVel.common.Constant;
import com.NorreVel.utils.ImageDown;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.ToastUtils;
import com.example.test_webview_demo.utils.X5WebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telmetec.net.common.MessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkActivity extends BaseActivity {

    //微信开放平台
    private IWXAPI api;
    private AppCompatImageView mPkBack, mPkClose;
    private AppCompatTextView mPkTitle, mPkApply, js_more;
    private X5WebView mPkWebview;
    private static final String TAG = "PkActivity";
    /**
     * Set by the page through setClose; when true the close button finishes at once instead of
     * returning to the start page.
     */
    private boolean mClose;
    // 获取系统版本号
    final int version = Build.VERSION.SDK_INT;
    /**
     * Start address: loaded by initWebView and loaded again by the close button to get back to the
     * first page.
     */
    private String url;
    /**
     * jumpUrl is stored by getTitle and loaded by the apply button; script is stored by
     * showRightTopButton and run by the js_more button.
     */
    private String jumpUrl,script;
    /**
     * Set just before the close button reloads url; doUpdateVisitedHistory then clears the back
     * stack and resets it, so the reloaded start page has nothing to go back to.
     */
    private boolean isClose;
    /**
     * isShareStatus is set once a share request has been sent, and isShareTure holds what sendReq
     * returned; onResume reports that value to the page and clears isShareStatus.
     */
    private boolean isShareStatus=false;
    private boolean isShareTure=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk);
        // Must run before initView, because initWebView loads url.
        getUrl();
        initView();
    }

    private void getUrl() {
        url = getIntent().getStringExtra("webViewUrl");
    }


    private void initView() {
        mPkBack = findViewById(R.id.pk_back);
        mPkClose = findViewById(R.id.pk_close);
        mPkTitle = findViewById(R.id.pk_title);
        mPkApply = findViewById(R.id.pk_apply);
        js_more = findViewById(R.id.js_iv_more);
        mPkWebview = findViewById(R.id.pk_webview);
        // Stays hidden until the page calls showRightTopButton, which also supplies the script
        // this button runs.
        js_more.setVisibility(View.GONE);
        js_more.setOnClickListener( v->{
            // Below JELLY_BEAN_MR2 the script is run by loading it as a URL; otherwise
            // evaluateJavascript runs it and the returned value is ignored.
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mPkWebview.loadUrl(script);
            } else {
                mPkWebview.evaluateJavascript(script, value -> {

                });
            }
        });
        // Steps back through the page history and leaves the screen only when there is no history
        // left.
        mPkBack.setOnClickListener(view -> {
            if (mPkWebview.canGoBack()){
                mPkWebview.goBack();
            } else {
                finish();
            }
        });
        mPkApply.setOnClickListener(view -> mPkWebview.loadUrl(jumpUrl));
        // With mClose false and history present, the start page is reloaded and isClose is set so
        // its history gets cleared; with no history, or with mClose true, the screen simply
        // finishes.
        mPkClose.setOnClickListener(view -> {
            if (mClose) {
                finish();
            } else {
                if (mPkWebview.canGoBack()) {
                    isClose=true;
                    mPkWebview.loadUrl(url);
                }else{
                    finish();
                }
            }
        });
        // The app id is registered before initWebView passes api to TelmeTec, so the page's bridge
        // gets an already-registered instance.
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);//初始化IWXAPI
        api.registerApp(Constant.WXAPPID);//应用程序注册到微信
        initWebView();
    }

    /**
     * Handles payment results on the main thread. Only extdata "app_pk" or "app_pk_append" is
     * acted on; type 0 gives status true with a success toast, type 1 gives false with a failure
     * toast, and any other type sends false with no toast. For example, "app_pk" with type 0 runs
     * javascript:telmetec_js.wxpay_callback(true).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent messageEvent) {
        String extdata = messageEvent.getExtdata();
        if (extdata!=null) {
            if (extdata.equals("app_pk")) {
                boolean status = false;
                int type = messageEvent.getType();
                if (type == 0) {
                    status = true;
                    ToastUtils.showToast(PkActivity.this, "支付成功");
                }
                if (type == 1) {
                    status = false;
                    ToastUtils.showToast(PkActivity.this, "支付失败");
                }

                String loadUrl = "javascript:telmetec_js.wxpay_callback(" + status + ")";
                if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPkWebview.loadUrl(loadUrl);
                } else {
                    mPkWebview.evaluateJavascript(loadUrl, value -> {
                        //此处为 js 返回的结果
                    });
                }
            }
            // Same mapping of type to status as above, but the result goes to
            // telmetec_js.wxpay_append, e.g. type 1 runs wxpay_append(false).
            if (extdata.equals("app_pk_append")) {
                boolean status = false;
                int type = messageEvent.getType();
                if (type == 0) {
                    status = true;
                    ToastUtils.showToast(PkActivity.this, "支付成功");
                }
                if (type == 1) {
                    status = false;
                    ToastUtils.showToast(PkActivity.this, "支付失败");
                }

                String loadUrl = "javascript:telmetec_js.wxpay_append(" + status + ")";
                if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mPkWebview.loadUrl(loadUrl);
                } else {
                    mPkWebview.evaluateJavascript(loadUrl, value -> {
                        //此处为 js 返回的结果
                    });
                }
            }
        }
    }

    @SuppressLint({"NewApi", "JavascriptInterface", "InvalidWakeLockTag"})
    private void initWebView() {

        // All settings are applied before the first loadUrl below.
        WebSettings webSetting = mPkWebview.getSettings();

        webSetting.setAllowFileAccess(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        webSetting.setSupportZoom(true);

        webSetting.setPluginsEnabled(true);

        webSetting.setBuiltInZoomControls(true);

        webSetting.setDisplayZoomControls(false);

        webSetting.setUseWideViewPort(true);

        webSetting.setLoadWithOverviewMode(true);

        webSetting.setSupportMultipleWindows(false);

        // Scripts may open windows, but setSupportMultipleWindows(false) above keeps them in this
        // same view.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置是否允许 DOM 存储,为 HTML5 DOM 存提供 API 支持
        webSetting.setDomStorageEnabled(true);

        // 允许加载 JavaScript 脚本
        webSetting.setJavaScriptEnabled(true);

        // 设置允许加载 Web页面使用 Geolocation API 定位地理位置
        webSetting.setGeolocationEnabled(true);

        //设置混合模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(1);//不允许混合内容
        }
        // 设置WebView渲染的优先级
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // 设置页面在线缓存的模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setDatabaseEnabled(true);

        webSetting.setBlockNetworkImage(false);

        //设置是否自动加载图片
        webSetting.setLoadsImagesAutomatically(true);

        // Long.MAX_VALUE places no practical limit on the app cache; the cache, database and
        // geolocation paths all sit in private app directories created by getDir.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        // 开启 Application Caches 功能
        webSetting.setAppCacheEnabled(true);
        // 获取地理位置定位服务权限
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation",
                Context.MODE_PRIVATE).getPath());
        // The load starts here; the JavaScript interfaces and clients are attached straight after,
        // within the same call.
        mPkWebview.loadUrl(url);
        mPkWebview.addJavascriptInterface(new JsToAndroid(), "android");
        mPkWebview.addJavascriptInterface(new TelmeTec(PkActivity.this, api), "telmetec_app");

        mPkWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs after the close button's reload of url; clearing here leaves the start page
                // as the only entry, so canGoBack turns false and back or close then finish.
                if (isClose) {
                    view.clearHistory();
                    isClose = false;
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The title shows a loading text until onPageFinished replaces it with the page's
                // own title.
                showLoading();
                mPkTitle.setText("加载中...");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                hideLoading();
                String title = webView.getTitle();
                mPkTitle.setText(title);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of going on.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
        mPkWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                return super.onJsAlert(webView, s, s1, jsResult);
            }
        });
    }



    //捕获用户点击Back键,使得退出浏览器之前访问上衣页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key follows the same rule as the back button: step back through the
        // page history while there is one, otherwise use the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mPkWebview.canGoBack()) {
            mPkWebview.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a request id from the type and the current time in milliseconds, e.g. "img" at 12345
     * ms gives "img12345"; a null type gives just the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Methods called by page scripts through window.android; each one that changes views posts
     * that work with runOnUiThread.
     */
    class JsToAndroid {
        @JavascriptInterface
        public void share(String WxShareTitle, String WxShareContent, String shareLink, String shareImg) {
            try {
                // Only the value "punch" starts a share; any other value does nothing, and a null
                // value throws inside the try and shows the failure toast.
                if (shareImg.equals("punch")) {
                    Bitmap scaledBitmap;
                    // The current web view is captured as the image sent to the timeline; a 100 by
                    // 100 copy becomes the preview thumbnail, and the full capture is recycled
                    // after that copy is made.
                    Bitmap webViewImage = ImageDown.captureWebView(mPkWebview);
                    WXImageObject wxImageObject = new WXImageObject(webViewImage);
                    WXMediaMessage wxMediaMessage = new WXMediaMessage();
                    wxMediaMessage.mediaObject = wxImageObject;
                    scaledBitmap = Bitmap.createScaledBitmap(webViewImage, 100, 100, true);
                    webViewImage.recycle();
                    //设置预览位图数组
                    wxMediaMessage.thumbData = StringUtils.bmpToByteArray(scaledBitmap);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = wxMediaMessage;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//分享朋友圈

                    // Puts shareLink on the clipboard so the user can paste the link next to the
                    // shared image.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("", ""));
                    cm.setPrimaryClip(ClipData.newPlainText("copy", shareLink));
                    // The result of sendReq is kept, and isShareStatus makes onResume report it to
                    // the page when the user comes back.
                    isShareTure = api.sendReq(req);
                    isShareStatus=true;
                }
            } catch (Exception e) {
                ToastUtils.showToast(PkActivity.this, "分享失败");
            }
        }

        @JavascriptInterface
        public void getTitle(String wx_text, String url, String wx_img) {
            PkActivity.this.runOnUiThread(() -> {
                if (!TextUtils.isEmpty(wx_text)) {
                    mPkApply.setVisibility(View.VISIBLE);
                    mPkApply.setText(wx_text);
                    jumpUrl = url;
                    mPkApply.setCompoundDrawables(null, null, null, null);
                    if (!TextUtils.isEmpty(wx_img)) {
                        DrawableUtils.loadDrawableFromNetwork(wx_img, drawable -> runOnUiThread(() -> {
                            drawable.setBounds(0, 0, 60, 60);
                            mPkApply.setCompoundDrawables(drawable, null, null, null);
                        }));
                    }
                } else {
                    mPkApply.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void setClose(boolean isShow, boolean status) {
            PkActivity.this.runOnUiThread(() -> {
                mPkClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
                mClose = status;
            });
        }

        @JavascriptInterface
        public void showRightTopButton(String wx_text,String wx_img,String js) {
            PkActivity.this.runOnUiThread(() -> {
                if(!js.isEmpty()){
                    script = js;
                    js_more.setVisibility(View.VISIBLE);
                    js_more.setText(wx_text);
                    js_more.setCompoundDrawables(null, null, null, null);
                    if (!TextUtils.isEmpty(wx_img)) {
                        DrawableUtils.loadDrawableFromNetwork(wx_img, drawable -> runOnUiThread(() -> {
                            drawable.setBounds(0, 0, 60, 60);
                            js_more.setCompoundDrawables(drawable, null, null, null);
                        }));
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideRightTopButton() {
            PkActivity.this.runOnUiThread(() -> {
                js_more.setVisibility(View.GONE);
            });
        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the window's views, destroys the web view and drops the field; the null check
        // lets this run only once.
        if (mPkWebview != null) {
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            mPkWebview.destroy();
            mPkWebview.removeAllViews();
            mPkWebview = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the share result once, e.g. after sendReq returned true the page gets
        // javascript:shareStatus(true); clearing the flag stops later resumes from repeating it.
        if(isShareStatus) {
            String loadUrl = "javascript:shareStatus(" + isShareTure + ")";
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mPkWebview.loadUrl(loadUrl);
            } else {
                mPkWebview.evaluateJavascript(loadUrl, value -> {
                    //此处为 js 返回的结果
                });
            }
            isShareStatus=false;
        }
    }
}
