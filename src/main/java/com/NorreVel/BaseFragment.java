/*
 * Abstract base fragment that inflates the subclass layout and calls initView and then initData.
 * It offers the same network recovery as the activity base: a loading indicator, a no-network
 * dialog, a bottom Wi-Fi dialog and an error dialog. chatNet checks connectivity, and on working
 * Wi-Fi seleterApi switches URLS to the next stored API/web pair. The error dialog's refresh
 * button instead runs seleter, which rotates only the web host, using stored entries or the
 * R.array.web resource. sApi and sWeb are static and separate from the activity's counter. All
 * dialogs exist only after onActivityCreated, so chatNet's offline path and showBottomAnimDialog
 * need it to have run.
 */
package com.NorreVel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.NorreVel.appcontext.APIBean;
import com.NorreVel.appcontext.MyApplication;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.net.NetCallBack;
import com.NorreVel.net.NetInfo;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    /**
     * Root view from onCreateView. showLoading and hideLoading search it for R.id.avi, so they
     * need it to exist.
     */
    protected View mView;
    private AVLoadingIndicatorView mLoadingView;
    private int number = 0;
    /**
     * Rotation index shared by all instances of this class but separate from BaseActivity's own
     * counter.
     */
    private static int sApi; //  从外网地址顺序访问，标记当前使用地址
    /**
     * Index of the next web host that seleter applies. It wraps to 1 after reusing entry 0.
     */
    private static int sWeb;
    /**
     * Bottom Wi-Fi dialog, built once in onActivityCreated.
     */
    private Dialog dialog;
    private AlertDialog netDialog;
    /**
     * Its refresh button calls seleter.
     */
    private AlertDialog errorDialog;

    /**
     * 加载动画弹窗
     */
    protected void showLoading() {
        // Looked up once and cached until onCreateView clears it for a new view.
        if (mLoadingView == null) {
            mLoadingView = (AVLoadingIndicatorView) mView.findViewById(R.id.avi);
        }
        mLoadingView.smoothToShow();
    }

    /**
     * 隐藏加载动画弹窗
     */
    protected void hideLoading() {
        // Unlike the activity version, this looks the indicator up when needed, so it also works
        // before showLoading, provided the layout contains R.id.avi.
        if (mLoadingView != null) {
            mLoadingView.smoothToHide();
        }else {
            mLoadingView = (AVLoadingIndicatorView) mView.findViewById(R.id.avi);
            mLoadingView.smoothToHide();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the framework attaches the returned
        // view. getLayoutId is called here, so subclasses must be able to return it at this point.
        mView = inflater.inflate(getLayoutId(), container, false);
        // A new view has its own indicator, looked up again on first use.
        mLoadingView = null;
        // initView runs before initData and both run before the view is returned, so widgets set
        // up in initView can be used in initData.
        initView(mView);
        initData();
        return mView;
    }

    protected abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment is attached here, so getContext is available for building the dialogs; none
        // of them is shown yet.
        netDialog = new AlertDialog.Builder(getContext())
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
        // The bottom dialog is built up front, and showBottomAnimDialog only shows it.
        dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_item_net);
        dialog.setCancelable(false);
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

        errorDialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setIcon(R.drawable.apk_logo)
                .setCancelable(false)
                .setMessage("亲，网络很不稳定，我也不稳定了，需要请你再次刷新")
                .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After dismissing, seleter switches the web host and restarts into
                        // MainActivity.
                        dialog.dismiss();
                        seleter();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * Unlike catchNet in the activity, the first test is MyApplication.isNetworkConnected, and the
     * type is examined only when connected. A connected type other than WIFI or MOBILE matches no
     * case, so nothing happens. type goes on to seleterApi, where 0 means restart into
     * MainActivity.
     */
    protected void chatNet(ImageView image, int type) {
        if ( MyApplication.isNetworkConnected()){
            NetInfo.NetType netType = NetInfo.isNetType(MyApplication.getContext());
            switch (netType) {
                case WIFI:
                    if (image != null){
                    image.setImageResource(R.mipmap.webview_error);
                    }
                    // Each callback checks getActivity because the fragment may be detached by the
                    // time the check returns; if it is null, the result is dropped.
                    NetInfo.isOnline(new NetCallBack() {
                        @Override
                        public void onSuccess() {
                            FragmentActivity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        seleterApi(type);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError() {
                            FragmentActivity activity = getActivity();
                            if(activity != null){
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBottomAnimDialog();
                                    }
                                });
                            }
                        }
                    });
                    break;
                case MOBILE:
                    if (image != null){
                    image.setImageResource(R.mipmap.webview_error2);
                    }
                    Toast toast = Toast.makeText(MyApplication.getContext(), "当前4G网络信号差，请稍后重试", Toast.LENGTH_LONG);
                    toast.show();
                    break;
            }
        }else {
            if (image != null){
            image.setImageResource(R.mipmap.webview_error1);
            }
            // Relies on onActivityCreated having built netDialog.
            netDialog.show();
        }
    }

    protected void showBottomAnimDialog() {
        // Returns early while the dialog is visible, so repeated failures leave a single dialog on
        // screen.
        if (dialog.isShowing()) {
            return;
        } else {
            dialog.show();
        }

    }

    /**
     * Rotates only the web host and leaves HOST as it is. With no stored web entries, the
     * R.array.web strings are used directly as hosts; otherwise each entry becomes url:port.
     * Example with 2 entries: sWeb goes 0 to 1, then 1 to 2; the next call reuses entry 0 and sets
     * sWeb to 1.
     */
    private void seleter() {
        List<APIBean> web = SPUtil.getInstance().getWeb(MyApplication.getContext());
        int size = web.size();
        if (size == 0) {
            String[] arrays = getResources().getStringArray(R.array.web);
            if (sWeb < arrays.length) {
                URLS.WEBHTTP = "";
                URLS.WEBHOST = arrays[sWeb];
                URLS.setAddress();
                sWeb++;
            } else {
                sWeb = 0;
                URLS.WEBHTTP = "";
                URLS.WEBHOST = arrays[sWeb];
                URLS.setAddress();
                sWeb = 1;
            }
        } else {
            if (sWeb < size) {
                APIBean api = web.get(sWeb);
                String port = api.getPort();
                String url = api.getUrl();
                URLS.WEBHTTP = "";
                URLS.WEBHOST = url + ":" + port;
                URLS.setAddress();
                sWeb++;
            } else {
                sWeb = 0;
                APIBean api = web.get(sWeb);
                String port = api.getPort();
                String url = api.getUrl();
                URLS.WEBHTTP = "";
                URLS.WEBHOST = url + ":" + port;
                URLS.setAddress();
                sWeb = 1;
            }
        }
        // getActivity must be non-null here, which means the fragment must still be attached when
        // refresh is pressed.
        startActivity(new Intent(getContext(), MainActivity.class));
        getActivity().finish();

    }

    /**
     * Same rotation as the activity version but over this class's own counter. Here type 0, not 1,
     * restarts into MainActivity immediately with no delay. Example with 2 entries: calls use
     * entries 0 and 1; the third call wraps, reuses entry 0, sets sApi to 1 and opens
     * LoginActivity whatever the type.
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
                URLS.HTTP = "";
                URLS.HOST = api_url + ":" + api_port;
                URLS.WEBHTTP = "";
                URLS.WEBHOST = web_url + ":" + web_port;
                URLS.setAddress();
                sApi++;
                if (type == 0) {
                    startActivity(new Intent(getContext(), MainActivity.class));
                    getActivity().finish();
                }
            } else {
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
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            }
        }

    }

    /**
     * Called from onCreateView with the freshly inflated root, before initData.
     */
    protected abstract void initView(View view);

    /**
     * Called right after initView, while onCreateView is still running.
     */
    protected abstract void initData();


    /**
     * 加载网页引入cookie
     *
     * @param context
     * @param url
     */
    protected void syncCookie(Context context, String url) {
        // Same cookie replacement as the activity version: session cookies are cleared, the stored
        // cookie is set for url, and the change is synced.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, SPUtil.getInstance().getCookie(context));
        CookieSyncManager.getInstance().sync();
    }


}
