/*
 * Hosts the account page in an X5 web view and acts on what that page does. A WebViewClient routes
 * page navigation by URL substring to native screens, to an in-place load or to an outside viewer.
 * URLs that AdTool.hasAd rejects add an entry to the shared URLS.ERROR log and start Getistrue,
 * which posts that log, stores the returned auth and authid, and reloads the page. Page scripts
 * reach the fragment through JavascriptData and TelmeTec, and a broadcast receiver reloads the
 * page when asked. The meeting flow (GoIm, then goCallBack) and the friend flow (friend) make
 * network calls before they start their screens.
 */
package com.NorreVel;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.TelmeTec;
import com.NorreVel.utils.ToastUtils;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.StringUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.test_webview_demo.utils.X5WebView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.business.LoginBusiness;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lazy-load hooks below all use wv_me, so they rely on initView having run first.
 */
public class MeFragment extends BaseLazyLoadFragment {
    private X5WebView wv_me;
    /**
     * Set true only by a tap on loadText and set false by the error callbacks. onPageFinished
     * brings the web view back only while it is true, so only a retry-driven load can undo an
     * error overlay.
     */
    private boolean mBoolean;
    /**
     * Error overlay that takes the web view's place after a failed load.
     */
    private RelativeLayout loadView;
    private TextView loadText;
    private UpdateDataReceiver upReceiver;
    private IWXAPI api;
    /**
     * Spinner shown while the meeting flow runs. It is dismissed in the request-error, IM-error
     * and IM-success callbacks.
     */
    private KProgressHUD mIMprogress;

    @Override
    protected void initView(View view) {
        // Built once here and reused each time GoIm runs; it is not shown yet.
        mIMprogress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在进入会议室")
                .setDimAmount(0.5f);
        // The same api instance goes to TelmeTec below, so page scripts that use that bridge share
        // this registration.
        api = WXAPIFactory.createWXAPI(getActivity(), Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);
        mBoolean = false;
        wv_me = (X5WebView) view.findViewById(R.id.web_work);
        WebSettings localSettings = wv_me.getSettings();
        localSettings.setAllowFileAccess(true);
        localSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        localSettings.setSupportZoom(true);
        localSettings.setBuiltInZoomControls(false);
        localSettings.setUseWideViewPort(true);
        localSettings.setSupportMultipleWindows(false);
        // App cache off together with LOAD_NO_CACHE makes each load and reload fetch from the
        // network, so the reload in onFragmentResume gets fresh content.
        localSettings.setAppCacheEnabled(false);
        localSettings.setDomStorageEnabled(true);
        // Both script bridges below depend on JavaScript being on.
        localSettings.setJavaScriptEnabled(true);
        localSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        localSettings.setGeolocationEnabled(true);
        localSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Page scripts see JavascriptData as the object "app" and TelmeTec as "telmetec_app". Only
        // methods marked @JavascriptInterface can be called from the page.
        wv_me.addJavascriptInterface(new JavascriptData(), "app");
        wv_me.addJavascriptInterface(new TelmeTec(getActivity(), api), "telmetec_app");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            localSettings.setMixedContentMode(1);
        }
        localSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        wv_me.requestFocusFromTouch();
        // webViewClient is a field initializer, so it already exists when initView runs.
        wv_me.setWebViewClient(webViewClient);

