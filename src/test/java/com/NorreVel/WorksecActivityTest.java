/*
 * Tests WorksecActivity with a logged-in user against a local BackendServer, covering the page it
 * opens, its link routing, the share sheet, pay results, log-out and the JS bridges. Each call to
 * open builds a fresh activity from an intent and resets activity, x5 and web, so every later
 * helper acts on the most recently opened screen. link passes a URL to the page's WebViewClient,
 * js calls a bridge method by name and argument count, and next takes the next activity the screen
 * started. link, js and clickButton idle the main looper after acting, so posted work has run
 * before the assertions. tearDown restores the static errCode, pay URLs and URLS.ERROR that the
 * tests change.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.common.Constant;
import com.NorreVel.entity.FriendBean;
import com.NorreVel.wxapi.WXPayEntryActivity;
import com.example.test_webview_demo.utils.X5WebView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** WorksecActivity: the page it opens, its link router, share sheet, pay result, log-out and JS bridges. */
@RunWith(RobolectricTestRunner.class)
public class WorksecActivityTest {

    private BackendServer server;
    private Context app;
    /**
     * Kept so the pay tests can pause and resume the same activity, which is how they bring the
     * user back from the pay screen.
     */
    private ActivityController<WorksecActivity> controller;
    private WorksecActivity activity;
    /**
     * The app's web view wrapper; getView on it gives the platform WebView shadowed in web.
     */
    private X5WebView x5;
    private ShadowWebView web;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        WorksecActivity.errCode = 2;
        Constant.PAYSUCURL = Constant.PAYFAILURL = "";
        URLS.ERROR = null;
    }

    private String page(String path) {
        return server.baseUrl() + path;
    }

    private void open(Intent intent) {
        // setClass points every intent at WorksecActivity, so only the extras decide the screen's
        // mode.
        controller = Robolectric.buildActivity(WorksecActivity.class, intent.setClass(app, WorksecActivity.class)).setup();
        activity = controller.get();
        x5 = activity.findViewById(R.id.web_work_sec);
        web = shadowOf((android.webkit.WebView) x5.getView());
    }

    private void open(String url) {
        open(new Intent().putExtra("url", url).putExtra("title", "t"));
    }

    /** The page opens a link. */
    private boolean link(String url) {
        // The return value tells whether the screen took over the link instead of letting the web
        // view load it.
        boolean handled = x5.getWebViewClient().shouldOverrideUrlLoading(x5, url);
        // Runs what the link posted, such as dialogs or activity starts, before the test checks
        // for them.
        ShadowLooper.idleMainLooper();
        return handled;
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String authid() {
        return SPUtil.getInstance().getAuthId(app);
    }

    private static void js(Object bridge, String name, Object... args) throws Exception {
        // Matches by name and parameter count only, so the first public method with that name and
        // count is called; if none matches, the test fails with the name.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.invoke(bridge, args);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(name);
    }

    private static void clickButton(Dialog dialog, String text) {
        // Only the two buttons of the app's own dialog layout are searched; any other text fails
        // the test with an AssertionError naming it.
        for (int id : new int[]{R.id.dialog_positive, R.id.dialog_negative}) {
            Button b = dialog.findViewById(id);
            if (text.equals(b.getText().toString())) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError(text);
    }

    @Test
    public void opensThePageSignedWithTheAuthidAndItsBridges() {
        String url = page("/zhuoyue/myWork?tid=301");
        open(url);
        // The stored authid is appended with &, because the page URL already has a query.
        assertEquals(url + "&authid=" + authid(), web.getLastLoadedUrl());
        for (String name : new String[]{"android", "app", "App1", "telmetec_app"}) {
            assertNotNull(name, web.getJavascriptInterface(name));
        }
        assertTrue(AppTestSupport.blocksMixedContent(x5));
        // A link with no query and the "work" pages load as given.
        open(new Intent().putExtra("url", page("/course")));
        assertEquals(page("/course"), web.getLastLoadedUrl());
        // With work set to 1, the URL loads exactly as given, even though it has a query.
        open(new Intent().putExtra("url", page("/a?b=1")).putExtra("work", 1));
        assertEquals(page("/a?b=1"), web.getLastLoadedUrl());
    }

    @Test
    public void silentReloginOffersANewerPublishedVersion() throws Exception {
        open(page("/zhuoyue/myWork?tid=301"));
        server.publishVersion("3.2.0", "修复会议室断线", 0);
        // The again message makes the app log in again silently; the newer version published just
        // before is then offered in an alert that shows its message.
        js(web.getJavascriptInterface("app"), "getJsAuthoritative", "{\"m\":\"again\"}");
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 10000);
        assertEquals("修复会议室断线", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void routesLinksToScreensOrLoadsThemInPlace() {
        open(page("/zhuoyue/myWork?tid=301"));
        // The files link is taken over and opens DataActivity.
        assertTrue(link(page("/files/index?tid=301")));
        assertEquals(DataActivity.class.getName(), next().getComponent().getClassName());
        link(page("/updatepassword"));
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
        // The image URL is carried after ///, and only that part is passed on as the url extra.
        link(page("/tool/img?x=///" + page("/img/a.png")));
        Intent img = next();
        assertEquals(ShowImgActivity.class.getName(), img.getComponent().getClassName());
        assertEquals(page("/img/a.png"), img.getStringExtra("url"));
        // Links that match no route are taken over and loaded in the same web view.
        assertTrue(link(page("/other/page?id=1")));
        assertEquals(page("/other/page?id=1"), web.getLastLoadedUrl());
        // Non-web schemes are handed on as an intent whose data is the same link.
        link("weixin://dl/chat");
        assertEquals("weixin://dl/chat", next().getDataString());

        link("tel:10086");
        // A tel link first asks in a dialog; only the call button starts the dialer with that
        // number.
        clickButton(ShadowDialog.getLatestDialog(), "呼叫");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // The file link's inner URL is decoded, so %20 becomes a space in the url extra; after
        // starting the file viewer the screen finishes.
        link(page("/pseudo/file?url=" + page("/files/a%20b.pdf")));
        Intent file = next();
        assertEquals(ShowfileActivity.class.getName(), file.getComponent().getClassName());
        assertEquals(page("/pseudo/file?url=" + page("/files/a b.pdf")), file.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }

    /** The device's phone book: its numbers, and the rows the app writes. */
    public static class Contacts extends ContentProvider {
        static final List<String> numbers = new ArrayList<>();
        static final List<ContentValues> written = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order, and always returns a single
         * NUMBER column with one row per seeded number.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String n : numbers) c.addRow(new Object[]{n});
            return c;
        }
        /**
         * Keeps a copy of each inserted row and answers with the URI plus the row's 1-based
         * position, so the first insert returns that URI with /1 appended.
         */
        @Override public synchronized Uri insert(Uri uri, ContentValues values) {
            written.add(new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(written.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactSyncAddsTheNumbersMissingOnTheDeviceAndReportsThem() throws Exception {
        // Registers Contacts under ContactsContract.AUTHORITY, so the app's contact queries and
        // inserts go to it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.numbers.clear();
        Contacts.written.clear();
        // The device already holds 13700000001, written with spaces; the sync must still treat
        // that number as present.
        Contacts.numbers.add("137 0000 0001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        open(new Intent().putExtra("url", page("/questionnaire/index?tid=301")).putExtra("quest", 1).putExtra("type", "questionnaire"));
        // The server's list of numbers still to add; the test polls it over HTTP for up to 20000
        // ms until the list comes back empty.
        String left = page("/questionnaire/getTestPhone?type=questionnaire&authid=" + authid());
        waitUntil(() -> { try (java.io.InputStream in = new URL(left).openStream()) {
            return new String(in.readAllBytes(), "UTF-8").contains("\"list\":[]");
        } catch (Exception e) { return false; } }, 20000);
        List<String> added = new ArrayList<>();
        // Flattens every written row into its given name and number, for the contains checks
        // below.
        for (ContentValues v : Contacts.written) {
            added.add(v.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            added.add(v.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        // The missing contact is added with APP in front of its name, and the number already on
        // the device is not written again.
        assertTrue(added.toString(), added.contains("APP黄丹") && added.contains("13700000002"));
        assertTrue(added.toString(), !added.contains("13700000001"));
    }

    @Test
    public void logOutLinkAsksThenClearsTheUserAndOpensLogIn() {
        open(page("/myuserinfo/set?uid=10001"));
        link(page("/myuserinfo/pseudo/loginout"));
        // Confirming the log-out dialog clears uid and tid, then opens log-in and finishes the
        // screen.
        clickButton(ShadowDialog.getLatestDialog(), "退出登录");
        assertEquals(0, SPUtil.getInstance().getUid(app));
        assertEquals(0, SPUtil.getInstance().getTid(app));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSheetCopiesTheShortLinkAndHandsThePageToWeChat() throws Exception {
        open(page("/tool/share?tid=301"));
        String shared = page("/article/9");
        // The share link carries title, shareurl, imgurl and context; once it is handled, the more
        // button is shown.
        link(page("/pseudo/share?title=春季新品&shareurl=" + shared + "&imgurl=" + page("/img/post-601-1.png") + "&context=补水"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_more).getVisibility());
        activity.findViewById(R.id.iv_more).performClick();
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_qq).getVisibility());
        sheet.findViewById(R.id.ll_py).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        Intent[] wx = new Intent[1];
        // The hand-off to WeChat is started through the application rather than the activity, so
        // the test polls the application's queue for up to 20000 ms.
        waitUntil(() -> (wx[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
        String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
        String prefix = "【星光团队】好内容分享给你：";
        // The copied text is the fixed prefix followed by a short link under /t/ on the backend.
        assertTrue(copied, copied.startsWith(prefix + server.baseUrl() + "/t/"));
        // handed to WeChat: a web page message whose link is the short link
        assertEquals("com.tencent.mm", wx[0].getComponent().getPackageName());
        // One of the WeChat intent's extras must equal the copied short link; all extra values are
        // scanned because the key is not pinned down here.
        assertTrue(wx[0].getExtras().keySet().stream()
                .anyMatch(k -> copied.substring(prefix.length()).equals(String.valueOf(wx[0].getExtras().get(k)))));
    }

    @Test
    public void weChatPayOpensTheSuccessPageAndMarksThePayWallPaid() {
        // With frist set to 1 the bottom button is shown and the back arrow is hidden.
        open(new Intent().putExtra("url", page("/pay/paymoney?tid=301&uid=10001")).putExtra("frist", 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.worksec_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.workseciv_back).getVisibility());
        link(page("/pseudo/paystudio?prepayid=wx1&sign=S1&partnerid=15&noncestr=n1&timestamp=1700000000"
                + "&pack=Sign=WXPay&successpayurl=" + page("/pay/ok?tid=301") + "&failpayurl=" + page("/pay/fail?tid=301")));
        // The success URL from the pay link is stored with the authid appended, for use once the
        // pay result arrives.
        assertEquals(page("/pay/ok?tid=301&authid=" + authid()), Constant.PAYSUCURL);

        payResult(0);
        // An errCode of 0 loads the stored success URL when the page resumes.
        assertEquals(Constant.PAYSUCURL, web.getLastLoadedUrl());
        // A successful pay sets frist to 1 and hides the button, and back then finishes the
        // screen.
        assertEquals(1, SPUtil.getInstance().getFrist(app));
        assertEquals(View.GONE, activity.findViewById(R.id.worksec_button).getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    /** WeChat answers the pay (WXPayEntryActivity) and the user is back on the page. */
    private void payResult(int errCode) {
        // The pay entry activity is only created, because onResp is called on it directly; it is
        // destroyed afterwards.
        ActivityController<WXPayEntryActivity> pay = Robolectric.buildActivity(WXPayEntryActivity.class).create();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = "app_data";
        pay.get().onResp(resp);
        pay.destroy();
        // Pausing and resuming the page is how the test brings the user back to it from the pay
        // screen.
        controller.pause().resume();
    }

    @Test
    public void failedPayShowsTheFailPageOnce() {
        open(new Intent().putExtra("url", page("/pay/paymoney?tid=301&uid=10001")).putExtra("mede", 1));
        link(page("/pseudo/paystudio?prepayid=wx2&sign=S2&partnerid=15&noncestr=n2&timestamp=1700000001"
                + "&pack=Sign=WXPay&successpayurl=" + page("/pay/ok?tid=301") + "&failpayurl=" + page("/pay/fail?tid=301")));
        // An errCode of -1 loads the fail URL with the authid appended, and the pay button stays
        // visible.
        payResult(-1);
        assertEquals(page("/pay/fail?tid=301&authid=" + authid()), web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.worksec_button).getVisibility());
        // the user goes on from the fail page, opens another screen and comes back: the page stays
        link(page("/pay/order?tid=301&uid=10001"));
        controller.pause().resume();
        assertEquals(page("/pay/order?tid=301&uid=10001"), web.getLastLoadedUrl());
    }

    @Test
    public void pageAskingForReAuthGetsANewAuthidOrSendsToLogIn() throws Exception {
        String url = page("/zhuoyue/myWork?tid=301");
        open(url);
        String old = authid();
        // Once the authid expires, the autologin message must get a new one and reload the page
        // with it.
        server.expireAuthid(old);
        js(web.getJavascriptInterface("app"), "getJsAuthoritative", "{\"m\":\"autologin\"}");
        waitUntil(() -> !authid().equals(old), 20000);
        // The page reload can come after the new authid is stored, so it has its own wait.
        waitUntil(() -> (url + "&authid=" + authid()).equals(web.getLastLoadedUrl()), 5000);
        assertEquals("欢迎回来，张晓明", ShadowToast.getTextOfLatestToast());

        // With the stored auth revoked as well, the autologin fails; the screen then finishes,
        // opens log-in and clears the uid.
        server.revokeAuth(SPUtil.getInstance().getAuth(app));
        js(web.getJavascriptInterface("app"), "getJsAuthoritative", "{\"m\":\"autologin\"}");
        waitUntil(() -> activity.isFinishing(), 20000);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, SPUtil.getInstance().getUid(app));
    }

    @Test
    public void pageAskingForReLogInOpensLogIn() throws Exception {
        open(page("/zhuoyue/myWork?tid=301"));
        js(web.getJavascriptInterface("app"), "getJsAuthoritative", "{\"m\":\"relogin\"}");
        // No wait is needed here: by the time js returns, having idled the main looper, log-in has
        // been started and the uid cleared.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, SPUtil.getInstance().getUid(app));
    }

    @Test
    public void pageButtonAndLocalQueryBridge() throws Exception {
        open(page("/information/index?tid=301"));
        Object android = web.getJavascriptInterface("android");
        TextView button = activity.findViewById(R.id.js_iv_more);
        // showRightTopButton takes the button text, an empty second argument and the script to run
        // on click.
        js(android, "showRightTopButton", "导入", "", "javascript:importAll()");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("导入", button.getText().toString());
        button.performClick();
        // Clicking the button evaluates the given script in the page.
        assertEquals("javascript:importAll()", web.getLastEvaluatedJavascript());
        js(android, "hideRightTopButton");
        assertEquals(View.GONE, button.getVisibility());

        // Runs the SQL with ? bound to 7; the rows come back as JSON to receiveAppQueryResult
        // followed by the given suffix, Count.
        js(android, "query", "select ? as n", "Count", new String[]{"7"});
        // The answer arrives some time after the call, so the test waits for the callback script.
        waitUntil(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("receiveAppQueryResult"), 10000);
        assertEquals("javascript:telmetec_js.receiveAppQueryResultCount([{\"n\":\"7\"}])", web.getLastEvaluatedJavascript());

        // a page off the server's whitelist gets no answer from the local database
        open("http://other.example/page");
        js(web.getJavascriptInterface("android"), "query", "select ? as n", "Count", new String[]{"7"});
        // Gives any answer 500 ms to arrive before asserting that none came.
        AppTestSupport.idleFor(500);
        assertEquals(null, web.getLastEvaluatedJavascript());
    }

    @Test
    public void productLinkOpensTheMaterialOfTheHour() throws Exception {
        open(page("/zhuoyue/myWork?tid=301"));
        link(page("/tool/products?tid=301"));
        Intent[] started = new Intent[1];
        // The product link starts its screen only after a wait, so the test polls for up to 20000
        // ms.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000);
        FriendBean bean = (FriendBean) started[0].getSerializableExtra("date");
        // The screen depends on the item's ismp4 flag: 0 opens the details screen and any other
        // value opens the video screen.
        Class<?> expected = bean.getObj().getIsmp4() == 0 ? FriendDetailsActivity.class : FriendVideoActivity.class;
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        assertTrue(SPUtil.getInstance().getShare(app));
    }

    @Test
    public void invitationModeShowsTheImageAndAnswersTheMeetingScreen() {
        // With metting set to 1, the screen shows the url as an invitation image and hides the web
        // view.
        open(new Intent().putExtra("url", page("/img/invite.png")).putExtra("metting", 1));
        assertEquals("邀请函", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, x5.getVisibility());
        activity.findViewById(R.id.tv_close).performClick();
        // Closing the invitation returns result code 1 and finishes the screen.
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        open(new Intent().putExtra("url", page("/pay/paymoney?tid=303")).putExtra("frist", 1));
        // On a page opened with frist set to 1, the bottom button opens log-in.
        activity.findViewById(R.id.worksec_button).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }
}
