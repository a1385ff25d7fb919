package com.NorreVel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;

import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.HttpUtils;
import com.telmetec.net.common.URLSAddress;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared by the tests: the backend stand-in, the app pointed at it, a stored log-in, and a main
 * looper run until the app's network answers (OkGo, Volley, AsyncTask) are in.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in on a free loopback port and points the app at it, as
     * WelcomActivity does with the GET_VERSION answer (and ModificationActivity for the live server).
     */
    public static BackendServer startBackend() throws IOException {
        BackendServer server = BackendServer.start(0);
        URLS.GET_VERSION = server.baseUrl() + "/getApp_version_default";
        URLS.HTTP = "";
        URLS.HOST = server.baseUrl();
        URLS.WEBHTTP = "";
        URLS.WEBHOST = server.baseUrl();
        URLS.setAddress();
        URLS.LiveAddress = URLSAddress.live = server.baseUrl();
        return server;
    }

    /** Logs in with a seeded user's phone and password and stores the answer as LoginActivity does. */
    public static JSONObject logIn(String phone, String password) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", password);
        JSONObject answer = new JSONObject(HttpUtils.submitPostData(context, params, "utf-8", URLS.PASSWORDLOGIN));
        LoginActivity.save(context, answer);
        return answer;
    }

    /** Wi-Fi is the active network, and Android reports that it reaches the internet. */
    public static void wifiUp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs the main looper until the condition holds; fails after timeoutMs. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for answers that a test expects not to change anything. */
    public static void idleFor(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** True when a web view (an X5 view's system view here) loads no http content into https pages. */
    public static boolean blocksMixedContent(android.view.View web) {
        if (web instanceof com.tencent.smtt.sdk.WebView) {
            web = ((com.tencent.smtt.sdk.WebView) web).getView();
        }
        return ((android.webkit.WebView) web).getSettings().getMixedContentMode()
                == android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW;
    }
}
