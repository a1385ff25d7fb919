/*
 * Exercises the Work tab's web page inside MainActivity, with a user logged in against a local
 * BackendServer. setUp finds WorkFragment among the activity's fragments and unwraps its web view
 * down to the platform WebView, whose shadow the helpers use. open passes a link to the page's
 * WebViewClient and returns whatever screen it started. bridge calls getJsAuthoritative on the app
 * JS interface by reflection, as the page's script would. tearDown resets BaseFragment's static
 * sApi index, which the server-rotation test moves, so the next test starts again at entry 0.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.NorreVel.appcontext.APIBean;
import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/** The Work tab's web page: the link routing, the JS bridge's re-login paths and the meeting room entry. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

    private BackendServer server;
    private MainActivity main;
    private WebView web;
    /**
     * The preferences singleton that holds uid, authid, the share flag and the stored server list.
     */
    private final SPUtil sp = SPUtil.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WorkFragment work = null;
        // The last WorkFragment found is used; if there is none, work stays null and setUp fails
        // on getView.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WorkFragment) {
                work = (WorkFragment) f;
            }
        }
        // getView on the wrapping web view gives the platform WebView that Robolectric shadows.
        web = (WebView) ((com.tencent.smtt.sdk.WebView) work.getView().findViewById(R.id.web_work)).getView();
    }

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(BaseFragment.class, "sApi", 0);
    }

    private ShadowWebView shadow() {
        return shadowOf(web);
    }

    /** Opens a link as the page would; returns the screen it starts (null: none). */
    private Intent open(String url) {
        // Every link tested here must be taken over by the client (true); it then either starts a
        // screen or loads the link in place.
        assertTrue(shadow().getWebViewClient().shouldOverrideUrlLoading(web, url));
        return shadowOf(main).getNextStartedActivity();
    }

    private void bridge(String message) throws Exception {
        Object app = shadow().getJavascriptInterface("app");
        Method m = app.getClass().getMethod("getJsAuthoritative", String.class);
        m.invoke(app, message);
    }

    @Test
    public void pageOpensWithTheSessionAndLinksRouteToTheirScreens() throws Exception {
        String authid = sp.getAuthId(main);
        // The page opens with uid, tid and the stored authid appended to WEB_WORK.
        assertEquals(URLS.WEB_WORK + "?uid=10001&tid=301&authid=" + authid, shadow().getLastLoadedUrl());

        Intent quest = open(URLS.WEBHOST + "/questionnaire/index?tid=301");
        assertEquals(WorksecActivity.class.getName(), quest.getComponent().getClassName());
        assertEquals("questionnaire", quest.getStringExtra("type"));
        assertEquals(1, quest.getIntExtra("quest", 0));
        // The share flag is false after the questionnaire link and true after the files link.
        assertFalse(sp.getShare(main));

        assertEquals(DataActivity.class.getName(), open(URLS.WEBHOST + "/files/index").getComponent().getClassName());
        assertTrue(sp.getShare(main));
        assertEquals(1, open(URLS.WEBHOST + "/news/detail?id=3").getIntExtra("work", 0));
        assertEquals(Intent.ACTION_VIEW, open("tel:13900000011").getAction());

        String inPlace = URLS.WEBHOST + "/zhuoyue/myWork?tid=301";
        // myWork links load in the same web view and start no screen.
        assertEquals(null, open(inPlace));
        assertEquals(inPlace, shadow().getLastLoadedUrl());
        assertEquals(LoginActivity.class.getName(), open(URLS.WEBHOST + "/pay/pseudo/loginout").getComponent().getClassName());
    }

    @Test
    public void reloginMessageFromThePageSendsToLogIn() throws Exception {
        bridge("{\"m\":\"relogin\"}");
        assertEquals("您的账号安全签名已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        // A uid of 0 means no user is logged in.
        assertEquals(0L, sp.getUid(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void expiredAuthidIsRenewedSilentlyAndThePageReloaded() throws Exception {
        String authid = sp.getAuthId(main);
        server.expireAuthid(authid);
        bridge("{\"m\":\"autologin\"}");
        // Advances the main looper's clock by 1100 ms, so delayed work posted within that time
        // runs; the test then waits in real time for the new authid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        AppTestSupport.waitUntil(() -> !authid.equals(sp.getAuthId(main)), 10000);
        assertEquals(URLS.WEB_WORK + "?uid=10001&tid=301&authid=" + sp.getAuthId(main), shadow().getLastLoadedUrl());
        assertEquals(10001L, sp.getUid(main));
    }

    @Test
    public void failedAutologinOnWifiMovesAlongTheStoredServersToOneThatAnswers() throws Exception {
        // Binds a free port and closes it at once, which leaves a local port that refuses
        // connections.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        APIBean down = new APIBean();
        APIBean up = new APIBean();
        down.api_url = down.web_url = up.api_url = up.web_url = "http://127.0.0.1";
        down.api_port = down.web_port = String.valueOf(closed);
        up.api_port = up.web_port = String.valueOf(server.port());
        sp.setApi(main, Arrays.asList(down, up));
        URLS.HOST = URLS.WEBHOST = "http://127.0.0.1:" + closed;
        URLS.setAddress();
        // The network is reported as Wi-Fi before the autologin messages are sent.
        AppTestSupport.wifiUp();
        // The rotation starts at the first entry, the server that is down.
        for (int step = 1; step <= 2; step++) {
            // Each failed autologin moves sApi by one: it reads 1 after step 1 and 2 after step 2,
            // and the wait matches that value exactly.
            bridge("{\"m\":\"autologin\"}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            int moved = step;
            AppTestSupport.waitUntil(() -> moved == (int) ReflectionHelpers.getStaticField(BaseFragment.class, "sApi"), 10000);
        }
        // Both hosts end up on the server that answers.
        assertEquals(server.baseUrl(), URLS.HOST);
        assertEquals(server.baseUrl(), URLS.WEBHOST);
    }

    @Test
    public void meetingLinkLogsIntoImAndOpensTheMeetingRoom() throws Exception {
        // The meeting link starts nothing at once; MeetingActivity is started later, after the IM
        // log-in answer, hence the wait.
        assertEquals(null, open(URLS.WEBHOST + "/teammeet/index"));
        AppTestSupport.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        Intent meeting = shadowOf(main).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertTrue(meeting.getBooleanExtra("hasCreate", false));
        // The ticksign stored in preferences must match the one the server issues for uid 10001.
        assertEquals(server.tickSign(10001), sp.getTicksign(main));
    }
}
