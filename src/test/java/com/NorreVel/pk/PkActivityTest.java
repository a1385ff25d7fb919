/*
 * Opens PkActivity on a fixed address and drives the page's side of it: the JsToAndroid object
 * registered as android, and pay results delivered through WXPayEntryActivity. The resulting state
 * is read through the shadow web view. Bridge calls post their view changes to the main thread, so
 * each call is followed by idling the main looper before the views are read. setUp makes
 * unresolvable activities fail, as on a phone without WeChat, and that decides the share and pay
 * outcomes.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.NorreVel.wxapi.WXPayEntryActivity;
import com.example.test_webview_demo.utils.X5WebView;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


/** PkActivity: the page it opens, the `android` bridge (title button, close, right-top button, punch share) and the pay result. */
@RunWith(RobolectricTestRunner.class)
public class PkActivityTest {

    /**
     * Port 1 has no server; tests check requested addresses, not page content.
     */
    private static final String URL = "http://127.0.0.1:1/pk/index.html";

    private ActivityController<PkActivity> controller;
    private PkActivity activity;
    private ShadowWebView web;
    /**
     * Fetched from the shadow by its registered name, so tests call it as the page would.
     */
    private PkActivity.JsToAndroid bridge;

    @Before
    public void setUp() {
        // as on a phone without the WeChat app: WeChat's activities don't resolve
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The address arrives under the webViewUrl extra.
        Intent intent = new Intent().putExtra("webViewUrl", URL);
        controller = Robolectric.buildActivity(PkActivity.class, intent).setup();
        activity = controller.get();
        X5WebView x5 = activity.findViewById(R.id.pk_webview);
        web = shadowOf((android.webkit.WebView) x5.getView());
        bridge = (PkActivity.JsToAndroid) web.getJavascriptInterface("android");
    }

    @Test
    public void opensTheGivenPageWithBothBridges() {
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("telmetec_app") instanceof TelmeTec);
        // The page's web view must refuse mixed content.
        assertTrue(AppTestSupport.blocksMixedContent(activity.findViewById(R.id.pk_webview)));
        // The right-top button stays hidden until the page asks for it.
        assertEquals(View.GONE, activity.findViewById(R.id.js_iv_more).getVisibility());
    }

    @Test
    public void titleButtonOpensItsLinkAndHidesWithoutText() {
        TextView apply = activity.findViewById(R.id.pk_apply);
        // The arguments are text, link and an empty third value: non-empty text shows the button,
        // and a click loads the link.
        bridge.getTitle("立即报名", "http://127.0.0.1:1/pk/apply.html", "");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, apply.getVisibility());
        assertEquals("立即报名", apply.getText().toString());
        apply.performClick();
        assertEquals("http://127.0.0.1:1/pk/apply.html", web.getLastLoadedUrl());

        // Empty text hides the button again.
        bridge.getTitle("", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, apply.getVisibility());
    }

    @Test
    public void closeFinishesWhenThePageAsksOtherwiseReturnsToTheStartPage() {
        // The web view reports back history, yet close is expected to load the start address and
        // keep the activity open.
        web.setCanGoBack(true);
        bridge.getTitle("报名", "http://127.0.0.1:1/pk/other.html", "");
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.pk_apply).performClick();
        activity.findViewById(R.id.pk_close).performClick();
        assertEquals(URL, web.getLastLoadedUrl());
        assertTrue(!activity.isFinishing());

        // After the page calls setClose(true, true), close finishes the activity instead.
        bridge.setClose(true, true);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.pk_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rightTopButtonRunsThePagesScriptUntilHidden() {
        TextView more = activity.findViewById(R.id.js_iv_more);
        // The third value is the script a click evaluates; the second value is empty here.
        bridge.showRightTopButton("更多", "", "javascript:openMore()");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("更多", more.getText().toString());
        more.performClick();
        assertEquals("javascript:openMore()", web.getLastEvaluatedJavascript());

        bridge.hideRightTopButton();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, more.getVisibility());
    }

    @Test
    public void punchShareCopiesTheLinkAndReportsTheOutcomeOnReturn() {
        // Share type punch copies the link to the clipboard.
        bridge.share("t", "c", "http://127.0.0.1:1/pk/punch", "punch");
        ShadowLooper.idleMainLooper();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://127.0.0.1:1/pk/punch", cm.getPrimaryClip().getItemAt(0).getText().toString());
        // Pausing and resuming acts as the return from the share attempt; on resume the outcome
        // goes to the page's shareStatus.
        controller.pause().resume();
        // no WeChat app here, so the request is not sent
        assertEquals("javascript:shareStatus(false)", web.getLastEvaluatedJavascript());
    }

    @Test
    public void payResultFromWeChatReachesThePage() {
        // extData picks the page callback: app_pk goes to wxpay_callback and app_pk_append to
        // wxpay_append, with errCode 0 giving true and -2 giving false.
        pay(0, "app_pk");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:telmetec_js.wxpay_callback(true)", web.getLastEvaluatedJavascript());

        pay(-2, "app_pk_append");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:telmetec_js.wxpay_append(false)", web.getLastEvaluatedJavascript());
    }

    /**
     * Creates the WeChat pay entry activity, hands it a response and destroys it; idling the
     * looper lets its posted toast and script reach the page.
     */
    private void pay(int errCode, String extData) {
        ActivityController<WXPayEntryActivity> c = Robolectric.buildActivity(WXPayEntryActivity.class).create();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.extData = extData;
        c.get().onResp(resp);
        c.destroy();
        ShadowLooper.idleMainLooper();
    }
}