        loadView = (RelativeLayout) view.findViewById(R.id.load_view);
        // The overlay stays hidden until an error callback shows it.
        loadView.setVisibility(View.GONE);
        loadText = (TextView) view.findViewById(R.id.load_text);
        loadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before reload so that onPageFinished for this reload swaps the overlay out
                // and shows the web view again.
                mBoolean = true;
                wv_me.reload();
                wv_me.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);

            }
        });

        // Registered here and unregistered in onDestroy. The two must stay paired, because
        // unregisterReceiver throws for a receiver that was never registered.
        initReceiver();

        // Alerts fall through to default handling; the client only exists to be installed.
        wv_me.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void initReceiver() {
        upReceiver = new UpdateDataReceiver();
        // Any broadcast with the action "com.NorreVel.medata" triggers a reload of the account
        // page.
        IntentFilter intentFilter = new IntentFilter("com.NorreVel.medata");
        getActivity().registerReceiver(upReceiver, intentFilter);
    }

    class UpdateDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts authid straight into the query, while onFragmentFirstVisible and Getistrue pass
            // it through AddString. For example, uid 42, tid 7 and authid abc give
            // WEB_ME?uid=42&tid=7&authid=abc.
            wv_me.loadUrl(URLS.WEB_ME + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()) + "&authid=" + SPUtil.getInstance().getAuthId(MyApplication.getContext()));
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_work;
    }

    @Override
    public void onFragmentFirstVisible() {
        // First load. AddString joins the uid/tid URL with the stored authid; the exact form is
        // set by AddString.
        String me_html = AddString.AddString(URLS.WEB_ME + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()), SPUtil.getInstance().getAuthId(MyApplication.getContext()));
        wv_me.loadUrl(me_html);
    }

    @Override
    public void onFragmentResume() {
        // With caching off, each resume fetches the page again.
        wv_me.reload();
    }

    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver.
        getActivity().unregisterReceiver(upReceiver);
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from loading the URL itself, so branches that stay
            // in-page call view.loadUrl on purpose. Any exception, including a failed
            // startActivity, returns false and hands the URL back to the web view.
            try {
                // Only URLs that AdTool.hasAd accepts are routed. Any other URL takes the else
                // branch at the bottom, which logs it and runs Getistrue.
                if (AdTool.hasAd(getActivity(), url)) {
                    // Non-http(s) schemes go to the system through ACTION_VIEW, which lets the
                    // matching app handle, for example, a tel: link. If no app can handle it, the
                    // exception is caught below.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        // Branches test substrings of the trimmed URL in order, and the first
                        // match wins. A broad test such as "poster" matches anywhere, query string
                        // included, so more specific paths must stay above it.
                        if (url.trim().contains("/appdown/share")) {
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (url.trim().contains("/pay/paymoney")) {
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("mede", 1);
                            // authid is joined with "&", so this branch expects the payment URL to
                            // already have a query string.
                            intent.putExtra("url", url + "&authid=" + SPUtil.getInstance().getAuthId(getContext()));
                            startActivity(intent);
                        } else if (url.trim().contains("/myuserinfo/bill")) {
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else if (url.trim().contains("/myuserinfo/set")) {
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("mefragment", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("/pay/prompt?type=3&uid=0")) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                        } else if(url.trim().contains("/tool/products")) {
                            //好友
                            SPUtil.getInstance().setShare(getActivity(), true);
                            // friend() fetches data first and picks the screen from the reply.
                            friend();
                        } else if (url.trim().contains("/teammeet")) {
                            //资源库在线会议
                            SPUtil.getInstance().setShare(getActivity(), true);
                            // GoIm queries the meeting state and logs into IM before the meeting
                            // screen opens.
                            GoIm();
                        } else if (url.trim().contains("/files/index")) {
                            //资源库文件管理
                            SPUtil.getInstance().setShare(getActivity(), true);
                            Intent intent = new Intent(getActivity(), DataActivity.class);
                            startActivity(intent);
                        } else if (url.trim().contains("/information/list")) {
                            //资源通讯录
                            Intent intent = new Intent(getActivity(), NameListActivity.class);
                            startActivity(intent);
                        } else if (url.trim().contains("/pay/prompt?type=3&uid=0")) {
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                        } else if (url.trim().contains("/questionnaire")) {
                            SPUtil.getInstance().setShare(getActivity(), false);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("quest", 1);
                            intent.putExtra("type","questionnaire");
                            startActivity(intent);
                        } else if (url.trim().contains("/zhuoyue?authid")) {
                            // Loads in this web view instead of opening a new screen.
                            view.loadUrl(url);
                        } else if (url.trim().contains("/pay/pseudo/loginout")) {
                            //退出登录
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            // Finishing the host activity takes this signed-in screen off the back
                            // stack after the login screen starts.
                            getActivity().finish();
                        } else if (url.trim().contains("connectionsmanager")) {
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent=new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url",url);
                            // These WorksecActivity launches carry quest 1 and a type tag. The
                            // later ones carry work 1 instead; the receiving activity reads
                            // whichever is present.
                            intent.putExtra("type","vipshop");
                            intent.putExtra("quest",1);
                            startActivity(intent);
                        } else if (url.trim().contains("/welfare")) {
                            //福利
//                          (我的-今日福利)
                            SPUtil.getInstance().setShare(getContext(), true);
                            Intent intent = new Intent(getContext(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type", "welfare");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("toSmartMatching")) {
                            //抖音(我的-抖音加粉)
                            SPUtil.getInstance().setShare(getContext(), true);
                            Intent intent = new Intent(getContext(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type", "douyin");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("/electronscard")) {
                            //电子票
                            SPUtil.getInstance().setShare(getActivity(), true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type","card");
                            intent.putExtra("quest",1);
                            startActivity(intent);
                        } else if (url.trim().contains("/lesson/share")) {
                            //线下课(我的-线下课)
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type","lesson");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("resourcesaddfans")) {
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type","resources");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("/coupon/gameAddFans")) {
                            //游戏(我的-游戏)
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type","game");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("/coupon/parityAddFans")) {
                            //平台加粉(我的-平台加粉)
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("type","parity");
                            intent.putExtra("quest", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("jinrubao/index")) {
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("work", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("poster")) {
                            //海报
                            SPUtil.getInstance().setShare(getActivity(),true);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("work", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("manage1")) {
                            SPUtil.getInstance().setShare(getActivity(),false);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("work", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("homepage/index")) {
                            SPUtil.getInstance().setShare(getActivity(),false);
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("work", 1);
                            startActivity(intent);
                        } else if (url.trim().contains("/zhuoyue/myWork")) {
                            view.loadUrl(url);
                        } else if(url.trim().contains("/course")){
                            // Course links open in VideoActivity with the URL as an extra.
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }else if (!url.trim().contains("/zhuoyue/index")) {
                            Intent intent = new Intent(getActivity(), WorksecActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("work", 1);
                            startActivity(intent);
                        } else {
                            view.loadUrl(url);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                } else {
                    SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    // The entry starts with the "<;;>" separator and holds a formatted timestamp
                    // and the URL. Getistrue then posts the log to AUTOMATICLOGIN and refreshes
                    // the auth values.
                    URLS.ERROR += "<;;>被不明网站攻击！时间" + f.format(date) + "," + "url" + ":" + url;
                    new Getistrue().execute(URLS.AUTOMATICLOGIN);
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        // 证书无效的https页面不再加载
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }


        @Override
        @TargetApi(android.os.Build.VERSION_CODES.M)
        public void onReceivedError(final WebView view, final int errorCode, final String description,
                                    final String failingUrl) {
            // This is the older overload.
            super.onReceivedError(view, errorCode, description, failingUrl);
            int sdkInt = Build.VERSION.SDK_INT;
            // On M and above nothing happens here. The WebResourceRequest overload below handles
            // errors there and can ignore failures outside the main frame.
            if (sdkInt >= Build.VERSION_CODES.M) {
            } else {
                // Below M, every error hides the web view and shows the overlay. It also shows the
                // service-error dialog while the fragment still has a context.
                mBoolean = false;
                loadView.setVisibility(View.VISIBLE);
                wv_me.setVisibility(View.GONE);
                if (!mBoolean) {
                    if (getContext() != null) {
                        StringUtils.showDialog(getResources().getString(R.string.service_error), getContext());
                    }
                }
            }

        }

        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Reacts only to status 500, for any resource including images or scripts. Other
            // statuses leave the page visible.
            if (errorResponse.getStatusCode() == 500) {
                loadView.setVisibility(View.VISIBLE);
                wv_me.setVisibility(View.GONE);
            }
        }


        @TargetApi(android.os.Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
            super.onReceivedError(view, request, error);
            String failingUrl = request.getUrl().toString();
            boolean isMainFrame = request.isForMainFrame();
            // Only a failed main-frame load swaps in the overlay; failing subresources are
            // ignored.
            if (isMainFrame) {
                mBoolean = false;
                loadView.setVisibility(View.VISIBLE);
                wv_me.setVisibility(View.GONE);
                if (!mBoolean) {
                    // getContext() is null once the fragment is detached, and getResources() would
                    // throw then, so the dialog is skipped.
                    if (getContext() != null) {
                        StringUtils.showDialog(getResources().getString(R.string.service_error), getContext());
                    }

                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // hideLoading here pairs with showLoading in onPageStarted around each page load.
            hideLoading();
            // Only after a retry tap. A normal load that finishes leaves the visibility as the
            // error callbacks set it.
            if (mBoolean) {
                loadView.setVisibility(View.GONE);
                wv_me.setVisibility(View.VISIBLE);
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }
    };
    /**
     * Posts the error log and app info off the UI thread, then handles the login reply on the UI
     * thread.
     */
    class Getistrue extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String apptype = Constant.APPID;
            String version = null;
            try {
                // If the package lookup fails, version stays null and is sent as a null value.
                version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String serverUrl = URLS.HOST;
            Map<String, String> map = new HashMap<String, String>();
            map.put("auth", SPUtil.getInstance().getAuth(MyApplication.getContext()));
            // Sends at most the first 1000 characters of the log, and onPostExecute drops that
            // same prefix after success. For example, a 2500-character log sends characters 0–999
            // and keeps 1500 for the next call.
            if (null != URLS.ERROR) {
                if (URLS.ERROR.toString().length() > 1000) {
                    String mErroe = URLS.ERROR.substring(0, 1000);
                    map.put("telmetec_err_msg", mErroe);
                } else {
                    map.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                map.put("telmetec_err_msg", null);
            }
            // The device ID field is always sent empty.
            map.put("mobile_phone_deviceID", "");
            map.put("telmetec_apptype", apptype);
            map.put("telmetec_version", version);
            map.put("telmetec_server_url", serverUrl);
            // params[0] is the endpoint; every caller here passes URLS.AUTOMATICLOGIN.
            return HttpUtils.submitPostData(getContext(), map, "utf-8", params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // "error" and "" are the failure values from HttpUtils.submitPostData. Only "" skips
            // parsing.
            if (result.equals("error")) {
                StringUtils.showDialog("网络出现异常", getActivity());
            }
            if (result.equals("")) {
                StringUtils.showDialog("连接服务器失败", getActivity());
            } else {
                // The raw reply goes to AdTool.setNet before it is parsed.
                AdTool.setNet(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getBoolean and getString throw JSONException when a key is missing. The
                    // catch below then appends the exception to the log.
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (success) {
                        if (null != URLS.ERROR) {
                            if (URLS.ERROR.length() > 1000) {
                                // Removes exactly the prefix that was sent, or clears the log when
                                // it was 1000 characters or fewer.
                                URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());

                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        String auth = jsonObject.getString("auth");
                        String authid = jsonObject.getString("authid");
                        // The new auth and authid replace the stored ones, and the reload below
                        // reads the new authid.
                        SPUtil.getInstance().setAuth(getActivity(), auth);
                        SPUtil.getInstance().setAuthId(getActivity(), authid);
                        JSONObject obj = jsonObject.optJSONObject("obj");
                        if (obj != null) {
                            String install_msg = obj.optString("install_msg");
                            String install_url = obj.optString("install_package_url");

                            // optString returns the text "null" for a JSON null value, which this
                            // test screens out. A missing key reads as "" and passes the test.
                            if (!install_msg.equals("null") && !install_url.equals("null")) {
                                Toast.makeText(getActivity(), install_msg, Toast.LENGTH_SHORT).show();
                                // Built with the download URL, the app name, the message and 0;
                                // the reference is not kept.
                                UpdateManager manager = new UpdateManager(getActivity(), install_url, getResources().getString(R.string.app_name), install_msg, 0);
                            } else {
                                String alert_msg = obj.optString("alert_msg");
                                Toast.makeText(getActivity(), alert_msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        String me_html = AddString.AddString(URLS.WEB_ME + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()), SPUtil.getInstance().getAuthId(MyApplication.getContext()));
                        if (wv_me != null) {
                            // Reloads with the fresh authid and installs the client again. If
                            // wv_me is null, the user goes to the login screen instead.
                            wv_me.loadUrl(me_html);
                            wv_me.setWebViewClient(webViewClient);
                        } else {
                            Toast.makeText(MyApplication.getContext(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        // Any reply with success false sends the user to LoginActivity and
                        // finishes the host activity.
                        Toast.makeText(MyApplication.getContext(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse failures join the shared log, so the next Getistrue call posts them.
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }
    }

    /**
     * Exposed to page scripts as "app".
     */
    public class JavascriptData {
        @JavascriptInterface
        public void getJsAuthoritative(String msg) {
            try {
                // Expects JSON such as {"m":"relogin"}. Input that is not JSON, or lacks "m", ends
                // in the catch below.
                JSONObject jsonObject = new JSONObject(msg);
                String mm = jsonObject.getString("m");
                if (mm.equalsIgnoreCase("relogin")) {
                    ToastUtils.showToast(getActivity(), "您的账号安全签名已过期，请重新登录！");
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    // Clears the stored uid to 0 before the login screen opens.
                    SPUtil.getInstance().setUid(getActivity(), 0L);
                    startActivity(intent);
                    getActivity().finish();
                } else if (mm.equalsIgnoreCase("free")) {

                } else {
                    // Any other value of m, matched case-insensitively, runs the auth refresh.
                    new Getistrue().execute(URLS.AUTOMATICLOGIN);
                }
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR += "<;;>" + e.toString();
            }

        }
    }
    protected void GoIm() {
//      跳转会议之前判断是否申请过会议
        mIMprogress.show();
        // Posts to IMAGAIN with the uid in the query and no form parameters.
        OkgoUtils.postService(URLS.IMAGAIN + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()), null, new OnRequsetCallBack() {
            @Override
            public void onError(String msg) {
                mIMprogress.dismiss();
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject data) {
                // Stays true when obj or hasCreateMeet can't be read, so the meeting screen still
                // gets a value.
                boolean hasCreateMeet=true;
                try {
                    JSONObject obj = data.getJSONObject("obj");
                    hasCreateMeet = obj.getBoolean("hasCreateMeet");
                    SPUtil.getInstance().setHas(getContext(), hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads obj again. goCallBack runs only when both tickSign and victorycode are
                // present, and both are stored before the IM login starts.
                try {
                    JSONObject jsonObject = data.getJSONObject("obj");
                    String ticksign = jsonObject.getString("tickSign");
                    String victorycode = jsonObject.getString("victorycode");
                    SPUtil.getInstance().setTicksign(getActivity(), ticksign);
                    SPUtil.getInstance().setVictorycode(getActivity(), victorycode);
                    goCallBack(hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    protected void goCallBack(final boolean hasCreateMeet) {
        // Logs into IM. Success opens the meeting screen; failure offers a retry.
        LoginBusiness.loginIm(getActivity(), new TIMCallBack() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                mIMprogress.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示！");
                builder.setMessage("在线会议室未登录成功，是否重试?");
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry calls goCallBack again with the same flag, with no limit; each
                        // failure shows the dialog again.
                        goCallBack(hasCreateMeet);
                    }
                }).show();
            }


            @Override
            public void onSuccess() {
                mIMprogress.dismiss();
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                // The extra "hasCreate" carries the flag from GoIm to MeetingActivity.
                intent.putExtra("hasCreate", hasCreateMeet);
                startActivity(intent);
            }
        });
    }
    public void friend() {
        RequestQueue queue = MyApplication.getRequestQueue();
        // A GET request with uid, tid and authid in the query, sent through the shared Volley
        // queue.
        String url = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()) + "&authid=" + SPUtil.getInstance().getAuthId(MyApplication.getContext());
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("aa", "onResponse: " + response);
                // "err" and "" count as server failures and show a dialog instead of being parsed.
                if (!response.equals("err") && !response.equals("")) {
                    try {
                        Gson gson = new Gson();
                        FriendBean friendBean = gson.fromJson(response, FriendBean.class);
                        // ismp4 equal to 0 opens FriendDetailsActivity, and any other value opens
                        // FriendVideoActivity. The whole bean travels as the extra "date".
                        if ((friendBean.getObj().getIsmp4() == 0)) {
                            Intent intent = new Intent(MyApplication.getContext(), FriendDetailsActivity.class);
                            intent.putExtra("date", friendBean);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyApplication.getContext(), FriendVideoActivity.class);
                            intent.putExtra("date", friendBean);
                            startActivity(intent);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    StringUtils.showDialog("连接服务器失败", MyApplication.getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        // 30000 ms timeout with 0 retries, so there is a single attempt. A timeout reaches
        // onErrorResponse and shows the network toast.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
