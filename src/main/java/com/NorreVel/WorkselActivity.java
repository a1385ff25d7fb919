/*
 * Hosts the work-list page in a WebView and routes the user between login, main and list screens
 * based on what the page does. Link clicks go through a WebViewClient that checks each URL with
 * AdTool. It opens some screens directly, and for other links stores a `tid` and asks the server
 * for a fresh auth before moving on. A JavaScript bridge named `app` and the re-login task
 * `Getistrue` share one flow: a POST carrying the stored auth and the queued error text in
 * `URLS.ERROR` returns either a new auth and a reload, or a switch to login. Results of background
 * requests reach the UI through `handler` messages 1 and 2.
 */
package com.NorreVel;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The screen that shows the user's work list and reacts to its links, page errors, bridge calls
 * and the back key.
 */
public class WorkselActivity extends BaseActivity implements View.OnClickListener {
    private ImageView image;
    private MyApplication context;
    private X5WebView wv_work;
    private TextView tv_title;
    private ImageView iv_more;
    private ImageView iv_back;
    /**
     * Set to 1 whenever an http or https link passes the AdTool check.
     */
    private int action = 0;
    private ProgressDialog thisdialog;
    /**
     * Shared across instances; `onDestroy` puts it back to 2.
     */
    public static int errCode = 2;
    private IWXAPI api;
    private String url;
    private TextView loadText;
    private RelativeLayout loadView;
    private ImageView loadImage;
    /**
     * Receives the outcome of `goagin`. Message 1 opens the main screen. Message 2 sets the stored
     * uid to 0 and opens login. Both finish this activity, so the user cannot go back to the list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Intent intent2 = new Intent(WorkselActivity.this, LoginActivity.class);
                    SPUtil.getInstance().setUid(WorkselActivity.this, 0);
                    startActivity(intent2);
                    finish();
                    break;
                case 1:
                    Intent intent1 = new Intent(WorkselActivity.this, MainActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
            }
            ;
        }
    };
    /**
     * Set to true only by a tap on the retry text and set to false by main-frame errors.
     * `onPageFinished` hides the error view only while it is true, so a plain first load never
     * touches that view.
     */
    private boolean mBoolean;
    /**
     * Time of the last back press that showed the exit hint. 0 means the first press always shows
     * the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_sel);
        context = (MyApplication) getApplication();
        // Registering with the application lets `context.stopActivity()` in the back-key handler
        // close this screen along with the others.
        context.addActivity(this);
        initView();
    }


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return resources;
    }

    private void initView() {

        mBoolean = false;
        // The progress dialog stays up until the first `onPageFinished` dismisses it.
        thisdialog = new ProgressDialog(this);
        thisdialog.setMessage("正在加载,请稍候...");
        thisdialog.show();
        wv_work = (X5WebView) findViewById(R.id.web_work_sel);
        tv_title = (TextView) findViewById(R.id.tv_title);
        image = (ImageView) findViewById(R.id.worksel_image);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        image.setOnClickListener(this);
        WebSettings webSettings = wv_work.getSettings();
        webSettings.setAllowFileAccess(true);// 不禁止文件传输
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//设置布局算法
        webSettings.setSupportZoom(true);// 支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);//使用宽视角
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Pages can reach `JavascriptData` as `window.app`. This only works because JavaScript is
        // enabled a few lines below.
        wv_work.addJavascriptInterface(new JavascriptData(), "app");

        webSettings.setGeolocationEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(1); // 不允许混合内容
        }

        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true); // 启用地理定位

        // The first load carries only the uid. `Getistrue` later reloads the same path with the
        // auth id added.
        String url = URLS.WEB_URL_API_HOST + "mymanage/my_work_list?uid=" + SPUtil.getInstance().getUid(WorkselActivity.this);
        wv_work.loadUrl(url);
        wv_work.setWebViewClient(webClient);
        loadView = (RelativeLayout) findViewById(R.id.load_view);
        loadView.setVisibility(View.GONE);
        loadText = (TextView) findViewById(R.id.load_text);
        loadImage = (ImageView) findViewById(R.id.load_iamge);
        // Retry: marks the reload as user-driven so that a successful finish swaps the error view
        // back out for the page.
        loadText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBoolean = true;
                wv_work.reload();

                wv_work.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                    }
                }, 1000);

            }

        });


    }

    /**
     * All navigation and error handling for the work-list page runs through this client;
     * `Getistrue` sets it again after each reload.
     */
    WebViewClient webClient = new WebViewClient() {


        @Override
        //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
        public boolean shouldOverrideUrlLoading(WebView view, String urls) {
            // Any exception here returns false, which lets the WebView load the URL itself. This
            // includes a link with no `?` (where `split[1]` fails) and a non-numeric `tid`.
            try {
                Boolean hasAd = AdTool.hasAd(WorkselActivity.this, urls);
                if (hasAd) {
                    // Allowed non-http schemes are handed to whatever app handles ACTION_VIEW,
                    // instead of being loaded in the page.
                    if (urls.startsWith("http:") || urls.startsWith("https:")) {

                        if (urls.trim().contains("/information/list")) {
                            Intent careers = new Intent(WorkselActivity.this, NameListActivity.class);
                            startActivity(careers);
                            finish();
                        } else if (urls.trim().contains("/pay/prompt?type=3&uid=0")) {
                            Intent i = new Intent(WorkselActivity.this, MainActivity.class);
                            startActivity(i);
                        } else if (urls.trim().contains("/mymanage/my_work_list")) {
                            // 已在当前页面，不做处理
                        } else {
                            String[] split = urls.split("\\?");
                            String url = split[0];
                            String tidstr = split[1];
                            String[] split1 = tidstr.split("&");
                            for (int i = 0; i < split1.length; i++) {
                                String tids = split1[i];
                                if (tids.split("=")[0].equals("tid")) {
                                    String tid = split1[i].split("=")[1];
                                    SPUtil.getInstance().setTid(WorkselActivity.this, Integer.valueOf(tid));
                                }
                            }
                            goagin();
                        }

                        action = 1;
                    } else {
                        //直接调用应用
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls));
                        startActivity(intent);
                        return true;
                    }
                    return true;
                } else {
                    // For a URL that AdTool rejects, a timestamped line with the URL is added to
                    // `URLS.ERROR`. `Getistrue` then sends the queued text to the server and
                    // reloads, and the link itself is never opened.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    String str = sdf.format(curDate);
                    URLS.ERROR += "<;;>被不明网站攻击！" + "时间" + str + ",url:" + urls;
                    new Getistrue().execute(URLS.AUTOMATICLOGIN);
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }


        //开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            tv_title.setText("加载中...");

        }

