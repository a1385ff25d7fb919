/*
 * Exercises the work-selection screen under Robolectric against a local backend that is started
 * and logged in before each test and stopped after it. setUp builds the activity and reaches the
 * shadow of its web view. Tests can then check the page it loaded, hand URLs to the web view
 * client as if tapped, or call the JavaScript bridge registered as "app" directly. Each test ends
 * by checking the session values stored in SPUtil and which activity was started next.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.example.test_webview_demo.utils.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** WorkselActivity: the work list page, picking a team from it, and leaving to log-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkselActivityTest {

    private BackendServer server;
    private Context app;
    private WorkselActivity activity;
    private X5WebView x5;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // The log-in happens before the activity is built, so the page it loads at creation is for
        // a signed-in user; the first test expects uid 10002 in that page's URL.
        AppTestSupport.logIn("13800000002", "123456");
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(WorkselActivity.class).setup().get();
        x5 = activity.findViewById(R.id.web_work_sel);
        // X5WebView wraps a platform WebView reached through getView(), and the cast is what lets
        // Robolectric's ShadowWebView report loaded URLs and registered JavaScript interfaces.
        web = shadowOf((android.webkit.WebView) x5.getView());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tap(String url) {
        // A true result means the client took the URL over instead of letting the web view load
        // it; idling the main looper afterwards runs what it posted, such as toasts or activity
        // starts.
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, url));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pickingATeamSwitchesTheSessionAndOpensTheMainScreen() throws Exception {
        assertEquals(URLS.WEB_URL_API_HOST + "mymanage/my_work_list?uid=10002", web.getLastLoadedUrl());
        // Kept so the last assert can prove that switching team replaced the auth id.
        String old = SPUtil.getInstance().getAuthId(app);
        tap(server.baseUrl() + "/zhuoyue/myWork?tid=302&uid=10002");
        assertEquals(302, SPUtil.getInstance().getTid(app));
        // The switch finishes the activity only after work that one looper idle does not cover, so
        // the test polls for up to 20 seconds.
        waitUntil(() -> activity.isFinishing(), 20000);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!old.equals(SPUtil.getInstance().getAuthId(app)));
    }

    @Test
    public void pickingATeamTheUserIsNotInSendsToLogIn() throws Exception {
        // No uid is given and team 399 is expected to be refused for membership: a toast, a stored
        // uid of 0 and the log-in screen.
        tap(server.baseUrl() + "/zhuoyue/myWork?tid=399");
        waitUntil(() -> activity.isFinishing(), 20000);
        assertEquals("您不是该团队的成员", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SPUtil.getInstance().getUid(app));
    }

    @Test
    public void silentReloginOffersANewerPublishedVersion() throws Exception {
        // A newer version is published first, so the silent re-login that the "again" message
        // triggers is expected to end in an update dialog whose body is the published note.
        server.publishVersion("3.2.0", "修复会议室断线", 0);
        ((WorkselActivity.JavascriptData) web.getJavascriptInterface("app")).getJsAuthoritative("{\"m\":\"again\"}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000);
        assertEquals("修复会议室断线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pageSayingReloginOnItsBridgeThreadSendsToLogIn() throws Exception {
        WorkselActivity.JavascriptData bridge = (WorkselActivity.JavascriptData) web.getJavascriptInterface("app");
        // The bridge is called from its own thread as a page's script would call it; after join,
        // idling the main looper runs whatever the bridge posted to the UI thread before the
        // asserts.
        Thread page = new Thread(() -> bridge.getJsAuthoritative("{\"m\":\"relogin\"}"));
        page.start();
        page.join();
        ShadowLooper.idleMainLooper();
        assertEquals("您的账号安全签名已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SPUtil.getInstance().getUid(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leaveButtonClearsTheStoredLogInAndCustomerListLinkOpensIt() {
        // A customer-list link is intercepted and opens NameListActivity instead of loading in the
        // web view.
        tap(server.baseUrl() + "/information/list?tid=301");
        assertEquals(NameListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The leave image clears the stored log-in, so uid reads back as 0 and the auth id as
        // empty.
        activity.findViewById(R.id.worksel_image).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SPUtil.getInstance().getUid(app));
        assertEquals("", SPUtil.getInstance().getAuthId(app));
    }
}
