/*
 * Hosts a web page in an embedded WebView and turns certain page navigations into native actions:
 * payment, sharing, logout, meetings, contact sync and jumps to other screens. onCreate reads the
 * launching intent's extras into int flags (mett, frist, me, data, work, fragment, action, quest),
 * and initView, the button listener and onKeyDown all branch on those flags.
 * webViewClient.shouldOverrideUrlLoading is the hub: it parses query strings into shared fields
 * such as DOWNLOADURL, imagepath and suth. The share popups later read those fields to pick a
 * WeChat, QQ or QQ Zone path. Network work runs through Volley, OkgoUtils and AsyncTasks whose
 * callbacks write back into fields like shareUrl and the static URLS.ERROR log, and the static
 * errCode carries a WeChat pay result into onResume.
 */
package com.NorreVel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.AddString;
import com.NorreVel.common.Constant;
import com.NorreVel.common.CustomDialog;
import com.NorreVel.common.UpdateManager;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.net.OkgoUtils;
import com.NorreVel.net.OnRequsetCallBack;
import com.NorreVel.pk.DatabaseManager;
import com.NorreVel.pk.DrawableUtils;
import com.NorreVel.pk.PackageUtils;
import com.NorreVel.pk.ThreadPoolManager;
import com.NorreVel.pk.TelmeTec;
import com.NorreVel.utils.AdTool;
import com.NorreVel.utils.Apk;
import com.NorreVel.utils.HttpUtils;
import com.NorreVel.utils.ImageTools;
import com.NorreVel.utils.ImageUtils;
import com.NorreVel.utils.Person;
import com.NorreVel.utils.ShareImage;
import com.NorreVel.utils.StringUtils;
import com.NorreVel.utils.ToastUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.example.test_webview_demo.utils.X5WebView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.business.LoginBusiness;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.telmetec.net.common.MessageEvent;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorksecActivity extends BaseActivity {

    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    /**
     * Edge length in pixels of the square thumbnails built for WeChat image shares in DownImg,
     * DownImages and shareImage.
     */
    private static final int THUMB_SIZE = 100;
    /**
     * Static decoded share URL, set by the /vipshop, /pseudo/share and page-host branches of
     * shouldOverrideUrlLoading. putTopid, vipShopGetTopId, vipShopShareImg and DownImages cut it
     * apart by searching for markers such as "title=", "shareurl=", "imgurl=" and "&context".
     * Because it is static it keeps the last value across instances of this activity.
     */
    private static String DOWNLOADURL;
    // 1：微信好友，2：微信朋友圈
    private static int SCENETYPE = 1;
    /**
     * Static WeChat pay result, written from outside this class and read in onResume. It is set
     * back to 2 after each check and in onDestroy, so one result is handled on one resume only.
     */
    public static int errCode = 2;
    private IWXAPI api;
    private RelativeLayout layout;
    private X5WebView wv_work;
    private TextView tv_title;
    private ImageView iv_more, iv_back, closeTv, loadImage;
    private Button button;
    private ImageView image;
    private TextView js_more, mAddress_list;
    /**
     * url is the page from the intent and getTopId may rewrite it in place. shareUrl holds the
     * short link returned by getTopId or putTopid. script holds the JavaScript that
     * showRightTopButton hands over for the js_more button.
     */
    private String url, title, number, intentph, imagepath, dataicon, dataimg, dataname, script, shareUrl = "", type;
    /**
     * Launch flags read from intent extras; a missing extra gives 0, and 1 switches on the
     * matching mode: meeting invitation, first-run, "me" page, work page or fragment page.
     */
    private int mett, frist, me, work, fragment;
    /**
     * suth becomes true once a pseudo/saveimg link was seen; the share buttons then send the image
     * at imagepath. isShareQq and isShareQqZone tell DownImages which target the user picked.
     */
    private boolean is, suth = false, isShareQq, isShareQqZone, isSearch = false;
    /**
     * Counts pages loaded in this WebView through the default branch of shouldOverrideUrlLoading.
     * Back handling decrements it on goBack and treats 0 as "leave this screen" rather than "step
     * back in history".
     */
    private int one = 0;
    /**
     * Device contact numbers with spaces removed, filled by ergodic. intentPhone holds the numbers
     * the server returns in getphone.
     */
    private List<String> phoneList = new ArrayList<>();
    private List<String> intentPhone = new ArrayList<>();
    /**
     * pageNumber stays 1 in this class and is sent as the page index in getphone.
     */
    private int action, pageNumber = 1;
    private List<Person> perList = new ArrayList<>();
    private Person person;
    private List<String> tdd = new ArrayList<>();
    /**
     * quest == 1 makes onCreate start the contact sync. data == 1 makes the share actions use
     * dataname, dataimg and dataicon from the intent.
     */
    private int quest, data;
    private ImageView mVipShop;//更多功能按钮
    private List<String> strList = new ArrayList<>();
    private List<Person> persons = new ArrayList<>();
    /**
     * Set to 1 when onResume sees a successful payment; the back key then calls
     * context.stopActivity instead of navigating.
     */
    private int bbid;
    private MyApplication context;
    private PopupWindow popupWindow;//vip 商城popupwindow对象
    private List<String> list = new ArrayList<>();
    private ShareImage shareImage;
    final int version = Build.VERSION.SDK_INT;
    private TextView loadContent, loadText;
    private RelativeLayout loadView;
    private boolean mBoolean, istrue;
    /**
     * Radio choice inside the VIP share popup: true sends friends a mini-program card and the
     * timeline an image, false sends both a web page card.
     */
    private boolean mNeedPhone = true;//是否是微信小程序
    /**
     * Screen size in pixels, read in onCreate; width sizes both bottom popups to full screen
     * width.
     */
    private int width, height;//获取手机的宽度和高度
    private PopupWindow window;
    private Tencent mTencent;
    private KProgressHUD mHUD;
    private TelmeTec mTelmeTec;
    private KProgressHUD mIMprogress;

    /**
     * Set to 1 only by the page-host branch of shouldOverrideUrlLoading and back to 0 for any
     * other http(s) link.
     */
    private int IFH5 = 0;
    //上传文件
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    /**
     * Reads every phone number from the device contacts into phoneList on a background thread,
     * then calls getphone to fetch the server list and merge the two. From Android M on, a missing
     * runtime permission shows a dialog that can open the app's settings page, and no thread is
     * started. On older versions the thread runs straight away.
     */
    private void ergodic() {//遍历联系人数据
        SharedPreferences sp = getSharedPreferences("poweres", Context.MODE_PRIVATE);
        sp.getInt("writephone", 0);
        boolean flag = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            flag = (checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
            if (!flag) {
                new AlertDialog.Builder(this).setMessage("需要开启通讯录权限才能使用此功能").setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Checks the permission again through PackageManager for the package named
                        // by Constant.PAGE. When it is denied, phoneList is left untouched but
                        // getphone still runs.
                        boolean flag = (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, Constant.PAGE) == PackageManager.PERMISSION_GRANTED);
                        if (flag) {
                            Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                                    null, null, null, null);
                            // Cleared first so a repeated sync does not append the same numbers
                            // again.
                            if (phoneList.size() != 0) {
                                phoneList.clear();
                            }
                            if (cursor.moveToFirst()) {
                                do {
                                    number = cursor.getString(cursor
                                            .getColumnIndex(Phone.NUMBER));
                                    if (number != null) {
                                        // Spaces are removed so device numbers match the server's
                                        // form in savePhone's retainAll, e.g. "123 456 789"
                                        // becomes "123456789".
                                        String phone = number.replaceAll(" ", "");
                                        phoneList.add(phone);
                                    }
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        }
                        // Runs on this worker thread after the cursor loop; getphone only queues a
                        // Volley request, whose listener is delivered on the main thread.
                        getphone();
                    }
                }).start();
            }
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean flag = (getPackageManager().checkPermission(Manifest.permission.READ_CONTACTS, Constant.PAGE) == PackageManager.PERMISSION_GRANTED);
                    if (flag) {
                        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, null, null,
                                null, null);
                        if (phoneList.size() != 0) {
                            phoneList.clear();
                        }
                        // On this pre-M path a null cursor skips the loop, and getphone below
                        // still runs.
                        if (cursor != null && cursor.moveToFirst()) {
                            if (cursor.moveToFirst()) {
                                do {
                                    number = cursor.getString(cursor
                                            .getColumnIndex(Phone.NUMBER));
                                    if (number != null) {
                                        String phone = number.replaceAll(" ", "");
                                        phoneList.add(phone);
                                    }
                                } while (cursor.moveToNext());
                                cursor.close();
                            }
                        }
                    }
                    getphone();
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A true "wake" extra keeps the screen on for as long as this window is shown.
        if (getIntent().getBooleanExtra("wake", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_work_sec);
        //获取手机的宽度和高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        // The application object is kept as context; it is used for content queries, app-install
        // checks and stopActivity.
        context = (MyApplication) getApplication();
        context.addActivity(this);
        //向微信注册
        api = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        api.registerApp(Constant.WXAPPID);
        mTencent = Tencent.createInstance(Constant.QQAPPID, this);
        // Missing int extras come back as 0 and missing strings as null; url must be present,
        // because initView calls url.contains on it.
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        action = intent.getIntExtra("action", 0);
        mett = intent.getIntExtra("metting", 0);
        title = intent.getStringExtra("title");
        frist = intent.getIntExtra("frist", 0);
        me = intent.getIntExtra("mede", 0);
        work = intent.getIntExtra("work", 0);
        fragment = intent.getIntExtra("mefragment", 0);
        quest = intent.getIntExtra("quest", 0);
        data = intent.getIntExtra("data", 0);
        dataicon = intent.getStringExtra("dataicon");
        dataimg = intent.getStringExtra("datacontent");
        dataname = intent.getStringExtra("dataname");
        type = intent.getStringExtra("type");
        // Neither QQ target is picked until the user taps one in the share popup.
        isShareQq = false;
        isShareQqZone = false;
        // The contact sync starts only when the caller passed quest = 1.
        if (quest == 1) {
            ergodic();
        }
        // Built here and shown only by GoIm while the meeting login is in progress.
        mHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("正在进入会议室")
                .setDimAmount(0.5f);
        // initView needs every flag read above, so it has to run last.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each call resets the configuration to defaults before returning, so settings such as the
     * user's font scale do not change how these resources render. This also covers the
     * DisplayMetrics read in onCreate.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Reacts on the main thread only to events whose extdata is "app_reward". Type 0 counts as
     * success, type 1 shows a failure toast, and any other type reports failure without a toast.
     * In every case the outcome goes to the page's telmetec_js.wxpay_callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageEvent event) {
        String data = event.getExtdata();
        if (data != null && data.equals("app_reward")) {
            boolean ifSuccess = false;
            int type = event.getType();
            if (type == 0) {
                ToastUtils.showToast(this, "支付成功");
                ifSuccess = true;
            }
            if (type == 1) {//支付失败 回调
                ToastUtils.showToast(this, "支付失败");
            }
            String js = "javascript:telmetec_js.wxpay_callback(" + ifSuccess + ")";
            // Older versions fall back to a javascript: URL through loadUrl; newer ones use
            // evaluateJavascript and ignore the returned value.
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                wv_work.loadUrl(js);
            } else {
                wv_work.evaluateJavascript(js, rvm -> {

                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Picks up the WeChat pay result stored in the static errCode. On success it loads
     * Constant.PAYSUCURL, built by the paystudio branch, hides every navigation control and sets
     * bbid so the back key ends the app flow. On a common error it loads PAYFAILURL and shows only
     * the login button.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (errCode == BaseResp.ErrCode.ERR_OK) {//付款成功回调
            bbid = 1;
            wv_work.loadUrl(Constant.PAYSUCURL);
            if (frist == 1) {
                SPUtil.getInstance().setFrist(this, 1);
            }
            iv_more.setVisibility(View.GONE);
            button.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            closeTv.setVisibility(View.GONE);
        } else if (errCode == BaseResp.ErrCode.ERR_COMM) {
            bbid = 2;
            wv_work.loadUrl(Constant.PAYFAILURL);
            iv_more.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            closeTv.setVisibility(View.GONE);
        }
        // Reset to 2 so the next resume without a new pay result does not reload the result page.
        errCode = 2;
    }

    /**
     * Binds the views, picks the visible buttons from the launch flags, configures the WebView and
     * its JavaScript bridges, and loads the first URL.
     */
    private void initView() {
        mIMprogress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("启动分享中")
                .setDimAmount(0.5f);
        mBoolean = false;
        layout = (RelativeLayout) findViewById(R.id.worksec_layout);
        image = (ImageView) findViewById(R.id.worksec_image1);
        wv_work = (X5WebView) findViewById(R.id.web_work_sec);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        js_more = (TextView) findViewById(R.id.js_iv_more);
        mVipShop = (ImageView) findViewById(R.id.vip_iv_more);
        iv_back = (ImageView) findViewById(R.id.workseciv_back);
        button = (Button) findViewById(R.id.worksec_button);
        closeTv = (ImageView) findViewById(R.id.tv_close);
        mAddress_list = (TextView) findViewById(R.id.address_list);
        mAddress_list.setOnClickListener(listener);
        iv_back.setOnClickListener(listener);
        iv_more.setOnClickListener(listener);
        js_more.setOnClickListener(listener);
        closeTv.setOnClickListener(listener);
        button.setOnClickListener(listener);
        mVipShop.setOnClickListener(listener);
        js_more.setVisibility(View.GONE);
        // The first matching flag wins: mett, then frist, then me, then data. In meeting mode url
        // is treated as an image and shown through Glide while the WebView is hidden.
        if (mett == 1) {
            tv_title.setText("邀请函");
            iv_more.setVisibility(View.VISIBLE);
            wv_work.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            Glide.with(this).load(url).into(image);
        } else if (frist == 1) {
            iv_more.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            closeTv.setVisibility(View.GONE);
        } else if (me == 1) {
            iv_more.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            closeTv.setVisibility(View.VISIBLE);
        } else if (data == 1) {
            iv_more.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.VISIBLE);
            closeTv.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.GONE);
        }
        WebSettings setting = wv_work.getSettings();
        setting.setAllowFileAccess(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(false);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setSupportMultipleWindows(false);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptEnabled(true);
        setting.setGeolocationEnabled(true);
        setting.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 不允许混合内容
            setting.setMixedContentMode(1);
        }
        setting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        setting.setDatabaseEnabled(true);
        //与js交互
        wv_work.addJavascriptInterface(new JstoAndroid(), "android");
        wv_work.addJavascriptInterface(new JavascriptData(), "app");
        wv_work.addJavascriptInterface(new JavascriptImage(), "App1");
        // mTelmeTec must exist before any share callback, because vipShopShareImg and
        // vipShopGetTopId call copyDesc and shareMiniProgram on it.
        mTelmeTec = new TelmeTec(this, api);
        wv_work.addJavascriptInterface(mTelmeTec, "telmetec_app");
        //设置缓存
        setting.setBlockNetworkImage(false);//允许加载网络图片
        setting.setAppCacheMaxSize(Long.MAX_VALUE);//设置缓存大小
        setting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
        setting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        setting.setAppCacheEnabled(true);
        setting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        wv_work.requestFocusFromTouch();
        // By default the stored authid is added to the URL through AddString. The raw URL is used
        // when fragment or work is 1, or when the URL has no "?", e.g. ".../a?x=1" gets the authid
        // while ".../a" does not.
        String authid = SPUtil.getInstance().getAuthId(MyApplication.getContext());
        String url1 = AddString.AddString(url, authid);
        if (fragment == 1) {
            url1 = url;
        } else if (work == 1) {
            url1 = url;
        } else if (!url.contains("?")) {
            url1 = url;
        }
        // Sets X5 video options through the SDK's misc hook; any exception is only logged and page
        // loading goes on.
        try {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 1);
            wv_work.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        wv_work.loadUrl(url1);
        wv_work.setWebViewClient(webViewClient);
        // All four chooser hooks store their callback and open the same picker. onShowFileChooser
        // returns true to tell the WebView the callback will be answered later, from
        // onActivityResult.
        wv_work.setWebChromeClient(new WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.i("test", "openFileChooser 2");
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                Log.i("test", "openFileChooser 1");
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                mUploadMessage = valueCallback;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                mUploadMessage5 = filePathCallback;
                openFileChooseProcess();
                return true;
            }

            // Returns an empty full-size frame, so nothing is drawn while a video is loading.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WorksecActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        });
        // Error overlay, hidden at start; the error handlers show it in place of the WebView.
        loadView = (RelativeLayout) findViewById(R.id.load_view);
        loadView.setVisibility(View.GONE);
        loadText = (TextView) findViewById(R.id.load_text);
        loadContent = (TextView) findViewById(R.id.load_content);
        loadImage = (ImageView) findViewById(R.id.load_iamge);
        // Retry: mBoolean tells onPageFinished to hide the overlay and show the WebView again once
        // the reload completes.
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
        // 隐藏视频播放器界面上的“下载”按钮
        getWindow().getDecorView().addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            try {
                if (!isSearch) {
                    outView.clear();
                    getWindow().getDecorView().findViewsWithText(outView, "下载", View.FIND_VIEWS_WITH_TEXT);
                    if (outView != null && outView.size() > 0)
                        ((View) outView.get(0).getParent()).setVisibility(View.GONE);
                }
            } catch (Exception E) {
                E.printStackTrace();
            }
        });
    }

    ArrayList<View> outView = new ArrayList<View>();

    /**
     * Walks a view tree recursively and hides views whose class name contains the X5 player UI
     * package. The seek-bar check comes first because its class name also contains that package;
     * the early return keeps it and its children visible.
     */
    public void getAllChildViews(View view) {
        String content = view.getClass().getName();
        if (content.contains("com.tencent.mtt.video.internal.player.ui.base.VideoSeekBar")) {
            return;
        } else if (content.contains("com.tencent.mtt.video.internal.player.ui.base")) {
            view.setVisibility(View.GONE);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewChild = vp.getChildAt(i);
                getAllChildViews(viewChild);
            }
        }
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            //证书有误时不加载页面内容
            sslErrorHandler.cancel();
        }

        // Routes each navigation by the first check that matches, in this order: phone links, the
        // shopping package link, the short link after it, AdTool.hasAd rejection, path-based
        // routing for http(s), and an external intent for any other scheme. Any exception returns
        // false, which lets the WebView load the URL itself.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("worksecAcitivy", "shouldOverrideUrlLoading: " + url);
            try {
                // Matches "tel:" anywhere in the URL, not only as the scheme, and asks in a dialog
                // before dialing.
                if (url.trim().contains("tel:")) {
                    showPhone(url);
                } else if (url.trim().contains("taobao.com")) {
                    // When PackageUtils reports the package missing, the URL opens through a plain
                    // ACTION_VIEW and the WebView steps back a page. Otherwise the scheme is
                    // rewritten first.
                    boolean status = PackageUtils.checkPackage("com.taobao.taobao");

                    if (status == false) {
                        Intent taobao = new Intent();
                        taobao.setAction(Intent.ACTION_VIEW);
                        Uri taobaoUrl = Uri.parse(url);
                        taobao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taobao.setData(taobaoUrl);
                        startActivity(taobao);
                        wv_work.goBack();
                    } else {

                        if (url != null) {

                            if (url.startsWith("https://")) {
                                url = url.replaceFirst("https://", "taobao://");
                            }
                            if (url.startsWith("http://")) {
                                url = url.replaceFirst("http://", "taobao://");
                            }
                            if (url.startsWith("tbopen://")) {
                                url = url.replaceFirst("tbopen://", "taobao://");
                            }
                        }

                        Intent taobao = new Intent();
                        taobao.setAction(Intent.ACTION_VIEW);
                        Uri taobaoUrl = Uri.parse(url);
                        taobao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taobao.setData(taobaoUrl);
                        startActivity(taobao);
                        wv_work.goBack();

                    }
                    return true;
                } else if (url.trim().contains("s.click.ele.me")) {
                    boolean status = PackageUtils.checkPackage("com.taobao.taobao");

                    if (status == false) {
                        Intent taobao = new Intent();
                        taobao.setAction(Intent.ACTION_VIEW);
                        Uri taobaoUrl = Uri.parse(url);
                        taobao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taobao.setData(taobaoUrl);
                        startActivity(taobao);
                    } else {

                        if (url != null) {

                            if (url.startsWith("https://")) {
                                url = url.replaceFirst("https://", "taobao://");
                            }
                            if (url.startsWith("http://")) {
                                url = url.replaceFirst("http://", "taobao://");
                            }
                            if (url.startsWith("tbopen://")) {
                                url = url.replaceFirst("tbopen://", "taobao://");
                            }
                        }

                        Intent taobao = new Intent();
                        taobao.setAction(Intent.ACTION_VIEW);
                        Uri taobaoUrl = Uri.parse(url);
                        taobao.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taobao.setData(taobaoUrl);
                        startActivity(taobao);
                    }
                    return true;
                } else if (!AdTool.hasAd(WorksecActivity.this, url)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    URLS.ERROR = URLS.ERROR + "<;;>被不明网站攻击！时间" + sdf.format(curDate) + ",url:" + url;
                    ToastUtils.showToast(WorksecActivity.this, URLS.ERROR);
                    Intent intentto = new Intent(WorksecActivity.this, MainActivity.class);
                    WorksecActivity.this.startActivity(intentto);
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    IFH5 = 0;
                    if (url.trim().contains("/information/list")) {
                        Intent intent1 = new Intent(WorksecActivity.this, NameListActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        finish();
                    } else if (url.trim().contains("/tool/products")) {
                        //微信分享的我们要进行分享操作
                        SPUtil.getInstance().setShare(WorksecActivity.this.context, true);
                        friend();
                    } else if (url.trim().contains("/myuserinfo/pseudo/loginout")) {
                        showDialog();
                    } else if (url.trim().contains("/vipshop")) {
                        try {
                            // A "%" not followed by two hex digits is escaped to "%25" first, e.g.
                            // "a%zz" becomes "a%25zz" and decodes back to "a%zz", so URLDecoder
                            // does not throw on it.
                            DOWNLOADURL = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A VIP share link swaps the general share button for the VIP one.
                        mVipShop.setVisibility(View.VISIBLE);
                        iv_more.setVisibility(View.GONE);
                    } else if (url.trim().contains("/updatepassword")) {
                        Intent inten = new Intent(context, RegisterActivity.class);
                        startActivity(inten);
                    } else if (url.trim().contains("/teammeet")) {
                        SPUtil.getInstance().setShare(WorksecActivity.this.context, true);
                        GoIm();
                    } else if (url.trim().contains("/files/index")) {
                        //资料库
                        SPUtil.getInstance().setShare(context, true);
                        Intent intent4 = new Intent(context, DataActivity.class);
                        startActivity(intent4);
                    } else if (url.trim().contains("/information/list")) {//个人名片夹
                        Intent intent1 = new Intent(context, NameListActivity.class);
                        startActivity(intent1);
                    } else if (url.trim().contains("/pay/paymoney")) {//普通用户支付
                    }  else if (url.trim().contains("/pay/pseudo/loginout")) {//普通用户退出
                        showDialog();
                    } else if (url.trim().contains("/pay/pseudo/index")) {//退出返回登录页
                        Intent intent = new Intent(WorksecActivity.this, LeadActivity.class);
                        startActivity(intent);
                        finish();

                    } else if (url.trim().contains("/zhuoyue/myWork")) {//创作回到首页
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (url.trim().contains("/pay/prompt?type=3&uid=0")) {
                        Intent intent = new Intent(WorksecActivity.this, MainActivity.class);
                        startActivity(intent);
                    } else if (url.trim().contains("pseudo/saveimg")) {
                        //分享弹框展示
                        suth = true;
                        if (!url.contains("&desc")) {
                            imagepath = url.substring(url.indexOf("=") + 1, url.length());
                        } else {
                            imagepath = url.substring(url.indexOf("=") + 1, url.indexOf("&"));
                            String s = URLDecoder.decode(url.substring(url.lastIndexOf("=") + 1, url.length()), "utf-8");
                            System.out.println("分享的地址是：" + imagepath + "--------内容：" + s);
                            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // The clip is emptied before the description is set.
                            clip.setPrimaryClip(ClipData.newPlainText("", ""));
                            clip.setPrimaryClip(ClipData.newPlainText("copy", s));
                        }
                        ShowPopupWindow();
                    } else if (url.trim().contains("/pseudo/voice")) {
                        // The value after the first "=" of the query is stored as an int, e.g.
                        // "?v=1" stores 1. A missing "?" or a non-numeric value throws, and the
                        // outer catch returns false.
                        String[] url1 = url.split("\\?");
                        String voiceUrl = url1[1].split("=")[1];
                        SPUtil.getInstance().setVoice(WorksecActivity.this, Integer.parseInt(voiceUrl));

                    } else if (url.trim().contains("/pseudo/shock")) {
                        String[] url1 = url.split("\\?");
                        String shockUrl = url1[1].split("=")[1];
                        SPUtil.getInstance().setSock(WorksecActivity.this, Integer.parseInt(shockUrl));

                    } else if (url.trim().contains("/pseudo/paystudio")) {
                        String[] url1 = url.split("\\?");
                        String[] param = url1[1].split("&");
                        String prepayId = "";
                        String sign = "";
                        String partnerId = "";
                        String packageValue = "";
                        String timeStamp = "";
                        String nonceStr = "";
                        String successUrl = "";
                        String failUrl = "";
                        String temp = url.substring(url.indexOf("?") + 1, url.length());

                        prepayId = temp.substring(temp.indexOf("prepayid=") + 9, temp.indexOf("&sign"));
                        sign = temp.substring(temp.indexOf("sign=") + 5, temp.indexOf("&partnerid"));
                        partnerId = temp.substring(temp.indexOf("partnerid=") + 10, temp.indexOf("&noncestr"));
                        nonceStr = temp.substring(temp.indexOf("noncestr=") + 9, temp.indexOf("&timestamp"));
                        timeStamp = temp.substring(temp.indexOf("timestamp=") + 10, temp.indexOf("&pack"));
                        packageValue = temp.substring(temp.indexOf("pack=") + 5, temp.indexOf("&successpayurl"));
                        successUrl = temp.substring(temp.indexOf("successpayurl=") + 14, temp.indexOf("&failpayurl"));
                        failUrl = temp.substring(temp.indexOf("failpayurl=") + 11, temp.length());
                        // The result pages get the current authid appended and are kept in static
                        // Constant fields, which onResume loads once errCode reports the outcome.
                        Constant.PAYSUCURL = successUrl + "&authid=" + SPUtil.getInstance().getAuthId(WorksecActivity.this);
                        Constant.PAYFAILURL = failUrl + "&authid=" + SPUtil.getInstance().getAuthId(WorksecActivity.this);
                        PayReq req = new PayReq();
                        req.appId = Constant.WXAPPID;
                        req.partnerId = partnerId;           // 商家的id
                        req.prepayId = prepayId;              // 预支付id
                        req.nonceStr = nonceStr;
                        req.timeStamp = timeStamp;                                 // 时间戳
                        req.packageValue = packageValue;
                        req.sign = sign;                                  // 签名
                        req.extData = "app_data"; // optional
                        //向微信发请求
                        boolean iftrue = api.sendReq(req);
                        System.out.println("iftrue========" + iftrue);
                    } else if (url.trim().contains("/pseudo/share")) {
                        //分享的弹出框  不判断title的类型 直接分享出去
                        try {
                            // Same decoding as the /vipshop branch, but this link shows the
                            // general share button and hides the VIP one.
                            DOWNLOADURL = URLDecoder.decode(url.replaceAll("%(?![0-9a-fA-F]{2})", "%25"), "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mVipShop.setVisibility(View.GONE);
                        iv_more.setVisibility(View.VISIBLE);
                    } else if (url.trim().contains("/pseudo/file")) {
                        String str = "";
                        try {
                            // The whole URL is decoded and handed to ShowfileActivity, and this
                            // screen closes. If starting it throws, false is returned and the
                            // WebView loads the link.
                            str = URLDecoder.decode(url, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            Intent intent1 = new Intent(WorksecActivity.this, ShowfileActivity.class);
                            intent1.putExtra("url", str);
                            startActivity(intent1);
                            finish();
                        } catch (Exception e) {
                            return false;
                        }
                    } else if (url.trim().contains("/tool/img")) {
                        // The image address is whatever follows the first "///". Without that
                        // marker the index access throws and the outer catch returns false.
                        String imgUrl = url.split("///")[1];

                        if (imgUrl != null && !imgUrl.equals("")) {
                            Intent intent1 = new Intent(WorksecActivity.this, ShowImgActivity.class);
                            intent1.putExtra("url", imgUrl);
                            startActivity(intent1);
                        }
                    } else if (url.trim().contains(".eqxiu.com")) {
                        // The only branch that sets IFH5. It stores the plainly decoded URL for
                        // sharing, loads the page here and shows the share button.
                        IFH5 = 1;
                        try {
                            DOWNLOADURL = URLDecoder.decode(url, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        view.loadUrl(url);
                        iv_more.setVisibility(View.VISIBLE);
                    } else if (url.trim().contains("android.myapp.com")) {
                        Uri content_url = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                        startActivity(intent);
                    } else {
                        // Loads the link in this WebView and counts it in one so the back button
                        // can step back through it.
                        view.loadUrl(url);//点击到了调用loadUrl
                        one++;
                    }
                    return true;
                }
                else {

                    // Any other scheme goes to the system. If no app handles it, startActivity
                    // throws and false is returned.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The title shows a loading text, except in meeting or first-run mode where the title
            // stays as set.
            showLoading();
            if (mett != 1) {
                if (frist != 1) {
                    tv_title.setText("加载中...");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar title follows the page title. The address-list button shows only on the two
            // list pages named in the check, and the settings page receives the app version
            // through its getVersion function.
            hideLoading();
            if (mett == 1) {
                //会议邀请函
                return;
            }
            tv_title.setText(view.getTitle());
            // True only after the retry button was tapped or an error reset it; then the error
            // overlay is swapped back for the WebView.
            if (mBoolean) {
                loadView.setVisibility(View.GONE);
                wv_work.setVisibility(View.VISIBLE);
            }
            if (view.getTitle().trim().equals("普通名单") || view.getTitle().trim().equals("新增名单")) {
                mAddress_list.setVisibility(View.VISIBLE);
            } else {
                mAddress_list.setVisibility(View.GONE);
            }
            if (url.trim().contains("/myuserinfo/set")) {
                String cerName = Apk.getLocalVersionName(WorksecActivity.this);
                String version = String.format("javascript:getVersion('" + cerName + "')");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    wv_work.evaluateJavascript(version, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.e("", "onReceiveValue: " + s);
                        }
                    });
                }
            }
        }

        // Reports every HTTP error status and URL to a logging endpoint and ignores the reply. The
        // error overlay, with a timestamp and the status code and without a retry link, appears
        // only for status 500 on the app's own host.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            Uri data = request.getUrl();
            HashMap<String, String> params = new HashMap<>();
            params.put("error","onReceivedHttpError:" + "statusCode： " +statusCode+"uri："+ request.getUrl());
            OkgoUtils.postService("https://wxvip.sampleco.example/save_req_watch", params, new OnRequsetCallBack(){
                @Override
                public void onError(String string) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                }
            });
            if (statusCode == 500 && data.toString().contains("sampleco")) {
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                loadImage.setImageResource(R.mipmap.web_error);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                loadContent.setText(sdf.format(curDate) + "-" + statusCode);
                tv_title.setText("错误");
                loadText.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            /**
             * errorCode
             * ERROR_AUTHENTICATION    用户授权信息有误
             * ERROR_BAD_URL           URL无效
             * ERROR_CONNECT           未能连接到服务器
             * ERROR_FAILED_SSL_HANDSHAKE  未能执行 SSL 握手执行
             * ERROR_FILE              生成常规I/O错误
             * ERROR_FILE_NOT_FOUND    文件未找到
             * ERROR_HOST_LOOKUP       服务器或代理主机名查找失败
             * ERROR_IO                服务器读取或服务器写入失败
             * ERROR_PROXY_AUTHENTICATION  代理服务器对用户进行身份验证
             * ERROR_REDIRECT_LOOP     过多的重定向
             * ERROR_TIMEOUT           连接超时
             * ERROR_TOO_MANY_REQUESTS 页面太多请求
             * ERROR_UNKNOWN           通用错误
             * ERROR_UNSUPPORTED_AUTH_SCHEME   不支持的认证方案
             * ERROR_UNSUPPORTED_SCHEME    不支持的URI方案
             */
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("webview", "onReceivedError:" + "errorCode： " + errorCode + "description：" + description  + "failingUrl：" + failingUrl);
            // On Android M and later, handling is left to the request-based overload below, and
            // this one only logs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            // Failures on the app's own host show the retry overlay; any other failing URL sends
            // the user to MainActivity and closes this screen.
            if (failingUrl.contains("sampleco.example")) {
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                mBoolean = false;
                //判断网络恢复 连接
                catchNet(1, loadImage);
            } else {
                Intent intent = new Intent(WorksecActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            Log.e("webview", "onReceivedError:" + "errorCode： " + error.getErrorCode() + "description：" + error.getDescription()  + "failingUrl：" + request.getUrl());
            // Reports every failure, sub-resources included, but shows the retry overlay only when
            // the main frame failed.
            HashMap<String, String> params = new HashMap<>();
            params.put("error","onReceivedError:" + "errorCode： " + error.getErrorCode() + "description：" + error.getDescription()  + "failingUrl：" + request.getUrl());
            OkgoUtils.postService("https://wxvip.sampleco.example/save_req_watch", params, new OnRequsetCallBack(){
                @Override
                public void onError(String string) {
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                }
            });
            request.getUrl().toString();
            if (request.isForMainFrame()) {
                mBoolean = false;
                loadView.setVisibility(View.VISIBLE);
                wv_work.setVisibility(View.GONE);
                catchNet(1, loadImage);
            }
        }
    };


    /**
     * Opens a picker for one openable item of any type. Request code 0 is the code
     * onActivityResult matches for uploads.
     */
    private void openFileChooseProcess() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(i, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results must go to Tencent.onActivityResultData, which then calls mIUiListener;
        // the upload handling below does not run for them.
        if (requestCode == Constants.REQUEST_QQ_SHARE) {  //分享到qq好友
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            return;
        } else if (requestCode == Constants.REQUEST_QZONE_SHARE) {  //分享到qq空间
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
            return;
        }
        //x5上传文件
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (null != mUploadMessage) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    // The single-Uri callback gets the picked Uri, or null when no data came back,
                    // and is cleared so it is answered once.
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                if (null != mUploadMessage5) {
                    Uri result = data == null || resultCode != RESULT_OK ? null
                            : data.getData();
                    // The array callback always gets a one-element array, whose element may be
                    // null.
                    Uri[] uris = new Uri[]{result};
                    mUploadMessage5.onReceiveValue(uris);
                    mUploadMessage5 = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel only the array-form callback is answered, with null, and cleared.
            if (null != mUploadMessage5) {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
        }
    }


    /**
     * 显示更多选项PopWindow
     */
    private void ShowPopupWindow() {
        View view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popmenu, null);
        LinearLayout Line_py = (LinearLayout) view.findViewById(R.id.ll_py);
        LinearLayout Line_pyq = (LinearLayout) view.findViewById(R.id.ll_pyq);
        LinearLayout Line_qq = (LinearLayout) view.findViewById(R.id.ll_qq);
        LinearLayout Line_qqzone = view.findViewById(R.id.ll_qqzone);
        boolean isShare = SPUtil.getInstance().getShare(this);
        if (isShare) {
            Line_qq.setVisibility(View.VISIBLE);
            Line_qqzone.setVisibility(View.VISIBLE);
        } else {
            Line_qq.setVisibility(View.GONE);
            Line_qqzone.setVisibility(View.GONE);
        }
        Line_py.setOnClickListener(listener);
        Line_pyq.setOnClickListener(listener);
        Line_qq.setOnClickListener(listener);
        Line_qqzone.setOnClickListener(listener);
        if (window == null) {
            window = new PopupWindow(WorksecActivity.this);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.setFocusable(true);
            window.setTouchable(true);
            window.setOutsideTouchable(true);
            window.setContentView(view);
            // 设置弹出窗体的宽和高
            window.setWidth(width);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置动画
            window.setAnimationStyle(R.style.popuStyle);
        }
        // 在底部显示
        window.showAtLocation(this.layout, Gravity.BOTTOM, 0, 0);

    }


    /**
     * 按钮点击事件
     */
    View.OnClickListener listener = new View.OnClickListener() {
        // One listener serves the title bar buttons, the share-sheet rows, the VIP button and the
        // address-list button, telling them apart by view id.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.workseciv_back:
                    // With history and at least one counted page it steps back; with history but a
                    // count of 0 it jumps to MainActivity. Without history the launch flags
                    // decide, first match winning, and the screen always finishes.
                    if (wv_work.canGoBack()) {
                        if (one != 0) {
                            iv_more.setVisibility(View.GONE);
                            wv_work.goBack();
                            one--;
                        } else {
                            Intent intento = new Intent(WorksecActivity.this, MainActivity.class);
                            startActivity(intento);
                            finish();
                        }
                    } else {
                        if (action == 1) {
                            Intent intent1 = new Intent(WorksecActivity.this, NameListActivity.class);
                            startActivity(intent1);
                        } else if (mett == 1) {
                            setResult(1);
                            finish();
                        } else if (frist == 1) {
                            context.stopActivity();
                        } else if (title != null) {
                            Intent intento = new Intent(WorksecActivity.this, MainActivity.class);
                            startActivity(intento);
                        }
                        finish();
                    }
                    break;
                case R.id.worksec_button:
                    startActivity(new Intent(WorksecActivity.this, LoginActivity.class));
                    finish();
                    break;
                case R.id.tv_close:
                    // Close follows the same flag order as back but ignores WebView history and
                    // always finishes.
                    if (action == 1) {
                        Intent intent1 = new Intent(WorksecActivity.this, NameListActivity.class);
                        startActivity(intent1);
                    } else if (mett == 1) {
                        setResult(1);
                    } else if (frist == 1) {
                        context.stopActivity();
                    } else if (title != null) {
                        Intent intent1 = new Intent(WorksecActivity.this, MainActivity.class);
                        startActivity(intent1);
                    }
                    finish();
                    break;
                case R.id.iv_more:
                    ShowPopupWindow();
                    break;
                case R.id.js_iv_more:
                    //执行网页设置的一段JavaScript
                    if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        wv_work.loadUrl(script);
                    } else {
                        wv_work.evaluateJavascript(script, value -> {
                        });
                    }
                    break;
                // WeChat friend share: SCENETYPE is set before any async work because getReq reads
                // it when the request is finally sent. Meeting mode sends url as the only list
                // entry, data mode gets a short link then DownWeb, saveimg mode runs DownImg, and
                // any other case uses putTopid when a share URL was captured.
                case R.id.ll_py:
                    isShareQq = false;
                    isShareQqZone = false;
                    if (mett == 1) {
                        if (list.size() != 0) {
                            list.clear();
                            list.add(url);
                        } else {
                            list.add(url);
                        }
                        shareImage = new ShareImage(WorksecActivity.this);
                        shareImage.setShareImageList(0, list, "");
                    } else if (data == 1) {
                        SCENETYPE = 1;
                        getTopId();
                    } else if (suth) {
                        SCENETYPE = 1;
                        DownImg downImg = new DownImg();
                        downImg.execute();
                    } else {
                        SCENETYPE = 1;
                        if (DOWNLOADURL != null) {
                            putTopid();
                        }
                    }
                    window.dismiss();
                    break;
                // Same choices as the friend row but for the WeChat timeline; meeting mode sends
                // the first list entry through ShareImage.share.
                case R.id.ll_pyq:
                    isShareQq = false;
                    isShareQqZone = false;
                    if (mett == 1) {
                        if (list.size() != 0) {
                            list.clear();
                            list.add(url);
                        } else {
                            list.add(url);
                        }
                        shareImage = new ShareImage(WorksecActivity.this);
                        shareImage.share(WorksecActivity.this, list.get(0));
                    } else if (data == 1) {
                        SCENETYPE = 2;
                        getTopId();
                    } else if (suth) {
                        SCENETYPE = 2;
                        DownImg downImg = new DownImg();
                        downImg.execute();
                    } else {
                        SCENETYPE = 2;
                        if (DOWNLOADURL != null) {
                            putTopid();
                        }
                    }
                    window.dismiss();
                    break;
                case R.id.ll_qq:
                    // If QQ is missing, a toast is shown and the method returns before the popup
                    // is dismissed.
                    String packagename = "com.tencent.mobileqq";
                    if (ShareImage.isAppInstall(context, packagename)) {
                        isShareQq = true;
                        isShareQqZone = false;
                        if (mett == 1) {
                            shareToQq(url);
                        } else if (data == 1) {
                            // Data mode sends a link card built from the intent's name, summary,
                            // target url and icon URL.
                            final Bundle params = new Bundle();
                            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                            params.putString(QQShare.SHARE_TO_QQ_TITLE, dataname);//分享标题
                            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, dataimg);//摘要
                            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);//内容地址
                            params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, dataicon);//网络图片地址
                            params.putString(QQShare.SHARE_TO_QQ_APP_NAME, WorksecActivity.this.getResources().getString(R.string.app_name));
                            mTencent.shareToQQ(WorksecActivity.this, params, mIUiListener);
                        } else if (suth) {
                            String imageLocalUrl = data == 1 ? url : imagepath;
                            shareToQq(imageLocalUrl);
                        } else {
                            // In the fallback, putTopid runs with isShareQq set, so DownImages
                            // later takes its QQ branch.
                            if (DOWNLOADURL != null) {
                                putTopid();
                            }
                        }
                    } else {
                        Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                        return;
                    }
                    window.dismiss();
                    break;
                case R.id.ll_qqzone:
                    // The QQ Zone flags are set before the install check, so they stay set even
                    // when QQ is missing.
                    isShareQq = false;
                    isShareQqZone = true;
                    String packageName = "com.tencent.mobileqq";
                    if (ShareImage.isAppInstall(context, packageName)) {
                        if (mett == 1) {
                            shareToQqZone(url);
                        } else if (data == 1) {
                            final Bundle params = new Bundle();
                            params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, dataname);//分享标题
                            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, dataimg);//摘要
                            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);//内容地址
                            List<String> imageUrls = new ArrayList<String>();
                            imageUrls.add(dataicon);//网络图片地址
                            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, (ArrayList<String>) imageUrls);
                            mTencent.shareToQzone(WorksecActivity.this, params, mIUiListener);
                        } else if (suth) {
                            String imageLocalUrl = data == 1 ? url : imagepath;
                            shareToQqZone(imageLocalUrl);
                        } else {
                            if (DOWNLOADURL != null) {
                                putTopid();
                            }
                        }
                    } else {
                        Toast.makeText(context, "您还没有安装QQ", Toast.LENGTH_LONG).show();
                        return;
                    }
                    window.dismiss();
                    break;
                case R.id.vip_iv_more:
                    //vip 商城 会员商城分享
                    showWindow();
                    break;
                case R.id.address_list:
                    Intent intent1 = new Intent(WorksecActivity.this, AddressListActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    };

    //更多功能弹出框关闭
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    //QQ分享回调
    private IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(WorksecActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e("qq", "onError: " + uiError.errorMessage);
            Toast.makeText(WorksecActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(WorksecActivity.this, "取消分享", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Renews the login in the background: posts the device id, app type and version, server URL,
     * auth values and up to 1000 characters of URLS.ERROR to the URL given in execute. On success
     * it stores the new auth and reloads the page; on failure it clears the uid and goes to login.
     */
    class Getistrue extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String std;
            TelephonyManager tm = (TelephonyManager) WorksecActivity.this.getSystemService(Context.TELEPHONY_SERVICE);

            // The id is the telephony device id when READ_PHONE_STATE is granted, falling back to
            // ANDROID_ID when that is null. Without the permission an empty string is sent.
            if (ContextCompat.checkSelfPermission(WorksecActivity.this.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                std = tm.getDeviceId();

                if (std == null) {
                    std = Settings.Secure.getString(WorksecActivity.this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } else {
                std = "";
            }
            String telmetec_apptype = Constant.APPID;
            String telmetec_version = null;
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                telmetec_version = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String telmetec_server_url = URLS.HOST;
            //上传错误信息到服务器
            String authid = SPUtil.getInstance().getAuthId(WorksecActivity.this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("auth", SPUtil.getInstance().getAuth(WorksecActivity.this));
            if (URLS.ERROR != null) {
                //截取前边1000个字符
                if (URLS.ERROR.toString().length() > 1000) {
                    params.put("telmetec_err_msg", URLS.ERROR.substring(0, 1000));
                } else {
                    params.put("telmetec_err_msg", URLS.ERROR);
                }
            } else {
                params.put("telmetec_err_msg", null);
            }
            params.put("mobile_phone_deviceID", std);
            params.put("telmetec_apptype", telmetec_apptype);
            params.put("authid", authid);
            params.put("telmetec_version", telmetec_version);
            params.put("telmetec_server_url", telmetec_server_url);
            return HttpUtils.submitPostData(WorksecActivity.this, params, "utf-8", urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("worksec", "onPostExecute");
            // "error" and "" are special results of HttpUtils.submitPostData: the first turns to
            // catchNet, the second shows a connection-failed dialog. Any other text is parsed as
            // JSON.
            if (result.equals("error")) {
                //出现异常，使用缓存的数据
                catchNet(0, null);
            } else if (result.equals("")) {
                StringUtils.showDialog("连接服务器失败", WorksecActivity.this);
            } else {
                AdTool.setNet(result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    String msg = jsonObject.getString("msg");
                    istrue = success;
                    if (success) {
                        if (URLS.ERROR != null) {//截取掉前1000个字符
                            // Removes the part just sent and keeps the rest, e.g. 1500 characters
                            // leave the last 500; a log of 1000 or fewer becomes empty.
                            if (URLS.ERROR.length() > 1000) {
                                URLS.ERROR = URLS.ERROR.substring(1000, URLS.ERROR.length());
                            } else {
                                URLS.ERROR = "";
                            }
                        }
                        String auth = jsonObject.getString("auth");
                        String authid = jsonObject.getString("authid");
                        SPUtil.getInstance().setAuth(WorksecActivity.this, auth);
                        SPUtil.getInstance().setAuthId(WorksecActivity.this, authid);
                        JSONObject objs = jsonObject.optJSONObject("obj");
                        if (objs != null) {
                            String install_msg = objs.optString("install_msg");
                            String install_package_url = objs.optString("install_package_url");
                            // optString returns the text "null" for a JSON null, so the update
                            // prompt shows only when both install fields hold real values;
                            // otherwise alert_msg is toasted.
                            if (!install_msg.equals("null") && !install_package_url.equals("null")) {
                                Toast.makeText(WorksecActivity.this, install_msg, Toast.LENGTH_SHORT).show();
                                new UpdateManager(WorksecActivity.this, install_package_url, getResources().getString(R.string.app_name), install_msg, 0);
                            } else {
                                String alert_msg = objs.optString("alert_msg");
                                Toast.makeText(WorksecActivity.this, alert_msg, Toast.LENGTH_SHORT).show();
                            }
                        }

                        //直接跳转到WEBVIEW！
                        String newwebview = "";
                        // Drops everything from the first "&auth" on, then appends the fresh
                        // authid, e.g. "p?a=1&authid=old" becomes "p?a=1" plus the new authid. An
                        // "&auth" at index 0 is not treated as a match.
                        if (url.indexOf("&auth") > 0) {
                            int index = url.indexOf("&auth");
                            newwebview = url.substring(0, index);
                        } else {
                            newwebview = url;
                        }

                        String urlstr = AddString.AddString(newwebview, authid);
                        // wv_work is null after onDestroy; in that case the user is sent to login
                        // instead of reloading.
                        if (wv_work != null) {
                            Log.e("worksec:autologin", "onPostExecute");
                            wv_work.loadUrl(urlstr);
                            wv_work.setWebViewClient(webViewClient);
                        } else {
                            Toast.makeText(WorksecActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                            //跳转到登录页面
                            Intent intent1 = new Intent(WorksecActivity.this, LoginActivity.class);
                            SPUtil.getInstance().setUid(WorksecActivity.this, 0);
                            startActivity(intent1);
                            finish();
                        }

                    } else {
                        Toast.makeText(WorksecActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                        //跳转到登录页面
                        Intent intent1 = new Intent(WorksecActivity.this, LoginActivity.class);
                        SPUtil.getInstance().setUid(WorksecActivity.this, 0);
                        startActivity(intent1);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                    Toast.makeText(WorksecActivity.this, "您的账号安全签名已过期，请重新登录！", Toast.LENGTH_SHORT).show();
                    //跳转到登录页面
                    Intent intent1 = new Intent(WorksecActivity.this, LoginActivity.class);
                    SPUtil.getInstance().setUid(WorksecActivity.this, 0);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    }

    /**
     * Fetches one page of five server contacts for this user and type. Each entry's id, cname and
     * phone become a Person, and the phone also goes into intentPhone. savePhone runs after any
     * parseable reply, using whatever the two lists hold.
     */
    private void getphone() {
        RequestQueue manager = MyApplication.getRequestQueue();
        String urlContacts = URLS.GETINTENTPHONE + "?type=" + type + "&uid=" + SPUtil.getInstance().getUid(WorksecActivity.this) + "&tid=" + SPUtil.getInstance().getTid(WorksecActivity.this) + "&pageNumber=" + pageNumber + "&pageSize=5";
        urlContacts = AddString.AddString(urlContacts, SPUtil.getInstance().getAuthId(WorksecActivity.this));
        StringRequest stringRequest = new StringRequest(urlContacts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("obj");
                        JSONArray jsonArray = jsonObject1.getJSONArray("list");
                        if (perList.size() != 0) {
                            perList.clear();
                        }
                        if (intentPhone.size() != 0) {
                            intentPhone.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Person person = new Person();
                            person.setStatus(object.getString("id"));
                            person.setName(object.getString("cname"));
                            intentph = object.getString("phone");
                            person.setPhone(intentph);
                            intentPhone.add(intentph);
                            perList.add(person);
                        }
                    }
                    savePhone(intentPhone, perList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG", "" + volleyError);
            }
        });
        //设置重连次数，及超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        manager.add(stringRequest);
    }


    /**
     * Adds to the device address book each server contact whose number is not on the device yet,
     * then reports all returned ids. E.g. server numbers [A, B] with device numbers [B] leave
     * phone2 = [A], so only A is inserted, and the status sent is "idA,idB". If either list is
     * empty, nothing is inserted and an empty id list is reported.
     */
    protected void savePhone(List<String> intentPhone, List<Person> perList) {
        String status = "";
        List<String> phone2 = new ArrayList<String>();
        phone2.addAll(intentPhone);
        if (intentPhone.size() != 0 && phoneList.size() != 0) {
            //删除重复的电话号
            intentPhone.retainAll(phoneList);
            if (intentPhone.size() > 0) {
                for (String str : intentPhone) {
                    phone2.remove(str);
                }
            }
            for (int i = 0; i < perList.size(); i++) {
                person = perList.get(i);
                String status1 = person.getStatus();
                if (status == "") {
                    status = status1;
                } else {
                    status += "," + status1;
                }
                for (int j = 0; j < phone2.size(); j++) {
                    if (phone2.get(j).equals(person.getPhone())) {
                        ContentValues values = new ContentValues();
                        //首先向RawContacts.CONTENT_URI执行一个空值插入,目的是获取系统返回的rawContactId
                        Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
                        long rawContactId = ContentUris.parseId(rawContactUri);
                        values.clear();
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                        // Saved names get the prefix "APP" in front of the server's name.
                        values.put(StructuredName.GIVEN_NAME, "APP" + person.getName());
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                        values.clear();
                        values.put(Data.RAW_CONTACT_ID, rawContactId);
                        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                        values.put(Phone.NUMBER, person.getPhone());
                        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                        getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                        values.clear();
                    }
                }
            }
        }
        savePhoneToIntent(status);
    }

    /**
     * Sends the comma-separated contact ids for this type to the server; the reply's success flag
     * is read but not acted on. 30 s timeout, no retry.
     */
    private void savePhoneToIntent(String status) {
        RequestQueue manager = MyApplication.getRequestQueue();
        String urlContacts = URLS.SAVEPHONEINTENT + "?type=" + type + "&ids=" + status;
        urlContacts = AddString.AddString(urlContacts, SPUtil.getInstance().getAuthId(WorksecActivity.this));
        StringRequest stringRequest = new StringRequest(urlContacts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG", "" + volleyError);
            }
        });
        //设置重连次数，及超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        manager.add(stringRequest);
    }


    /**
     * Confirms logout. The "退出登录" button clears the stored ids through reset, opens login and
     * closes this screen; "取消" only closes the dialog.
     */
    private void showDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("提示").setMessage("确定要退出登录吗？").setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                reset();
                Intent intent = new Intent(WorksecActivity.this, LoginActivity.class);
                startActivity(intent);
                WorksecActivity.this.finish();
                dialog.dismiss();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    private void showPhone(String url) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("电话号码").setMessage("" + url).setNegativeButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Intent phone = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(phone);
                dialog.dismiss();
            }
        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }


    /**
     * Clears the stored team id, user id and user name.
     */
    private void reset() {
        SPUtil.getInstance().setTid(this, 0);
        SPUtil.getInstance().setUid(this, 0);
        SPUtil.getInstance().setUname(this, "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //当退出WEB页面时，微信支付标志符复原
        errCode = 2;
        if (wv_work != null) {
            // Blank content and cleared history come before removing the window's views and
            // destroying the WebView. Setting wv_work to null lets later callbacks that check for
            // null, such as Getistrue and onKeyDown, see it is gone.
            wv_work.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            wv_work.clearHistory();
            ((ViewGroup) getWindow().getDecorView()).removeAllViews();
            wv_work.destroy();
            wv_work = null;
        }
    }


    /**
     * Builds a unique WeChat transaction id from the type and the current millis, e.g. "img"
     * followed by the timestamp digits; a null type gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Maps SCENETYPE 1 to the friend session, 2 to the timeline and any other value to favorites.
     */
    private int getReq() {
        int req;
        if (SCENETYPE == 1) {
            req = SendMessageToWX.Req.WXSceneSession;
        } else if (SCENETYPE == 2) {
            req = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req = SendMessageToWX.Req.WXSceneFavorite;
        }
        return req;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the configuration change are only logged, and both orientation branches
        // are empty.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            } else {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与js交互*
     */
    public class JavascriptImage {
        /**
         * Called from page script as App1.getDownloadPath with a JSON string. The "parameters"
         * value is passed to ImageUtils.saveimage. On a parse failure the error is logged to
         * URLS.ERROR and null is passed instead.
         */
        @JavascriptInterface
        public void getDownloadPath(String getdownloadpath) {
            String parameters = null;
            try {
                JSONObject websecObj = new JSONObject(getdownloadpath);
                parameters = websecObj.getString("parameters");
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
            ImageUtils.saveimage(WorksecActivity.this, parameters);
        }
    }

    //定义javascript接口类：
    public class JavascriptData {
        //接口类需要在方法上采用javascript调用android方法注解。
        @JavascriptInterface
        public void getJsAuthoritative(String authoritativeJS) {
            try {
                JSONObject authoritativeObj = new JSONObject(authoritativeJS);
                String m = authoritativeObj.getString("m");
                if (m.equalsIgnoreCase("relogin")) {
                    ToastUtils.showToast(WorksecActivity.this, "您的账号安全签名已过期，请重新登录！");
                    //跳转到登录页面
                    Intent intent = new Intent(WorksecActivity.this, LoginActivity.class);
                    SPUtil.getInstance().setUid(WorksecActivity.this, 0);
                    startActivity(intent);
                    finish();
                } else if (m.equalsIgnoreCase("free")) {
                    return;
                } else {
                    new Getistrue().execute(URLS.AUTOMATICLOGIN);
                }
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
        }
    }


    //定义一个手机的js对象：
    class JstoAndroid {
        @JavascriptInterface
        public void query(String sql, String name, String...eParams) {
            // 页面地址只能在主线程读取；只有白名单内的页面可以查询本地数据库
            WorksecActivity.this.runOnUiThread(() -> {
                String page = wv_work.getUrl();
                if (page == null || !AdTool.hasAd(WorksecActivity.this, page)) {
                    return;
                }
                // The DatabaseManager callback may come on another thread, which is why the script
                // call is posted to the main thread again.
                DatabaseManager.query(sql, result -> {
                    // 必须在主线程调用js方法
                    WorksecActivity.this.runOnUiThread(() -> {
                        String js = "javascript:telmetec_js.receiveAppQueryResult" + name + "(" + result + ")";
                        if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            wv_work.loadUrl(js);
                        } else {
                            wv_work.evaluateJavascript(js, value -> {});
                        }
                    });
                }, eParams);
            });
        }

        @JavascriptInterface
        public void showRightTopButton(String text, String icon, String jsScript) {
            // 必须在主线程调用UI方法
            WorksecActivity.this.runOnUiThread(() -> {
                if (!jsScript.isEmpty()) {
                    script = jsScript;
                    js_more.setVisibility(View.VISIBLE);
                    js_more.setText(text);
                    js_more.setCompoundDrawables(null, null, null, null);
                    if (!TextUtils.isEmpty(icon)) {
                        DrawableUtils.loadDrawableFromNetwork(icon, drawable -> {
                            // 必须在主线程调用UI方法
                            WorksecActivity.this.runOnUiThread(() -> {
                                // setCompoundDrawables uses the drawable's own bounds, so a 60×60
                                // pixel size is set before it is attached.
                                drawable.setBounds(0, 0, 60, 60);
                                js_more.setCompoundDrawables(drawable, null, null, null);
                            });
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void hideRightTopButton() {
            // 必须在主线程调用UI方法
            WorksecActivity.this.runOnUiThread(() -> {
                js_more.setVisibility(View.GONE);
            });
        }

    }

    /**
     * Downloads the saveimg image, or url in data mode, off the main thread and sends it to WeChat
     * as an image with a scaled thumbnail. A failed download gives a null bitmap and a toast.
     */
    class DownImg extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            //此方法在主线程执行，任务执行前的一些准备工作
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            //此方法在子线程执行，完成耗时操作
            String localloadUrl = data == 1 ? url : imagepath;
            try {
                URL pngUrl = new URL(localloadUrl);
                InputStream is = pngUrl.openStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //返回主线程，完成一些后续操作
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                WXImageObject imageObject = new WXImageObject(bitmap);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                // The thumbnail is made before the original is recycled, since scaling needs the
                // source pixels.
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                bitmap.recycle();
                msg.thumbData = StringUtils.bmpToByteArray(thumb);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = getReq();
                boolean isSuccess = api.sendReq(req);
                if (!isSuccess) {
                    Toast.makeText(WorksecActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WorksecActivity.this, "下载图片失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Downloads the intent's icon as the thumbnail and sends a WeChat web page card pointing at
     * shareUrl, titled with dataname and described with dataimg. getTopId starts it after storing
     * shareUrl.
     */
    class DownWeb extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            //此方法在主线程执行，任务执行前的一些准备工作
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            //此方法在子线程执行，完成耗时操作
            String localloadUrl = dataicon;
            try {
                URL pngUrl = new URL(localloadUrl);
                InputStream is = pngUrl.openStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //返回主线程，完成一些后续操作
            super.onPostExecute(bitmap);
            hideLoading();
            if (bitmap != null) {
                WXWebpageObject imageObject = new WXWebpageObject();
                imageObject.webpageUrl = shareUrl;
                WXMediaMessage msg = new WXMediaMessage(imageObject);
                msg.title = dataname;
                msg.description = dataimg;
                msg.thumbData = StringUtils.bmpToByteArray(bitmap);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = getReq();
                boolean isSuccess = api.sendReq(req);
                if (!isSuccess) {
                    Toast.makeText(WorksecActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WorksecActivity.this, "分享图标不能为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Downloads the image named in DOWNLOADURL, then shares it by target and by title. E.g.
     * "...title=T&shareurl=S&imgurl=I&context=C" gives imgurl "I", title "T" and context "C". The
     * preview title sends the plain image; any other title sends a link card to shareUrl.
     */
    class DownImages extends AsyncTask<String, Void, Bitmap> {
        String imgurl;

        @Override
        protected void onPreExecute() {
            //此方法在主线程执行，任务执行前的一些准备工作
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            String shareimg = params[0];
            // imgurl runs from "imgurl=" to "&context". That is why the web option of showWindow
            // strips "&miniProgramType=…" before putTopid.
            imgurl = shareimg.substring(shareimg.indexOf("imgurl=") + 7, shareimg.indexOf("&context"));
            try {
                URL pngUrl = new URL(imgurl);
                InputStream is = pngUrl.openStream();
                bitmap = BitmapFactory.decodeStream(is);
            } catch (Exception e) {
                e.printStackTrace();
                URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            //返回主线程，完成一些后续操作
            super.onPostExecute(bitmap);
            hideLoading();
            if (bitmap != null) {
                // Both substrings assume DOWNLOADURL still holds "title=", "&shareurl" and
                // "context=" in that order.
                String title = DOWNLOADURL.substring(DOWNLOADURL.indexOf("title=") + 6, DOWNLOADURL.indexOf("&shareurl"));
                String context = DOWNLOADURL.substring(DOWNLOADURL.indexOf("context=") + 8, DOWNLOADURL.length());
                if (title.equals("图片预览")) {
                    // QQ and QQ Zone are given the image URL and download it again themselves; the
                    // WeChat path reuses the bitmap already fetched.
                    if (isShareQq) {
                        shareToQq(imgurl);
                    } else if (isShareQqZone) {
                        shareToQqZone(imgurl);
                    } else {
                        WXImageObject imageObject = new WXImageObject(bitmap);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imageObject;
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        bitmap.recycle();
                        msg.thumbData = StringUtils.bmpToByteArray(thumb);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = getReq();
                        boolean isSuccess = api.sendReq(req);
                        if (!isSuccess) {
                            Toast.makeText(WorksecActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (isShareQq) {
                        final Bundle params = new Bundle();
                        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
                        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);//分享标题
                        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, context);//摘要
                        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);//内容地址
                        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgurl);//网络图片地址
                        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, WorksecActivity.this.getResources().getString(R.string.app_name));
                        mTencent.shareToQQ(WorksecActivity.this, params, mIUiListener);
                    } else if (isShareQqZone) {
                        final Bundle params = new Bundle();
                        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
                        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);//分享标题
                        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, context);//摘要
                        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareUrl);//内容地址
                        List<String> imageUrls = new ArrayList<String>();
                        imageUrls.add(imgurl);//网络图片地址
                        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, (ArrayList<String>) imageUrls);
                        mTencent.shareToQzone(WorksecActivity.this, params, mIUiListener);
                    } else {
                        WXWebpageObject imageObject = new WXWebpageObject();
                        imageObject.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(imageObject);
                        msg.title = title;
                        msg.description = context;
                        msg.thumbData = StringUtils.bmpToByteArray(bitmap);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = getReq();
                        boolean isSuccess = api.sendReq(req);
                        if (!isSuccess) {
                            Toast.makeText(WorksecActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                Toast.makeText(WorksecActivity.this, "分享图标不能为空", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Asks the server for a short link to url and, on success, stores it in shareUrl and starts
     * DownWeb. Every "https" in url is replaced with "http" in the field itself, so later uses see
     * the changed URL. A reply without success is ignored.
     */
    private void getTopId() {

        RequestQueue manager = MyApplication.getRequestQueue();
        String urlContacts = "";
        //将https的地址替换为http
        if (url.contains("https")) {
            url = url.replace("https", "http");
        }
        urlContacts = URLS.GETTOPIDNEW + "?title=" + url + "&";
        StringRequest stringRequest = new StringRequest(urlContacts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            //obj	String	分享短地址，即topid
                            shareUrl = jsonObject.getString("obj");
                            DownWeb downWeb = new DownWeb();
                            downWeb.execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        Toast.makeText(WorksecActivity.this, "分享出现错误", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(MyApplication.getContext(), "分享出现错误", Toast.LENGTH_LONG).show();
            }
        });
        //设置重连次数，及超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        manager.add(stringRequest);
    }

    /**
     * Saves the image to local storage on a worker thread, because the QQ image share needs a
     * local path. If saving fails, nothing is shared and no message is shown; the share call
     * itself is posted to the main thread.
     */
    private void shareToQq(String image) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //分享到QQ，先把网络图片下载到本地
                File filePath = ImageTools.saveImageToSdCard((WorksecActivity.this), image);
                if (filePath == null) {
                    return;
                }
                String imgPathStr = filePath.getPath();
                final Bundle params = new Bundle();
                params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                params.putString(QQShare.SHARE_TO_QQ_APP_NAME, WorksecActivity.this.getResources().getString(R.string.app_name));
                params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPathStr);
                params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_ITEM_HIDE);
                //分享操作要在主线程里面执行
                WorksecActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.shareToQQ(WorksecActivity.this, params, mIUiListener);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Back key: after a successful payment (bbid 1) it ends the app flow. With history and a count
     * of 0, first-run and me modes reload url and count it, other modes go to MainActivity. With a
     * count above 0, first-run ends the flow, me finishes, and others step back. Without history
     * the launch flags decide and the screen finishes; the key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bbid == 1) {
                context.stopActivity();
                return true;
            }
            if (wv_work != null && wv_work.canGoBack()) {
                if (one == 0) {
                    if (frist == 1) {
                        wv_work.loadUrl(url);
                        one++;
                    } else if (me == 1) {
                        wv_work.loadUrl(url);
                        one++;
                    } else {
                        startActivity(new Intent(WorksecActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    if (frist == 1) {
                        context.stopActivity();
                    } else if (me == 1) {
                        finish();
                    } else {
                        wv_work.goBack();//上一个页面
                        one--;
                    }

                }
            } else {
                if (action == 1) {
                    startActivity(new Intent(WorksecActivity.this, NameListActivity.class));
                } else if (mett == 1) {
                    setResult(1);
                } else if (frist == 1) {
                    context.stopActivity();
                } else if (title != null) {
                    startActivity(new Intent(WorksecActivity.this, MainActivity.class));
                }
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }

    }

    /**
     * Sets the whole window's opacity, e.g. 0.5 while the VIP popup is open and 1 when it closes.
     */
    public void backgroundAlpha(float vas) {
        //控制窗口背景
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = vas;
        getWindow().setAttributes(lp);
    }

    @SuppressLint("WrongConstant")
    private void showWindow() {
        View view = View.inflate(context, R.layout.vipshoreshare, null);
        //微信好友  微信朋友圈的处理事件
        RelativeLayout friendLayout = view.findViewById(R.id.wx_friendlayout);//微信好友
        RelativeLayout friendsLayout = view.findViewById(R.id.wx_friendslayout);//微信朋友圈
        RadioGroup group = view.findViewById(R.id.rg);//小程序和微信好友单选
        if (popupWindow == null) {
            popupWindow = new PopupWindow(WorksecActivity.this);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setContentView(view);
            // 设置弹出窗体的宽和高
            popupWindow.setWidth(width);
            popupWindow.setOnDismissListener(new poponDismissListener());
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popuStyle);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.mini:
                        mNeedPhone = true;
                        break;
                    case R.id.web:
                        mNeedPhone = false;
                        break;
                }
            }
        });
        friendLayout.setOnClickListener((View v) -> {
            popupWindow.dismiss();
            if (mNeedPhone) {
                vipShopGetTopId();
            } else {
                SCENETYPE = 1;
                // Removing the mini-program parameter keeps DownImages' imgurl slice, which ends
                // at "&context", free of extra text.
                if (DOWNLOADURL.contains("&miniProgramType=0")) {
                    DOWNLOADURL = DOWNLOADURL.replace("&miniProgramType=0", "");
                }
                if (DOWNLOADURL.contains("&miniProgramType=1")) {
                    DOWNLOADURL = DOWNLOADURL.replace("&miniProgramType=1", "");
                }
                putTopid();
            }
        });
        friendsLayout.setOnClickListener(v -> {
            popupWindow.dismiss();
            if (mNeedPhone) {
                vipShopShareImg();
            } else {
                SCENETYPE = 2;
                if (DOWNLOADURL.contains("&miniProgramType=0")) {
                    DOWNLOADURL = DOWNLOADURL.replace("&miniProgramType=0", "");
                }
                if (DOWNLOADURL.contains("&miniProgramType=1")) {
                    DOWNLOADURL = DOWNLOADURL.replace("&miniProgramType=1", "");
                }
                putTopid();
            }
        });

        backgroundAlpha(0.5f);
        // 在底部显示
        popupWindow.showAtLocation(this.layout, Gravity.BOTTOM, 0, 0);
    }

    //分享图片到微信朋友圈
    private void vipShopShareImg() {
        // DOWNLOADURL must hold title, shareurl and imgurl in that order. The value sent as
        // "title" is the shareurl part. The reply's obj is the image address and obj2 the caption,
        // which is copied through TelmeTec.
        String title = DOWNLOADURL.substring(DOWNLOADURL.indexOf("shareurl=") + 9, DOWNLOADURL.indexOf("&imgurl"));
        String title1 = DOWNLOADURL.substring(DOWNLOADURL.indexOf("title=") + 6, DOWNLOADURL.indexOf("&shareurl"));
        String context = DOWNLOADURL.substring(DOWNLOADURL.indexOf("context=") + 8);
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("authid", SPUtil.getInstance().getAuthId(WorksecActivity.this));
        OkgoUtils.postService(URLS.VIP_SHAREIMG, params, new OnRequsetCallBack() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress HUD shown here is dismissed inside shareImage when the send
                // finishes.
                mIMprogress.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(String string) {
                StringUtils.showDialog("" + string, WorksecActivity.this);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //obj	String	分享图片地址
                //obj2	String	分享文案
                try {
                    String topId = jsonObject.getString("obj");
                    //拷贝文案
                    mTelmeTec.copyDesc(jsonObject.getString("obj2"));
                    shareImage(topId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(WorksecActivity.this, "数据解析失败，请稍后重试");
                }
            }
        });
    }

    private void shareImage(String topId) {
        // Downloads and decodes the image on the thread pool and sends it with a 100 px thumbnail.
        // It always targets the WeChat timeline, whatever SCENETYPE holds.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File filePath = ImageTools.saveImageToSdCard(context, topId);
                if (filePath != null) {
                    String imgPathStr = filePath.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(imgPathStr);
                    WXImageObject imageObject = new WXImageObject(bitmap);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObject;
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    msg.thumbData = StringUtils.bmpToByteArray(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } else {
                    ToastUtils.showToast(WorksecActivity.this, "图片下载失败");
                }
                mIMprogress.dismiss();
            }
        });
    }

    private void vipShopGetTopId() {
        String title = DOWNLOADURL.substring(DOWNLOADURL.indexOf("shareurl=") + 9, DOWNLOADURL.indexOf("&imgurl"));
        String title1 = DOWNLOADURL.substring(DOWNLOADURL.indexOf("title=") + 6, DOWNLOADURL.indexOf("&shareurl"));
        String miniProgramType = DOWNLOADURL.substring(DOWNLOADURL.indexOf("miniProgramType=") + 16, DOWNLOADURL.indexOf("&context"));
        String context = DOWNLOADURL.substring(DOWNLOADURL.indexOf("context=") + 8);
        String imgurl = DOWNLOADURL.substring(DOWNLOADURL.indexOf("imgurl=") + 7, DOWNLOADURL.indexOf("&miniProgramType"));
        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("authid", SPUtil.getInstance().getAuthId(WorksecActivity.this));
        OkgoUtils.postService(URLS.VIP_GETTOPID, params, new OnRequsetCallBack() {
            @Override
            public void onError(String string) {
                ToastUtils.showToast(WorksecActivity.this, string);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                //obj	String	分享的短地址
                //obj2	String	分享文案
                try {
                    // obj is the short link and obj2 the caption, copied to the clipboard before
                    // the mini-program card goes out with the saved mini-program id.
                    String topId = jsonObject.getString("obj");
                    //拷贝文案
                    mTelmeTec.copyDesc(jsonObject.getString("obj2"));
                    //分享小程序
                    String appID = SPUtil.getInstance().getMiniId(MyApplication.getContext());
                    //appID：保存在本地的小程序的ID；
                    String userName = title1;
                    String webpageUrl = context;
                    mTelmeTec.shareMiniProgram(appID, userName, webpageUrl, topId, imgurl, Integer.parseInt(miniProgramType), "http://wx.qlogo.cn/mmhead/Q3auHgzwz");
                    popupWindow.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(WorksecActivity.this, "数据解析失败，请稍后重试");
                }
            }
        });
    }

    protected void putTopid() {
        // Sends the shareurl part of DOWNLOADURL with the authid to get a short link. On success
        // it stores the link in shareUrl, copies obj1 to the clipboard and starts DownImages on
        // DOWNLOADURL; otherwise the server's msg is shown in a dialog. 50 s timeout, no retry.
        String title = DOWNLOADURL.substring(DOWNLOADURL.indexOf("shareurl=") + 9, DOWNLOADURL.indexOf("&imgurl"));
        RequestQueue manager = MyApplication.getRequestQueue();
        String urlContacts = "";
        urlContacts = URLS.GETTOPIDNEW + "?title=" + title + "&authid=" + SPUtil.getInstance().getAuthId(this);
        Log.e("tag",  "putTopid: "+title);
        StringRequest stringRequest = new StringRequest(urlContacts, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("tag", "onResponse: " + response);
                        boolean success = jsonObject.getBoolean("success");
                        String msg = jsonObject.getString("msg");
                        if (success) {
                            //obj	String	分享短地址，即topid
                            shareUrl = jsonObject.getString("obj");

                            String str = jsonObject.optString("obj1");
                            ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText("", ""));
                            clip.setPrimaryClip(ClipData.newPlainText("copy", str));
                            DownImages downImages = new DownImages();
                            downImages.execute(DOWNLOADURL);
                        } else {
                            StringUtils.showDialog("" + msg, WorksecActivity.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        URLS.ERROR = URLS.ERROR + "<;;>" + e.toString();
                        StringUtils.showDialog("数据解析错误", WorksecActivity.this);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(WorksecActivity.this, "网络访问错误，请稍候重试", Toast.LENGTH_SHORT).show();
            }
        });
        //设置重连次数，及超时时间
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        manager.add(stringRequest);
    }

    /**
     * qq空间
     *
     * @param url
     */
    private void shareToQqZone(String url) {
        ArrayList<String> imageUrls = new ArrayList<String>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                //分享到QQ空间，先把网络图片下载到本地
                File filePath = ImageTools.saveImageToSdCard((WorksecActivity.this), url);
                if (filePath == null) {
                    return;
                }
                imageUrls.add(filePath.getAbsolutePath());
                final Bundle params = new Bundle();
                // 发表说说
                params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, 3);
                params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
                //分享操作要在主线程里面执行
                WorksecActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTencent.publishToQzone(WorksecActivity.this, params, mIUiListener);
                    }
                });

            }
        });
        thread.start();
    }

    /**
     * 获取分享素材并打开详情页
     */
    public void friend() {
        // Fetches the share material for this user and team. A body of "err" or "" shows a
        // connection dialog; otherwise it is parsed into a FriendBean and opens the detail screen
        // when ismp4 is 0, or the video screen for any other value. The bean goes in the "date"
        // extra.
        RequestQueue requestQueue = MyApplication.getRequestQueue();
        String url = URLS.GETIMAGE + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext()) + "&tid=" + SPUtil.getInstance().getTid(MyApplication.getContext()) + "&authid=" + SPUtil.getInstance().getAuthId(MyApplication.getContext());
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("aa", "onResponse: " + response);
                if (!response.equals("err") && !response.equals("")) {
                    try {
                        Gson gson = new Gson();
                        FriendBean friendBean = gson.fromJson(response, FriendBean.class);
                        if (friendBean.getObj().getIsmp4() == 0) {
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
                        Toast.makeText(context, "数据解析失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    StringUtils.showDialog("连接服务器失败", MyApplication.getContext());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    //进入在线会议室
    protected void GoIm() {
        // Shows the meeting HUD and requests meeting data. hasCreateMeet defaults to true and is
        // parsed in its own try, so a missing flag still lets the tickSign and victorycode step
        // run. The IM login starts only after both values are saved.
        mHUD.show();
        String url = URLS.IMAGAIN + "?uid=" + SPUtil.getInstance().getUid(MyApplication.getContext());
        OkgoUtils.postService(url, null, new OnRequsetCallBack() {

            @Override
            public void onError(String string) {
                mHUD.dismiss();
                Toast.makeText(MyApplication.getContext(), string, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                boolean hasCreateMeet = true;
                try {
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    hasCreateMeet = obj.getBoolean("hasCreateMeet");
                    SPUtil.getInstance().setHas(WorksecActivity.this, hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject obj = jsonObject.getJSONObject("obj");
                    String ticksign = obj.getString("tickSign");
                    String victorycode = obj.getString("victorycode");
                    SPUtil.getInstance().setTicksign(WorksecActivity.this, ticksign);
                    SPUtil.getInstance().setVictorycode(WorksecActivity.this, victorycode);
                    goCallBack(hasCreateMeet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void goCallBack(final boolean isHas) {
        // Logs in to IM. A failure offers a retry that calls this method again with the same flag,
        // and success opens MeetingActivity with hasCreate. The HUD is dismissed on both paths.
        LoginBusiness.loginIm(this, new TIMCallBack() {
            @Override
            public void onError(int code, String arg1) {
                mHUD.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(WorksecActivity.this);
                builder.setTitle("温馨提示！");
                builder.setMessage("在线会议室未登录成功，是否重试?");
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("重试", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goCallBack(isHas);
                    }
                }).show();
            }

            @Override
            public void onSuccess() {
                mHUD.dismiss();
                Intent intent = new Intent(WorksecActivity.this, MeetingActivity.class);
                intent.putExtra("hasCreate", isHas);
                startActivity(intent);
            }
        });
    }

}
