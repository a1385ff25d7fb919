package com.NorreVel.appcontext;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.NorreVel.common.Constant;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's application class. Holds the application context for code that has no other,
 * the WeChat API registered once for the whole app, the one Volley queue that every screen's
 * requests go through, and the activities that asked to be closed
 * together when the app exits.
 */
public class MyApplication extends Application {

    private static Context context;
    private static IWXAPI iwxapi;
    private static RequestQueue requestQueue;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        OkGo.getInstance().init(this);
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.WXAPPID, false);
        iwxapi.registerApp(Constant.WXAPPID);
        requestQueue = Volley.newRequestQueue(this);
    }

    public static Context getContext() {
        return context;
    }

    public static IWXAPI getIWXAPI() {
        return iwxapi;
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * True while the system reports an active, connected network.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void addActivity(Activity activity) {
        synchronized (activities) {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    /**
     * Finishes every added activity: the app's exit.
     */
    public void stopActivity() {
        synchronized (activities) {
            for (Activity activity : activities) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * The most recently added activity that is still open, or null. Lets a helper that was handed
     * the application context show a window over the screen the user sees.
     */
    public static Activity getTopActivity() {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity activity = activities.get(i);
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    return activity;
                }
            }
        }
        return null;
    }
}
