/*
 * Loads PkActivity on a backend page and calls the TelmeTec object the page sees as telmetec_app
 * directly, as page script would. Calls that start activities are checked through the intents they
 * queue, and database calls through direct queries on the shared DatabaseManager. WeChat-bound
 * calls are checked through the toasts and dialogs left when no WeChat activity resolves. State
 * that outlives a test, the DatabaseManager singleton and sticky EventBus events, is cleared in
 * tearDown.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.NorreVel.live.CameraActivity;
import com.NorreVel.live.screen.ScreenAnchorActivity;
import com.NorreVel.wxapi.WXEntryActivity;
import com.example.test_webview_demo.utils.X5WebView;
import com.telmetec.net.common.MessageEvent;
import com.telmetec.trtc.TRTCVideoRoomActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import backend.BackendServer;

/** The `telmetec_app` bridge as PkActivity's page calls it. */
@RunWith(RobolectricTestRunner.class)
public class TelmeTecTest {

    private PkActivity activity;
    private TelmeTec app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        resetDatabaseManager();
        // With activity checking on, intents to activities that nothing declares, such as
        // WeChat's, are not resolved.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat app
        server = AppTestSupport.startBackend();
        Intent intent = new Intent().putExtra("webViewUrl", server.baseUrl() + "/pk.html");
        activity = Robolectric.buildActivity(PkActivity.class, intent).setup().get();
        X5WebView x5 = activity.findViewById(R.id.pk_webview);
        // The same TelmeTec instance the page reaches under the name telmetec_app.
        app = (TelmeTec) shadowOf((android.webkit.WebView) x5.getView()).getJavascriptInterface("telmetec_app");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // wxLogin's test leaves a sticky MessageEvent on the default bus, which would otherwise
        // still be there in the next test.
        EventBus.getDefault().removeAllStickyEvents();
        resetDatabaseManager();
    }

    private static void resetDatabaseManager() throws Exception {
        Field f = DatabaseManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private Intent next() {
        // Takes the intent off the queue, so consecutive calls read the started activities in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startActivityOpensAPkPageOrTheShareScreen() {
        // The first argument picks the target: pk opens PkActivity with the path as its
        // webViewUrl, and share opens ShareActivity with it as iamgePath.
        app.startActivity("pk", "http://127.0.0.1:1/pk/2.html");
        Intent pk = next();
        assertEquals(PkActivity.class.getName(), pk.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/pk/2.html", pk.getStringExtra("webViewUrl"));

        app.startActivity("share", "http://127.0.0.1:1/img/a.png");
        Intent share = next();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/img/a.png", share.getStringExtra("iamgePath"));
    }

    @Test
    public void pageLearnsTheLoggedInUserAndServers() throws Exception {
        JSONObject login = AppTestSupport.logIn("13800000001", "123456");
        // The authid handed to the page is non-empty and appears in the login answer.
        assertFalse(app.getAuthId().isEmpty());
        assertTrue(login.toString().contains(app.getAuthId()));
        JSONObject v = new JSONObject(app.getAppVersion());
        // These values come from the login above: user 10001, tid 301 and the same phone.
        assertEquals("10001", v.getString("uid"));
        assertEquals("301", v.getString("tid"));
        assertEquals("13800000001", v.getString("phone"));
        // Both server addresses point at the local backend.
        assertEquals(server.baseUrl(), v.getString("apiUrl"));
        assertEquals(server.baseUrl(), v.getString("webUrl"));
    }

    @Test
    public void pageSqlChangesTheLocalDatabaseAndErrorsComeBack() {
        // An empty string means the statement ran; a failure returns the database's message
        // instead, which names the missing table.
        assertEquals("", app.insert("insert into communication_record (id, remark_content) values (1, '初访')"));
        assertEquals("", app.update("update communication_record set remark_content = '回访' where id = 1"));
        assertEquals("回访", cell("select remark_content from communication_record where id = 1"));
        assertEquals("", app.delete("delete from communication_record where id = 1"));
        assertEquals(0, count("communication_record"));
        assertTrue(app.insert("insert into no_such_table values (1)").contains("no_such_table"));
        // A failed statement leaves the bridge usable: the next insert still succeeds.
        assertEquals("", app.insert("insert into communication_record (id) values (2)"));
        assertEquals(1, count("communication_record"));
    }

    @Test
    public void updateAndInsertUpsertsCustomersById() {
        // Rows are keyed by id, so two new ids insert two rows.
        assertTrue(app.updateAndInsert("[{\"id\":5,\"name\":\"张三\",\"phone\":\"null\",\"status\":1},"
                + "{\"id\":6,\"name\":\"李四\"}]"));
        // A repeated id updates that row, so the count stays 2 while the name and phone change.
        assertTrue(app.updateAndInsert("[{\"id\":5,\"name\":\"张三丰\",\"phone\":\"13900000000\"}]"));
        assertEquals(2, count("potential_user"));
        assertEquals("张三丰", cell("select name from potential_user where id = 5"));
        assertEquals("13900000000", cell("select phone from potential_user where id = 5"));
        // The string "null" is stored as an empty phone.
        assertTrue(app.updateAndInsert("[{\"id\":7,\"phone\":\"null\"}]"));
        assertEquals("", cell("select phone from potential_user where id = 7"));
        // Input that is not JSON returns false rather than throwing.
        assertFalse(app.updateAndInsert("not json"));
    }

    /**
     * Each query opens and closes through the manager, with the close in finally, so the pair
     * holds even when the query fails; null means no row.
     */
    private String cell(String sql) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    private int count(String table) {
        // count(*) always yields one row, so cell returns a number here.
        return Integer.parseInt(cell("select count(*) from " + table));
    }

    @Test
    public void liveAndRoomPagesGetThePagesValues() throws Exception {
        AppTestSupport.logIn("13800000001", "123456");
        // The third id, 13, becomes live_channel_play_id, and the last value becomes dateString.
        app.startVideoing("rtmp://live/1", "http://h/1.png", "11", "12", "13", "http://post", "2026-12-17");
        Intent cam = next();
        assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
        assertEquals("rtmp://live/1", cam.getStringExtra("url"));
        assertEquals("13", cam.getStringExtra("live_channel_play_id"));
        assertEquals("2026-12-17", cam.getStringExtra("dateString"));

        // startScreen passes its own third id and RTMP address on in the same way.
        app.startScreen("11", "12", "13", "rtmp://live/2");
        Intent screen = next();
        assertEquals(ScreenAnchorActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("rtmp://live/2", screen.getStringExtra("rtmpUrl"));
        assertEquals("13", screen.getStringExtra("live_channel_play_id"));

        // Role 20 passes through unchanged, and tid 301 comes from the logged-in user rather than
        // from the call.
        app.startTRTC(88, "u1", "sig", "http://h/2.png", 20, "主播");
        Intent anchor = next();
        assertEquals(TRTCVideoRoomActivity.class.getName(), anchor.getComponent().getClassName());
        assertEquals(88, anchor.getIntExtra("room_id", 0));
        assertEquals(20, anchor.getIntExtra("role", 0));
        assertEquals(301, anchor.getIntExtra("tid", 0));
        assertEquals("http://h/2.png", anchor.getStringExtra("head_iocn"));
        // Role 3 is sent on as 21.
        app.startTRTC(88, "u2", "sig", "", 3, "观众");
        assertEquals(21, next().getIntExtra("role", 0));
    }

    @Test
    public void shareSheetSendsToWeChatAndSaysWhenItCannot() throws Exception {
        // Without a picture the sheet opens at once; tapping ll_py hides it before the send is
        // refused.
        app.share("http://127.0.0.1:1/a", "标题", null, "描述", "webpage");
        ShadowLooper.idleMainLooper();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_py).performClick();
        assertFalse(sheet.isShowing());
        // no WeChat app here: sendReq refuses
        assertEquals("分享操作失败", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With a picture address the image is downloaded first, so the failure toast arrives later
        // and is polled for.
        app.share("http://127.0.0.1:1/a", "标题", server.baseUrl() + "/img/user-10001.png", "描述", "webpage", 0);
        AppTestSupport.waitUntil(() -> "分享操作失败".equals(ShadowToast.getTextOfLatestToast()), 10000);

        ShadowToast.reset();
        // A picture the backend lacks stops the share at the download.
        app.share("http://127.0.0.1:1/a", "标题", server.baseUrl() + "/no/such/picture.png", "描述", "webpage", 1);
        AppTestSupport.waitUntil(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void downVideoSavesTheVideoForTheGalleryThenLooksForWeChat() throws Exception {
        app.downVideo(server.baseUrl() + "/media/post-603.mp4", "post-603");
        // The dialog appears only after the download, and by then the file has been saved and
        // handed to the media scanner.
        AppTestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 15000);
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // The file is named after the second argument and must not be empty.
        assertTrue(saved.endsWith("/DCIM/Camera/post-603.mp4") && new File(saved).length() > 0);
    }

    @Test
    public void payWithBadParametersSaysSo() {
        // Parameters holding only a sign are rejected with a toast.
        app.wxpay("{\"sign\":\"s\"}", "app_pk");
        ShadowLooper.idleMainLooper();
        assertEquals("支付参数出错，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyDescPutsTheTextOnTheClipboard() {
        app.copyDesc("今日文案");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今日文案", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void wxLoginAsksWeChatAndTheCodeComesBackAsAStickyEvent() {
        app.wxLogin();
        ShadowLooper.idleMainLooper();
        // wxLogin shows a dialog fragment tagged login, whose submit button asks WeChat to sign
        // in.
        WxLoginDialog dialog = (WxLoginDialog) activity.getSupportFragmentManager().findFragmentByTag("login");
        dialog.getView().findViewById(R.id.sumit).performClick();
        ShadowLooper.idleMainLooper();
        // Without WeChat the request fails, the user is told, and the dialog is dismissed.
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("login") == null);

        // The code returns through WXEntryActivity. A successful auth response is posted as a
        // sticky MessageEvent of type 3 carrying the code, so a screen that subscribes later still
        // receives it.
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class).create();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        c.get().onResp(resp);
        MessageEvent event = EventBus.getDefault().getStickyEvent(MessageEvent.class);
        assertEquals(3, event.getType());
        assertEquals("wx-code-1", event.getExtdata());
    }
}
