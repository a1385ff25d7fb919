/*
 * Hosts the main work page in an X5 web view and turns the page's link clicks into native screens.
 * initView configures the web view, attaches the JavaScript bridges "app" and "telmetec_app", and
 * loads URLS.WEB_WORK with the uid, tid and auth id stored in SPUtil. The WebViewClient then
 * intercepts navigation, shows or hides the loading indicator, and swaps in an error view when a
 * load fails. When the page reports a failed auth check through getJsAuthoritative, Getistrue
 * re-authenticates with the server, stores the new auth and auth id and reloads the page, or sends
 * the user to LoginActivity. A broadcast receiver reloads the page on request, and an EventBus
 * subscriber finishes a WeChat login by exchanging a code and handing the result to the page's
 * JavaScript. URLS.ERROR is shared static state: failures append to it, and each re-authentication
 * uploads part of it.
 */
package com.NorreVel;

import android.Manifest;
import android.animation.Animator;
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
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.PkActivity;
import com.NorreVel.pk.TelmeTec;
import com.NorreVel.utils.ToastUtils;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.Apk;
import com.NorreVel.utils.DbUtils;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.view.CricleImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.test_webview_demo.utils.X5WebView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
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
import com.telmetec.net.common.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views and flags are assigned in initView, so every callback below assumes initView has already
 * run. wv_work goes back to null in onDestroyView, and the asynchronous paths check for that.
 */
public class WorkFragment extends BaseFragment {
    /**
     * Created and registered by initReceiver from initData, and unregistered in onDestroy.
     * onDestroy unregisters it without a check, so initData must have run, because
     * unregisterReceiver throws IllegalArgumentException for a receiver it does not know.
     */
    private UpdateDataReceiver updateDataReceiver;
    /**
     * Assigned in initView and set to null in onDestroyView. The refresh broadcast, Getistrue and
     * the WeChat login callbacks can arrive later, and each tests it for null before use.
     */
    private X5WebView wv_work;
    /**
     * The hosting activity, captured in initView. Toasts, intents and receiver registration and
     * unregistration all go through it.
     */
    private Context context;
    /**
     * Used only to delay the re-authentication request by one second after the page reports a
     * failed auth check.
     */
    private UIMyHandler myHandler = new UIMyHandler(this);
    /**
     * Counts auth reports from the page that are neither relogin nor free. It wraps back to 0 when
     * it reaches 3.
     */
    private int mInt;
    /**
     * Holds the success flag of the latest Getistrue response.
     */
    private boolean istrue;
    /**
     * Initial page URL built in initView: WEB_WORK plus uid and tid, with the auth id added
     * through AddString.AddString.
     */
    private String url;
    /**
     * Set to true when the user taps retry and to false on a load error. onPageFinished switches
     * from the error view back to the web view only while it is true, so a finished error page
     * leaves the error view showing.
     */
    private boolean mBoolean;
    /**
     * Error panel shown in place of the web view. loadImage shows the error image and loadText
     * acts as the retry button.
     */
    private RelativeLayout loadView;
    private ImageView loadImage;
    private TextView loadText;
    /**
     * Registered with Constant.WXAPPID in initView and also handed to the TelmeTec bridge.
     */
    private IWXAPI api;
    /**
     * Endpoint that exchanges the code from a WeChat authorization for openid and unionid in
     * onMessageEvent.
     */
    private String wx_url = "https://api.weixin.qq.com/sns/oauth2/access_token";
    /**
     * Spinner shown while GoIm fetches meeting data and logs into IM. It is dismissed in GoIm's
     * error path and in both IM login callbacks.
     */
    private KProgressHUD mIMprogress;
    /**
     * Notification banner animated by showInfo. mTextView and mImageView are its title and avatar,
     * and infoUrl is the page a tap on it opens.
     */
    View mView;
    private TextView mTextView;
    private CricleImageView mImageView;
    private String infoUrl;

    /*
     * 判断字符串是否为null或为空
     */
    public static boolean isNull(String str) {
        // Null, blank and the literal text null in any case all count as empty, so "  NULL "
        // returns true. This also covers JSONObject.optString, which returns the text "null" for a
        // JSON null value.
        return str == null || str.trim().equals("") || str.trim().equalsIgnoreCase("null");
    }

