/*
 * Base activity that screens extend for a shared loading indicator, network-failure dialogs,
 * cookie syncing into the web view, a fast-click check and EventBus registration. catchNet is the
 * main path: it reads the connection type, and on Wi-Fi asks NetInfo.isOnline whether the network
 * really works. On success it moves to the UI thread and calls seleterApi, which writes the next
 * stored API/web address pair into the static URLS fields and may restart into MainActivity or
 * LoginActivity; on failure it shows the bottom Wi-Fi dialog. The static sApi index is shared by
 * every instance, so the rotation through stored addresses carries across activity restarts.
 * onCreate must run before catchNet or showDiaolog, because it builds netDialog.
 */
package com.NorreVel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.NorreVel.appcontext.APIBean;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.NetCallBack;
import com.NorreVel.net.NetInfo;
import com.NorreVel.net.WifiAdmin;
import com.NorreVel.pk.GetInfoService;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.wang.avi.AVLoadingIndicatorView;
import com.telmetec.net.common.MessageEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基类Activity
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Index of the next stored API entry that seleterApi will apply. It is static, so it persists
     * across activity instances in the process; after a wrap-around it becomes 1 because entry 0
     * was just used.
     */
    private static int sApi; //  从外网地址顺序访问，标记当前使用地址
    private static int sWeb;
    /**
     * Set true in onStart and false in onStop, so it tells whether the activity is currently
     * started.
     */
    protected boolean needPopOrderOver;
    private ViewGroup mDecorView;
    private ImageView mImageView;
    private TextView mTextView;
    private View mView;
    private AVLoadingIndicatorView mLoadingView;
    private int width;
    /**
     * The application object, cast in onCreate; it is null before then.
     */
    protected MyApplication mContext;
    private int number = 0;
    private Dialog dialog;
    /**
     * Created once in onCreate and only shown later. With cancel disabled it closes only through
     * its two buttons; showDiaolog shows it, and so does catchNet when there is no network.
     */
    private AlertDialog netDialog;
    private AlertDialog errorDialog;
    private boolean clickLimit = false;

    /**
     * 加载动画弹窗
     */
    protected void showLoading() {
        // The indicator is looked up once and then cached. The current content view must contain
        // R.id.avi; otherwise findViewById returns null and smoothToShow throws.
        if (mLoadingView == null) {
            mLoadingView = (AVLoadingIndicatorView) findViewById(R.id.avi);
        }
        mLoadingView.smoothToShow();
    }

    /**
     * 隐藏加载动画弹窗
     */
    protected void hideLoading() {
        // Does nothing if showLoading never ran, since the indicator is only looked up there.
        if (mLoadingView != null) {
            mLoadingView.smoothToHide();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both dialogs are built here but not shown. setCancelable(false) keeps the back key and
        // outside taps from closing them.
        netDialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle("提示")
                .setIcon(R.drawable.apk_logo)
                .setCancelable(false)
                .setMessage("亲，您的网好像断了\uD83D\uDE13")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                netDialog.dismiss();
                Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingsIntent);
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        netDialog.dismiss();
                    }
                })
                .create();

        // Both buttons of this dialog only dismiss it.
        errorDialog = new AlertDialog.Builder(BaseActivity.this)
                .setTitle("提示")
                .setIcon(R.drawable.apk_logo)
                .setCancelable(false)
                .setMessage("亲，网络很不稳定，我也不稳定了")
                .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The cast holds only when the manifest's application class is MyApplication; otherwise it
        // throws ClassCastException.
        mContext = (MyApplication) getApplication();
        // Screen width in pixels, read once when the activity is created.
        width = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 显示网络
     */
    protected void catchNet(int type, ImageView view) {
        // type is only passed on to seleterApi, where 1 means open MainActivity after a short
        // delay. Each branch updates the optional error image and text. hideLoading runs after the
        // switch in every case; on Wi-Fi it runs before the asynchronous online check returns.
        NetInfo.NetType netType = NetInfo.isNetType(MyApplication.getContext());
        switch (netType) {
            case WIFI:
                if (view != null) {
                    view.setImageResource(R.mipmap.service_error);
                    TextView load_content = (TextView) findViewById(R.id.load_content);
                    if (load_content != null) {
                        // The current time is added to the text so each retry shows when it was
                        // made.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        String format = dateFormat.format(date);
                        load_content.setText("服务加载中。。。" + format);
                    }
                }

                // isOnline answers through callbacks. Both are posted with runOnUiThread so that
                // seleterApi, which starts activities, and the dialog code run on the main thread
                // whichever thread the callback arrives on.
                NetInfo.isOnline(new NetCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seleterApi(type);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showBottomAnimDialog();
                            }
                        });
                    }
                });
                break;
            // On mobile data there is no reachability check and no address switch; the user is
            // only told to retry.
            case MOBILE:
                if (view != null) {
                    view.setImageResource(R.mipmap.net_error);
                    TextView load_content = (TextView) findViewById(R.id.load_content);
                    if (load_content != null) {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
                        Date date = new Date(System.currentTimeMillis());
                        String format = dateFormat.format(date);
                        load_content.setText(format);
                    }
                }
                Toast toast = Toast.makeText(BaseActivity.this, "当前4G网络连接差，请稍后重试", Toast.LENGTH_LONG);
                toast.show();
                break;
            // With no connection, the Wi-Fi prompt dialog appears only when an image view was
            // passed in; the toast shows either way.
            case NULL:
                if (view != null) {
                    view.setImageResource(R.mipmap.net_error);
                    showDiaolog();
                }
                Toast toast1 = Toast.makeText(BaseActivity.this, "亲，您的网好像断了\uD83D\uDE13", Toast.LENGTH_LONG);
                toast1.show();
                break;
        }
        hideLoading();
    }


    /**
     * Relies on onCreate having built netDialog.
     */
    protected void showDiaolog() {
        netDialog.show();
    }

    /**
     * The bottom dialog is built on the first call and reused after that. Exceptions while
     * building or showing it are caught and only printed, so they never reach the caller.
     */
    protected void showBottomAnimDialog() {
        try {
            if (dialog == null) {
                dialog = new Dialog(BaseActivity.this, R.style.dialog);
                dialog.setContentView(R.layout.dialog_item_net);
                dialog.setCancelable(false);
                dialog.show();
                Window window = dialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                //设置对话框大小
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.y = 10;//设置Dialog距离底部的距离
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.AnimBottom);
                window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(wifiSettingsIntent);
                    }
                });
            } else {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the device's configured networks in order and stops at the first one that addNetwork
     * accepts, logging each SSID. An empty list makes the loop do nothing.
     */
    protected void selectWifi() {
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        wifiAdmin.startScan();
        List<WifiConfiguration> configuration = wifiAdmin.getConfiguration();
        for (int i = 0; i < configuration.size(); i++) {
            Log.e("wifi", "selectWifi: " + configuration.get(i).SSID);
            if (wifiAdmin.addNetwork(configuration.get(i))) {
                break;
            }
        }
    }


    /**
     * Applies one stored address pair per call and advances sApi. Example with 3 stored entries:
     * successive calls use indices 0, 1 and 2, and sApi becomes 1, 2 and 3. The fourth call finds
     * sApi equal to size, reapplies entry 0, sets sApi to 1 and sends the user to LoginActivity,
     * so the next call uses entry 1. An empty list changes nothing and starts no activity.
     */
    private void seleterApi(int type) {
        List<APIBean> api = SPUtil.getInstance().getApi(MyApplication.getContext());
        int size = api.size();
        if (size > 0) {
            if (sApi < size) {
                APIBean api_bean = api.get(sApi);
                String web_url = api_bean.web_url;
                String api_url = api_bean.api_url;
                String web_port = api_bean.web_port;
                String api_port = api_bean.api_port;
                // All four URLS fields are written before setAddress is called, so it sees the new
                // host pair together.
                URLS.HTTP = "";
                URLS.HOST = api_url + ":" + api_port;
                URLS.WEBHTTP = "";
                URLS.WEBHOST = web_url + ":" + web_port;
                URLS.setAddress();
                sApi++;
                // The Handler binds to the calling thread's looper. That is the main thread here,
                // because seleterApi is reached through runOnUiThread. Types other than 1 only
                // switch the address.
                if (type == 1) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 500);
                }
            } else {
                // Wrap-around means every stored address has been used once. The cycle restarts at
                // entry 0, and the user goes to LoginActivity whatever the type.
                sApi = 0;
                APIBean api_bean = api.get(sApi);
                String web_url = api_bean.web_url;
                String api_url = api_bean.api_url;
                String web_port = api_bean.web_port;
                String api_port = api_bean.api_port;
                URLS.HTTP = "";
                URLS.HOST = api_url + ":" + api_port;
                URLS.WEBHTTP = "";
                URLS.WEBHOST = web_url + ":" + web_port;
                URLS.setAddress();
                sApi = 1;
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                finish();
            }
        }

    }

    /**
     * 加载网页引入cookie
     *
     * @param context
     * @param url
     */
    protected void syncCookie(Context context, String url) {
        // createInstance must come before getInstance. Session cookies are removed before the
        // stored cookie is set for url, so old session values are not sent, and sync pushes the
        // change before the next page load.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, SPUtil.getInstance().getCookie(context));
        CookieSyncManager.getInstance().sync();
    }

    protected void setClickLimit(boolean isClick){
        clickLimit = isClick;
    }

    /**
     * Starts at 0, so the first isFastDoubleClick call sees a huge gap and returns false.
     */
    private long lastClickTime;

    /**
     * 是否快速点击
     *
     * @return
     */
    protected boolean isFastDoubleClick() {
        // A call within 1000 ms of the previous one, including exactly 1000 ms, counts as fast.
        // The timestamp updates even when the result is true, so rapid taps keep extending the
        // window. Example: after a first tap at T, taps at T+800 and T+1700 both return true,
        // because the gaps are 800 and 900 ms.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        return timeD <= 1000L;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here pairs with registering in onStart, so events are delivered only while
        // the activity is started.
        needPopOrderOver = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        needPopOrderOver = true;
        // EventBus.register requires at least one @Subscribe method. onMessageEvent below provides
        // one for every subclass.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops GetInfoService; calling this when the service is not running has no effect.
     */
    protected void stopService() {
        Intent intent = new Intent(this, GetInfoService.class);
        stopService(intent);
    }

    /**
     * 订阅者
     * 显示的事件订阅者接收并处理
     *
     * @param event 显示的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

    }
}