        //所有网页的内容都加载之后被系统被调用的方法
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The toolbar shows the page's own title once loading ends, replacing the "loading"
            // text set in `onPageStarted`.
            tv_title.setText(view.getTitle());
            if (thisdialog.isShowing()) {
                thisdialog.dismiss();
            }
            if (mBoolean) {
                loadView.setVisibility(View.GONE);
                wv_work.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error aborts that load.
            handler.cancel();
        }

        ;

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On API 23 and later this older overload does nothing further. Errors are left to the
            // request-based overload below, which reacts only to main-frame failures, so a failed
            // image or script does not hide the page.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            loadView.setVisibility(View.VISIBLE);
            wv_work.setVisibility(View.GONE);
            mBoolean = false;
            catchNet(1, loadImage);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String failingUrl = request.getUrl().toString();
            if (request.isForMainFrame()) {
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                // Clearing the flag keeps the error view in place until the user taps retry.
                mBoolean = false;
                catchNet(1, loadImage);
            }
        }
    };

    /**
     * Sends the tid saved from the clicked link, together with the current auth, as a GET to
     * `URLS.GOARGIN`. A success stores the returned auth and auth id and goes to the main screen.
     * A failure shows the server's message and goes to login. A network error or timeout leaves
     * the screen unchanged, and a malformed reply only adds to `URLS.ERROR`.
     */
    protected void goagin() {
        RequestQueue mQueue = MyApplication.getRequestQueue();
        String url = URLS.GOARGIN + "?tid=" + SPUtil.getInstance().getTid(WorkselActivity.this);
        String aut = SPUtil.getInstance().getAuth(this);
        String finalurl = url + "&auth=" + aut;
        //创建一个请求
        StringRequest stringRequest = new StringRequest(finalurl, new Response.Listener<String>() {    //监听http请求的返回数据
            @Override
            public void onResponse(String s) {    //获取响应信息    回调回来的json数据
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (success) {
                        String auth = jsonObject.getString("auth");
                        String authid = jsonObject.getString("authid");
                        SPUtil.getInstance().setAuth(WorkselActivity.this, auth);
                        SPUtil.getInstance().setAuthId(WorkselActivity.this, authid);
                        handler.sendEmptyMessage(1);
                    } else {
                        Toast.makeText(WorkselActivity.this, "" + msg, Toast.LENGTH_SHORT).show();
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR += "<;;>" + e.toString();
                }
            }
        }, new Response.ErrorListener() {    //绑定事件监听
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        //添加超时时间30秒，不重试
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //将创建好的请求添加到请求队列
        mQueue.add(stringRequest);
    }

    /**
     * Double back to exit: a second back press within 2000 ms of the hint closes the app's
     * activities. Returning false for every back press means the default back handling never runs,
     * so the key never walks WebView history or simply finishes this screen.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        System.out.println("点击了");
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击了1");
            if (System.currentTimeMillis() - exitTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // 当用户不是第一次点击，则关闭应用
                context.stopActivity();
            }
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Bridge object the page calls as `app.getJsAuthoritative(json)`.
     */
    public class JavascriptData {
        @JavascriptInterface
        public void getJsAuthoritative(String string) {
            try {
                JSONObject msgs = new JSONObject(string);
                String gettype = msgs.getString("m");
                if (gettype.equalsIgnoreCase("relogin")) {
                    ToastUtils.showToast(WorkselActivity.this, "您的账号安全签名已过期，请重新登录！");
                    Intent intent = new Intent(WorkselActivity.this, LoginActivity.class);
                    SPUtil.getInstance().setUid(WorkselActivity.this, 0);
                    startActivity(intent);
                    finish();
                } else if (gettype.equalsIgnoreCase("free")) {
                    return;
                } else {
                    new Getistrue().execute(URLS.AUTOMATICLOGIN);
                }
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR += "<;;>" + e.toString();
            }

        }
    }


    /**
     * Renews the session. It takes the target URL as its first parameter and posts the stored
     * auth, app id, version name, server host and queued error text. It then applies the reply on
     * the UI thread.
     */
    class Getistrue extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String telmetec_apptype = Constant.APPID;
            String version = null;
            try {
                // If the lookup fails, version stays null and is posted as null.
                version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String targeturl = URLS.HOST;

            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("auth", SPUtil.getInstance().getAuth(WorkselActivity.this));

            // 错误信息最多上报1000个字符
            if (URLS.ERROR != null) {
                // Example: with 1500 queued characters, the first 1000 are sent now. After a
                // successful reply, `onPostExecute` keeps the remaining 500 for the next report.
                if (URLS.ERROR.toString().length() > 1000) {
                    params1.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    params1.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                // With no queued errors, the field is still present but holds null.
                params1.put("telmetec_err_msg", null);
            }

            params1.put("mobile_phone_deviceID", "");
            params1.put("telmetec_apptype", telmetec_apptype);
            params1.put("telmetec_version", version);
            params1.put("telmetec_server_url", targeturl);

            // Whatever `HttpUtils` returns is passed to `onPostExecute` unchanged, and that method
            // treats null, "error" and "" as a failed connection.
            return HttpUtils.submitPostData(WorkselActivity.this, params1, "utf-8", params[0]);


        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null && !result.equals("error") && !result.equals("")) {
                // The raw reply is handed to AdTool before parsing, so this happens even when the
                // JSON turns out to be invalid.
                AdTool.setNet(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    if (success) {
                        // 去掉已上报的错误信息
                        if (URLS.ERROR != null) {

                            if (URLS.ERROR.length() > 1000) {
                                // Removes only the part that was sent, which keeps the
                                // 1000-character window in step with `doInBackground`.
                                URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());

                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        String auth = jsonObject.getString("auth");
                        String authid = jsonObject.getString("authid");
                        SPUtil.getInstance().setAuth(WorkselActivity.this, auth);
                        SPUtil.getInstance().setAuthId(WorkselActivity.this, authid);


                        JSONObject obj = jsonObject.optJSONObject("obj");
                        if (obj != null) {
                            String installMsg = obj.optString("install_msg");//alert_msg、install_msg
                            String installPackageUrl = obj.optString("install_package_url");//alert_msg、install_msg

                            // `optString` turns a JSON null into the text "null", so this test
                            // skips the update prompt when the server sends null for either field.
                            // In that case `alert_msg` is shown instead.
                            if (!installMsg.equals("null") && !installPackageUrl.equals("null")) {
                                Toast.makeText(WorkselActivity.this, installMsg, Toast.LENGTH_SHORT).show();
                                new UpdateManager(WorkselActivity.this, installPackageUrl, getResources().getString(R.string.app_name), installMsg, 0);
                            } else {
                                String alertMsg = obj.optString("alert_msg");
                                Toast.makeText(WorkselActivity.this, alertMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                        String newUrl = URLS.WEB_URL_API_HOST + "mymanage/my_work_list?uid=" + SPUtil.getInstance().getUid(WorkselActivity.this);

                        // The reload uses the newly stored auth id, which is the only difference
                        // from the URL loaded in `initView`.
                        String workUrl = AddString.AddString(newUrl, SPUtil.getInstance().getAuthId(WorkselActivity.this.context));
                        // `wv_work` becomes null only after `onDestroy`. A reply that arrives
                        // after that point sends the user to login instead of reloading.
                        if (wv_work != null) {
                            wv_work.loadUrl(workUrl);
                            wv_work.setWebViewClient(webClient);
                        } else {
                            Toast.makeText(WorkselActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(WorkselActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(WorkselActivity.this, 0);
                            startActivity(intent);
                            finish();
                        }


                    } else {
                        // A reply with `success` false always ends the session: the uid is set to
                        // 0 and login opens.
                        Toast.makeText(WorkselActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(WorkselActivity.this, LoginActivity.class);
                        SPUtil.getInstance().setUid(WorkselActivity.this, 0);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR += "<;;>" + e.toString();

                }
            } else {
                // Reached when the request gave no usable text, before any JSON parsing.
                StringUtils.showDialog("连接服务器失败", WorkselActivity.this);
            }

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        errCode = 2; //重置errCode的值
        if (wv_work != null) {
            // Loading empty content and clearing history comes before `destroy`. Removing the view
            // from its parent first keeps the layout from holding a destroyed view.
            wv_work.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_work.clearHistory();
            ((ViewGroup) wv_work.getParent()).removeView(wv_work);
            wv_work.destroy();
            // Nulling the field is what the null check in `Getistrue.onPostExecute` depends on.
            wv_work = null;
        }
    }

    /**
     * 构造一个用来标识请求的transaction
     */
    private String buildTransaction(final String type) {
        // Gives a label unique to the millisecond. A null type yields the bare timestamp, and any
        // other type is prefixed to it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onClick(View v) {
        // Only the `worksel_image` view is handled. A tap on it works as a logout.
        switch (v.getId()) {
            case R.id.worksel_image:
                Intent intent = new Intent(WorkselActivity.this, LoginActivity.class);
                startActivity(intent);
                // The login screen is started first. commit() then clears the "TELMETEC"
                // preferences synchronously, before finish().
                getSharedPreferences("TELMETEC", Context.MODE_PRIVATE).edit().clear().commit();
                finish();
                break;
        }
    }
}