    /**
     * webview用户的认证，错误返回
     */
    public class JavascriptData {
        /**
         * msg: JSON字符串，字段m为认证结果（relogin / free / 其他）
         */
        @JavascriptInterface
        public void getJsAuthoritative(final String msg) {
            try {
                // Malformed JSON or a missing m field ends in the catch, which only appends the
                // exception to URLS.ERROR.
                JSONObject jobb = new JSONObject(msg);
                final String type = jobb.getString("m");
                Log.e("workfragment", "getJsAuthoritative: " + msg);

                // Resets the stored uid to 0 before opening LoginActivity and finishing the host
                // activity.
                if (type.equalsIgnoreCase("relogin")) {
                    ToastUtils.showToast(context, "您的账号安全签名已过期，请重新登录！");
                    Intent intent = new Intent(context, LoginActivity.class);
                    SPUtil.getInstance().setUid(getActivity(), Long.valueOf(0));
                    startActivity(intent);
                    /*
                    关闭程序
                     */
                    getActivity().finish();
                } else if (type.equalsIgnoreCase("free")) {

                } else {
                    // Any other value counts as a strike. Three reports raise mInt to 1, 2 and
                    // then 3, and the third resets it to 0.
                    mInt++;
                    if (mInt == 3) {
                        mInt = 0;
                        // A third strike forces a logout only when URLS.WEBHOST contains 192.168.
                        // In every other case, including a third strike against any other host,
                        // the code falls through and schedules re-authentication.
                        if (URLS.WEBHOST.contains("192.168")) {
                            ToastUtils.showToast(context, "您的账号安全签名已过期，请重新登录！");
                            Intent intent = new Intent(context, LoginActivity.class);
                            SPUtil.getInstance().setUid(getActivity(), Long.valueOf(0));
                            startActivity(intent);
                            /*
                            关闭程序
                             */
                            getActivity().finish();
                            return;
                        }
                    }
                    /** 启动线程1000毫秒后执行 */
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new Getistrue().execute(URLS.AUTOMATICLOGIN);
                        }
                    }, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // URLS.ERROR grows as entries separated by <;;>. Getistrue uploads at most its
                // first 1000 characters at a time.
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
        }


        /**
         * 显示消息
         *
         * @param head
         * @param title
         * @param times
         * @param url
         */
        @JavascriptInterface
        public void showInfo(final String head, final String title, final int times, final String url) {
            // The banner starts 30dp lower and transparent. Over 1 s it slides up and fades in,
            // stays visible for times seconds, then fades out over 1 s and is set to GONE.
            getActivity().runOnUiThread(() -> {
                // A tap on the banner opens this url in PkActivity (see the click listener in
                // initView). An empty value makes the tap do nothing.
                infoUrl = url;
                mView.setVisibility(View.VISIBLE);
                mView.setAlpha(0);
                mTextView.setText(title);
                // Glide loads the head image asynchronously, so the avatar can appear after the
                // banner starts moving.
                Glide.with(MyApplication.getContext()).load(head).into(mImageView);
                mView.setTranslationY(DbUtils.dp2Px(getContext(), 30));
                mView.animate()
                        .setDuration(1000)
                        .translationY(0)
                        .alpha(1)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // times is in seconds and is converted to milliseconds for the
                                // delay. With times = 3 the fade-out starts 3000 ms after the
                                // fade-in ends.
                                mView.postDelayed(() -> mView.animate().alpha(0).setDuration(1000).setListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        mView.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                }).start(), times * 1000);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
            });
        }
    }

    /**
     * WEBVIEWJS回调
     */
    WebViewClient webClient = new WebViewClient() {
        // The method returns true on every normal path, so the web view loads a URL only when a
        // branch calls webView.loadUrl itself. False is returned only when an exception is thrown,
        // and then the web view loads the URL normally.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            /*
             * 过滤广告
             */
            try {
                // AdTool.hasAd decides whether a URL is allowed at all. URLs it rejects fall to
                // the final else, where they are logged and not loaded.
                if (AdTool.hasAd(getActivity(), url)) {
                    // Schemes other than http and https are passed to the system with ACTION_VIEW,
                    // so any app that handles the scheme can open them.
                    if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                        Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(in);
                        return true;
                    } else if (url.trim().contains("/tool/products")) {
                        // The share flag is written before most native screens open. It is true
                        // for most destinations and false for questionnaire, manage1 and
                        // homepage/index.
                        SPUtil.getInstance().setShare(context, true);
                        // friend fetches the user's content and opens either a detail screen or a
                        // video screen, depending on the response.
                        friend();
                    } else if (url.trim().contains("/teammeet")) {
                        SPUtil.getInstance().setShare(context, true);
                        // GoIm fetches meeting credentials, logs into IM and then opens
                        // MeetingActivity.
                        GoIm();
                    } else if (url.trim().contains("/files/index")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, DataActivity.class);
                        startActivity(intent);
                    } else if (url.trim().contains("/information/list")) {
                        Intent intent = new Intent(context, NameListActivity.class);
                        startActivity(intent);
                    } else if (url.trim().contains("/pay/prompt?type=3&uid=0")) {
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                    } else if (url.trim().contains("/questionnaire")) {//调查问卷
                        SPUtil.getInstance().setShare(context, false);
                        // Questionnaire links go to WorksecActivity with the full url, quest = 1
                        // and type questionnaire.
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("quest", 1);
                        intent.putExtra("type", "questionnaire");
                        startActivity(intent);
                    } else if (url.trim().contains("/zhuoyue?authid")) {
                        // Links with /zhuoyue?authid load in this web view and do not open a new
                        // screen.
                        webView.loadUrl(url);
                    } else if (url.trim().contains("/pay/pseudo/loginout")) {
                        // The logout link opens LoginActivity and finishes the host activity.
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    } else if (url.trim().contains("connectionsmanager")) {
                        SPUtil.getInstance().setShare(context, true);
                        // This and the following WorksecActivity branches send the url with quest
                        // = 1 and a type string that names the destination.
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "vipshop");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("/welfare")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "welfare");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("toSmartMatching")) {//抖音视频推广
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "douyin");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("lessonaddfans")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "lesson");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("/electronscard")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "card");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("resourcesaddfans")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "resources");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("/coupon/gameAddFans")) {
                        // The branches are substring tests checked from top to bottom. A URL with
                        // /coupon/gameAddFans or /coupon/parityAddFans must be caught here, before
                        // the general coupon test below.
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "game");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("/coupon/parityAddFans")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "parity");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("coupon")) {
                        // Reached by any allowed URL that contains coupon and matched none of the
                        // more specific tests above. Moving this test higher would capture those
                        // URLs as type coupon.
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("type", "coupon");
                        intent.putExtra("quest", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("jinrubao/index")) {
                        SPUtil.getInstance().setShare(context, true);
                        // This branch and the three that follow send work = 1 instead of a type
                        // and quest pair.
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("work", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("poster")) {
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("work", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("manage1")) {
                        SPUtil.getInstance().setShare(context, false);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("work", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("homepage/index")) {
                        SPUtil.getInstance().setShare(context, false);
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("work", 1);
                        startActivity(intent);
                    } else if (url.trim().contains("/zhuoyue/myWork")) {
                        // The /zhuoyue/myWork and /zhuoyue/index pages stay in this web view.
                        // /course links open VideoActivity.
                        webView.loadUrl(url);
                    } else if (url.trim().contains("/course")) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (url.trim().contains("/zhuoyue/index")) {
                        webView.loadUrl(url);
                    } else {
                        // Any allowed URL not matched above opens in WorksecActivity with work =
                        // 1.
                        Intent intent = new Intent(context, WorksecActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("work", 1);
                        startActivity(intent);
                    }
                } else {
                    /*错误网站地址*/
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String str = formatter.format(curDate);
                    // A rejected URL is appended to URLS.ERROR with a timestamp and is not loaded,
                    // because of the return true that follows.
                    URLS.ERROR = URLS.ERROR + "<;;>被不明网站攻击！时间" + str + ",url:" + url;
                    return true;
                }

                return true;
            } catch (Exception e) {
                // Any exception in the branches above returns false, so the web view loads the URL
                // itself.
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            // showLoading here pairs with hideLoading in onPageFinished and on main-frame errors.
            showLoading();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            hideLoading();
            // Only a retry started from loadText sets mBoolean to true. Ordinary page loads leave
            // the web view and error panel as they are.
            if (mBoolean) {
                wv_work.setVisibility(View.VISIBLE);
                loadView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时中止加载
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            int statusCode = webResourceResponse.getStatusCode();
            Uri uri = webResourceRequest.getUrl();
            // Only a 500 response from a URL containing app-server switches to the error image.
            // Other HTTP errors leave the page on screen.
            if (statusCode == 500 && uri.toString().contains("app-server")) {
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                loadImage.setImageResource(R.mipmap.web_error);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Log.e("webview", "onReceivedError:" + "errorCode： " + errorCode + "description：" + description + "failingUrl：" + failingUrl);
            // On API 23 and up this older overload returns early, and the WebResourceRequest
            // overload below handles the error display.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            hideLoading();
            // Keeping mBoolean false stops onPageFinished from hiding the error view when the
            // failed page finishes.
            mBoolean = false;
            loadView.setVisibility(View.VISIBLE);
            wv_work.setVisibility(View.GONE);
            // chatNet receives the error image view and 0 here. Getistrue calls it with null and 1
            // when the server answers error.
            chatNet(loadImage, 0);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("webview", "onReceivedError:" + "errorCode： " + error.getErrorCode() + "description：" + error.getDescription() + "failingUrl：" + request.getUrl());

            final HashMap<String, String> map = new HashMap<>();

            // Every resource error, subresources included, is posted to the remote collector
            // before the main-frame check. Both callbacks ignore the response.
            map.put("error", "onReceivedError:" + "errorCode： " + error.getErrorCode() + "description：" + error.getDescription() + "failingUrl：" + request.getUrl());
            OkgoUtils.postService("https://wxvip.app-server.example/save_req_watch", map, new OnRequsetCallBack() {
                @Override
                public void onError(String msg) {

                }

                @Override
                public void onSuccess(JSONObject obj) {

                }
            });

            String failingUrl = request.getUrl().toString();


            // Only main-frame failures replace the page with the error view, so a broken image or
            // script leaves the page visible.
            if (request.isForMainFrame()) {
                hideLoading();
                mBoolean = false;
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                chatNet(loadImage, 0);
            }
        }
    };

    /**
     * 刷新工作台页面的广播接收者
     */
    class UpdateDataReceiver extends BroadcastReceiver {
        /**
         * Triggered by broadcasts with action com.NorreVel.workdata, which initReceiver registers
         * on the activity.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 视图已销毁时不刷新
            if (wv_work == null) {
                // The receiver lives until onDestroy, after onDestroyView has already nulled
                // wv_work, so a broadcast in that gap is ignored.
                return;
            }
            // Reloads with authid appended as a plain query parameter. initView and Getistrue add
            // the auth id through AddString.AddString instead.
            wv_work.loadUrl(URLS.WEB_WORK + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext())
                    + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()) + "&authid=" +
                    SPUtil.getInstance().getAuthId(MyApplication.getContext()));
        }
    }

    /*
     * 注册刷新广播接收者
     */
    private void initReceiver() {
        updateDataReceiver = new UpdateDataReceiver();
        IntentFilter filter = new IntentFilter("com.NorreVel.workdata");
        // Registered on the activity context, which the receiver outlives until onDestroy.
        context.registerReceiver(updateDataReceiver, filter);
    }

    /*
     * 注销 广播接收者
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both the receiver and the EventBus subscription are released here. The EventBus
        // registration itself happens in onStart.
        context.unregisterReceiver(updateDataReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second registration when the fragment starts again, because EventBus
        // throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /*
     * 数据
     */
    @Override
    protected void initData() {
        initReceiver();
        // The version check runs only when SPUtil's app value is 0.
        if (SPUtil.getInstance().getapp(getContext()) == 0) {
            new getVersion().execute(URLS.GETVERSION);
        }
    }

    /*
     * 检测是否更新
     */
    class getVersion extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the endpoint. The POST carries the local version name, URLS.APPTYPE
            // and the stored auth id.
            String website = strings[0];
            Map<String, String> map = new HashMap<String, String>();
            map.put("code", Apk.getLocalVersionName(MyApplication.getContext()));
            map.put("type", URLS.APPTYPE);
            map.put("authid", SPUtil.getInstance().getAuthId(MyApplication.getContext()));
            return HttpUtils.submitPostData(getContext(), map,
                    "utf-8", website);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("update", "onPostExecute: " + s);
            // A null, empty or error response ends the check without any message.
            if (s == null || s.equals("error") || s.equals("")) {
                return;
            }
            try {
                JSONObject json = new JSONObject(s);
                boolean success = json.getBoolean("success");
                String msg = json.getString("msg");
                if (success) {//如果下载路径从服务器正常获得
                    // An update is offered only when success is true and isupdate is 1. An
                    // UpdateManager is then built from filepath, content and isforce, and that
                    // construction is the only action; the reference is not stored.
                    int isupdate = json.getInt("isupdate");
                    if (isupdate == 1) {
                        JSONObject jsonObject = json.getJSONObject("obj");
                        String filepatj = jsonObject.getString("filepath");
                        String content = jsonObject.getString("content");
                        //强制更新
                        int isforce = jsonObject.getInt("isforce");
                        UpdateManager manager = new UpdateManager(getContext(), filepatj + "",
                                getResources().getString(R.string.app_name), content, isforce);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Missing keys or malformed JSON end here, and the exception is appended to the
                // shared error log.
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
        }
    }

    /**
     * 获取当前用户状态（是否被锁）
     */
    class Getistrue extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread. The device ID is read only if READ_PHONE_STATE is
            // granted and is sent as an empty string otherwise.
            TelephonyManager tm = (TelephonyManager) MyApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceid = "";
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceid = tm.getDeviceId();// 获取智能设备唯一编号
            }
            String apptype = Constant.APPID;//应用标识

            //版本
            String version = null;
            try {
                // version stays null if the package lookup fails, and the null goes into the
                // request map.
                version = MyApplication.getContext().getPackageManager().
                        getPackageInfo(MyApplication.getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String host = URLS.HOST;
            Map<String, String> map = new HashMap<>();
            map.put("auth", SPUtil.getInstance().getAuth(MyApplication.getContext()));
            // At most the first 1000 characters of URLS.ERROR are sent. A 2500-character log sends
            // characters 0 to 999.
            if (URLS.ERROR != null) {//错误不为空
                if (URLS.ERROR.toString().length() > 1000) {
                    map.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    map.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                map.put("telmetec_err_msg", null);
            }
            map.put("mobile_phone_deviceID", deviceid);
            map.put("telmetec_apptype", apptype);
            map.put("telmetec_version", version);
            map.put("telmetec_server_url", host);

            String website = strings[0];
            return HttpUtils.submitPostData(MyApplication.getContext(), map,
                    "utf-8", website);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("work", "onPostExecute: " + s);
            // The literal response error goes to chatNet with null and 1, and nothing else
            // happens.
            if ("error".equals(s)) {
                chatNet(null, 1);
                return;
            }
            if (s != null && !s.equals("")) {
                // The raw response is handed to AdTool.setNet before it is parsed.
                AdTool.setNet(s);//保存服务器响应值
                try {
                    JSONObject jo = new JSONObject(s);
                    boolean success = jo.getBoolean("success");
                    String msg = jo.getString("msg");
                    istrue = success;
                    //解锁
                    if (success) {
                        // After a successful upload, the part that was sent is dropped. A
                        // 2500-character log keeps the 1500 characters from index 1000 on, and a
                        // log of 1000 characters or fewer becomes empty.
                        if (URLS.ERROR != null) {//错误不为空
                            if (URLS.ERROR.length() > 1000) {
                                URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());
                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        // getString throws if auth or authid is missing, and the catch below then
                        // treats the session as expired.
                        String auth = jo.getString("auth");
                        String authid = jo.getString("authid");
                        SPUtil.getInstance().setAuth(MyApplication.getContext(), auth);
                        SPUtil.getInstance().setAuthId(MyApplication.getContext(), authid);
                        /**
                         * 安装包
                         * */
                        JSONObject obj = jo.optJSONObject("obj");
                        // The optional obj block offers an install. If both install_msg and
                        // install_package_url are empty, only alert_msg is shown. If either has a
                        // value, install_msg is shown and an UpdateManager is built with isforce
                        // 0.
                        if (obj != null) {
                            String installMsg = obj.optString("install_msg");
                            String installPackageUrl = obj.optString("install_package_url");
                            if (isNull(installMsg) && isNull(installPackageUrl)) {
                                String alertMsg = obj.optString("alert_msg");
                                Toast.makeText(getActivity(), alertMsg, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), installMsg, Toast.LENGTH_SHORT).show();
                                UpdateManager manager = new UpdateManager(MyApplication.getContext(), installPackageUrl,
                                        getResources().getString(R.string.app_name), installMsg, 0);
                            }
                        }

                        // Rebuilds the page URL with the fresh authid from this response, not the
                        // one stored earlier.
                        String workUrl = AddString.AddString(URLS.WEB_WORK + "?uid="
                                + SPUtil.getInstance().getUid(MyApplication.getContext())
                                + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()), authid);
                        // wv_work is null once the view has been destroyed, and that case falls
                        // through to the login screen.
                        if (wv_work != null) {
                            Log.e("work:autologin", "onPostExecute: " + workUrl);
                            wv_work.loadUrl(workUrl);
                            wv_work.setWebViewClient(webClient);
                        } else {
                            Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            /*
                            关闭程序
                             */
                            getActivity().finish();
                        }
                    } else {
                        Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        /*
                        关闭程序
                         */
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    // Any parse error or missing key is logged to URLS.ERROR and handled like a
                    // rejected session: a toast, then LoginActivity, then finish.
                    e.printStackTrace();
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    Toast.makeText(getActivity(), "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    /*
                    关闭程序
                     */
                    getActivity().finish();
                }

            } else {
                // A null or empty response shows a connection-failure dialog and leaves the
                // session as it is.
                StringUtils.showDialog("连接服务器失败", MyApplication.getContext());
            }
        }
    }

    /**
     * 非UI-UIHandler子类（内部类）
     */
    private static class UIMyHandler extends UIHandler<WorkFragment> {
        /**
         * Adds no message handling of its own. The fragment uses it only for postDelayed.
         */
        public UIMyHandler(WorkFragment fragment) {
            super(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_work;
    }

    /*
     * 控件
     */
    @Override
    protected void initView(View v) {

        // Must run before anything else below. The bridges, the WebViewClient and the receiver all
        // depend on context.
        context = getActivity();
        mView = v.findViewById(R.id.info);
        mTextView = (TextView) v.findViewById(R.id.popup_layout_text);
        mImageView = (CricleImageView) v.findViewById(R.id.popup_layout_image);
        // A tap opens infoUrl, set by the last showInfo call, in PkActivity. The tap is ignored
        // until a URL has been set.
        mView.setOnClickListener(v1 -> {
            if (!TextUtils.isEmpty(infoUrl)) {
                Intent intent = new Intent(getContext(), PkActivity.class);
                intent.putExtra("webViewUrl", infoUrl);
                getContext().startActivity(intent);
            }
        });

        // The same api instance is passed to the TelmeTec bridge further down.
        api = WXAPIFactory.createWXAPI(getActivity(), Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);

        showLoading();
        // Built once here and shown by GoIm while the meeting login is in progress.
        mIMprogress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在进入会议室")
                .setDimAmount(0.5f);
        mBoolean = false;

        wv_work = (X5WebView) v.findViewById(R.id.web_work);
        WebSettings webtting = wv_work.getSettings();

        // The cache and history are cleared so each creation of the view starts from a fresh page
        // load.
        wv_work.clearCache(true);
        wv_work.clearHistory();

        webtting.setAllowFileAccess(true);
        webtting.setBlockNetworkImage(false);
        webtting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        webtting.setSupportZoom(true);//支持缩放
        webtting.setBuiltInZoomControls(false);//不显示webview缩放按钮
        webtting.setUseWideViewPort(true);
        webtting.setSupportMultipleWindows(false);
        //设置缓存
        webtting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webtting.setDatabaseEnabled(true);
        webtting.setDomStorageEnabled(true);
        // Constant.APPID is appended directly to the files-directory path. The result is used as
        // both the database path and the app cache path.
        String dir = getContext().getFilesDir().getAbsolutePath() + Constant.APPID;
        //启用数据库
        webtting.setDatabasePath(dir);
        webtting.setAppCachePath(dir);
        webtting.setAppCacheEnabled(true);
        webtting.setJavaScriptEnabled(true);
        webtting.setGeolocationEnabled(true);
        //不使用缓存
        webtting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webtting.setMixedContentMode(2);//混合内容兼容模式
        }
        webtting.setDefaultTextEncodingName("gb2312");//编码

        // Page scripts reach getJsAuthoritative and showInfo through app, and the TelmeTec methods
        // through telmetec_app.
        wv_work.addJavascriptInterface(new JavascriptData(), "app");
        wv_work.addJavascriptInterface(new TelmeTec(getActivity(), api), "telmetec_app");
        webtting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        wv_work.requestFocusFromTouch();

        url = URLS.WEB_WORK + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext())
                + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext());
        // AddString.AddString combines the base URL with the stored auth id. Getistrue builds its
        // reload URL the same way.
        url = AddString.AddString(url, SPUtil.getInstance().getAuthId(MyApplication.getContext()));
        wv_work.loadUrl(url);

        wv_work.setWebViewClient(webClient);
        loadView = (RelativeLayout) v.findViewById(R.id.load_view);
        loadImage = (ImageView) v.findViewById(R.id.load_iamge);
        // The error panel starts hidden and appears only through the error callbacks in webClient.
        loadView.setVisibility(View.GONE);

        loadText = (TextView) v.findViewById(R.id.load_text);
        // Retry sets mBoolean to true before reload, so onPageFinished can swap the web view back
        // in if the reload succeeds.
        loadText.setOnClickListener(v1 -> {
            mBoolean = true;
            wv_work.reload();
            wv_work.postDelayed(() -> {
            }, 1000);
        });

        // onJsAlert only defers to the default handling.
        wv_work.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


        });
    }

    /*
     * 检测权限
     */
    private void checkpermision() {
        // Asks for storage and contacts together under request code 101, the code that
        // onRequestPermissionsResult checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS};
            for (String value : permissions) {
                if (getActivity().checkSelfPermission(value) == PackageManager.PERMISSION_GRANTED) {
                    SPUtil.getInstance().setBendi(context, 1);
                    SPUtil.getInstance().setCall(context, 1);
                } else {
                    getActivity().requestPermissions(permissions, 101);
                    SPUtil.getInstance().setBendi(context, 1);
                    SPUtil.getInstance().setCall(context, 1);
                }
            }
        }
    }

    protected void GoIm() {
        // The spinner stays visible through both requests. GoIm's onError and both goCallBack
        // outcomes dismiss it.
        mIMprogress.show();
        OkgoUtils.postService(URLS.IMAGAIN + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()), null, new OnRequsetCallBack() {
            @Override
            public void onError(String msg) {
                mIMprogress.dismiss();
                Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject obj) {
                // hasCreateMeet stays true when obj or the field is missing, and that default
                // still reaches goCallBack if tickSign and victorycode parse.
                boolean hasCreateMeet = true;
                try {
                    hasCreateMeet = obj.getJSONObject("obj").getBoolean("hasCreateMeet");
                    SPUtil.getInstance().setHas(getContext(), hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // tickSign and victorycode are stored before the IM login, because goCallBack
                    // works from the stored values.
                    JSONObject object = obj.getJSONObject("obj");
                    String tickSign = object.getString("tickSign");
                    String victorycode = object.getString("victorycode");
                    SPUtil.getInstance().setTicksign(getActivity(), tickSign);
                    SPUtil.getInstance().setVictorycode(getActivity(), victorycode);
                    goCallBack(hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void goCallBack(boolean hasCreateMeet) {
        // On success, MeetingActivity opens with hasCreate. On failure, a dialog offers a retry
        // that calls goCallBack again with the same flag, so only the IM login is repeated, not
        // the IMAGAIN request.
        LoginBusiness.loginIm(getActivity(), new TIMCallBack() {
            @Override
            public void onSuccess() {
                mIMprogress.dismiss();
                Intent intent = new Intent(getActivity(), MeetingActivity.class);
                intent.putExtra("hasCreate", hasCreateMeet);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String msg) {
                mIMprogress.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("温馨提示！");
                alert.setMessage("在线会议室未登录成功，是否重试?");
                alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        goCallBack(hasCreateMeet);
                    }
                }).show();
            }
        });
    }

    /*
     * 权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the code 101 used by checkpermision and reads two results, in the order storage
        // then contacts.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
            if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {

            }

        }
    }

    /*
     * 销毁视图时释放webview
     */
    @Override
    public void onDestroyView() {
        // Detaches the web view from its parent, destroys it and sets the field to null, so the
        // later callbacks above can tell the view is gone.
        super.onDestroyView();
        if (wv_work != null) {
            ((ViewGroup) wv_work.getParent()).removeAllViews();
            wv_work.destroy();
            wv_work.removeAllViews();
            wv_work = null;
        }
    }

    /**
     * The SDK level is read once. Below JELLY_BEAN_MR2 the login result goes to the page through
     * loadUrl with a javascript: URL, and otherwise through evaluateJavascript.
     */
    final int version = Build.VERSION.SDK_INT;
    /**
     * 微信回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)//在ui线程执行
    public void onMessageEvent(final MessageEvent event) {
        // This is a sticky subscription delivered on the main thread, so an event posted before
        // onStart registers is still received. Only type 3 is handled, and its extdata is the
        // authorization code. Every event is removed as sticky after handling, whatever its type,
        // so it is not delivered again.
        if (event.getType() == 3) {
            String extdata = event.getExtdata();
            HashMap<String, String> map = new HashMap<>();
            map.put("appid", Constant.WXAPPID);
            map.put("secret", Constant.WXSECRET);
            map.put("code", extdata);
            map.put("grant_type", "authorization_code");
            // Posts appid, secret, code and grant_type to wx_url. The StringCallback results then
            // go back into the page.
            OkGo.<String>post(wx_url)
                    .params(map)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // If the response lacks openid or unionid, the map keeps only the
                            // fields added before the failure and has no success key, but it is
                            // still passed to the page.
                            HashMap<String, Object> map = new HashMap<>();
                            try {
                                JSONObject json = new JSONObject(response.body());
                                String openid = json.getString("openid");
                                String unionid = json.getString("unionid");
                                map.put("openid", openid);
                                map.put("success", true);
                                map.put("unionid", unionid);
                                map.put("appName", "示例应用");
                                map.put("phone", SPUtil.getInstance().getPhone(MyApplication.getContext()));
                                map.put("uid", SPUtil.getInstance().getUid(MyApplication.getContext()));
                                map.put("tid", SPUtil.getInstance().getTid(MyApplication.getContext()));
                                map.put("authid", SPUtil.getInstance().getAuthId(MyApplication.getContext()));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject jsonObject = new JSONObject(map);
                            // The JSON goes to the page function telmetec_js.wxlogin, wrapped in
                            // single quotes.
                            final String authorAction = "javascript:telmetec_js.wxlogin('" + jsonObject.toString() + "')";
                            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                if (wv_work != null && authorAction != null) {
                                    wv_work.loadUrl(authorAction);
                                }
                            } else {
                                if (wv_work != null) {
                                    wv_work.evaluateJavascript(authorAction, value -> {
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            HashMap<String, Object> map = new HashMap<>();
                            // On a failed exchange the page receives only success: false.
                            map.put("success", false);
                            JSONObject jsonObject = new JSONObject(map);
                            final String authorAction = "javascript:telmetec_js.wxlogin('" + jsonObject.toString() + "')";
                            if (wv_work == null) {
                                return;
                            }
                            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                wv_work.loadUrl(authorAction);
                            } else {
                                wv_work.evaluateJavascript(authorAction, value -> {
                                });
                            }
                        }
                    });
        }
        //保证粘性事件不被重复接收
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * 加载图像
     */
    public void friend() {

        /**
         * 使用volley的get请求
         */
        RequestQueue requestQueue = MyApplication.getRequestQueue();

        // A GET to URLS.GETIMAGE with uid, tid and authid taken from SPUtil.
        String getUrl = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) +
                "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()) + "&authid=" +
                SPUtil.getInstance().getAuthId(MyApplication.getContext());
        StringRequest stringRequest = new StringRequest(getUrl, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("aa", "onResponse: " + s);
                // An err or empty body shows a connection-failure dialog. Any other body is parsed
                // as a FriendBean.
                if (s.equals("err") || s.equals("")) {
                    StringUtils.showDialog("连接服务器失败", MyApplication.getContext());
                    return;
                }
                try {
                    FriendBean bean = new Gson().fromJson(s, FriendBean.class);
                    // An ismp4 value of 0 opens FriendDetailsActivity, and any other value opens
                    // FriendVideoActivity. Both receive the whole bean as the extra date.
                    if (bean.getObj().getIsmp4() == 0) {
                        Intent intent = new Intent(MyApplication.getContext(), FriendDetailsActivity.class);
                        intent.putExtra("date", bean);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MyApplication.getContext(), FriendVideoActivity.class);
                        intent.putExtra("date", bean);
                        startActivity(intent);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Volley errors, including timeouts, only show a toast.
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        //设置超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued with the policy set just above: a 30000 ms timeout and 0 retries.
        requestQueue.add(stringRequest);
    }
}
