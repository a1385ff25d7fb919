/*
 * Drives CameraActivity, the anchor's live camera screen, under Robolectric against a local
 * backend that is started and logged in before each test. open() launches the screen the way a
 * page would: it calls TelmeTec.startVideoing on a plain activity, then builds CameraActivity from
 * the intent that call started, optionally granting camera and microphone permissions first. Most
 * tests then press the start button and wait for the fan count, which marks the live as running.
 * After that they act on buttons, dialogs or backend events and read the results back through view
 * text, toasts and server.livePlay(PLAY). tearDown winds the activity down before stopping the
 * server.
 */
package com.NorreVel.live;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.NorreVel.pk.TelmeTec;
import com.NorreVel.wxapi.WXPayEntryActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The anchor's camera live screen, opened as a web page does through telmetec_app.startVideoing. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    /**
     * PLAY is the play id passed to startVideoing and the key into the backend's live state; the
     * red-paper test expects it back as play_id.
     */
    private static final long PLAY = 9001;
    private BackendServer server;
    private ActivityController<CameraActivity> controller;
    private CameraActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // This runs only when open() ran; taking the activity through pause, stop and destroy
            // runs its shutdown callbacks while the backend is still up.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private void open(String endTime, boolean granted) {
        if (granted) {
            // Permissions are granted before the activity is built; the denial test skips this and
            // feeds a denial by hand instead.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The third argument, 7001, is the uid that the red-paper URL and the turntable record are
        // expected to carry, and PLAY is passed as text.
        new TelmeTec(page, null).startVideoing("rtmp://push.example/live/9001", "", "7001", "5", String.valueOf(PLAY), "", endTime);
        // The intent is taken back from the helper page and used to build the real CameraActivity,
        // so it carries the same extras the web bridge would set.
        Intent intent = shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        activity = controller.get();
    }

    private void startLive() throws InterruptedException {
        activity.findViewById(R.id.startlive).performClick();
        // The fan count appearing signals that the start went through and the backend's live data
        // was read; the test waits for up to 5 seconds.
        waitUntil(() -> "粉丝128".equals(text(R.id.fans)), 5000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> chatRows() {
        ListView list = activity.findViewById(R.id.im_msg_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so rows can be
            // read even though the ListView is never laid out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(texts(row));
        }
        return rows;
    }

    /**
     * Flattens a view tree depth-first into one string: a TextView gives its own text, and a
     * ViewGroup joins its children's texts, each followed by a space. Any other view gives an
     * empty string, so a row holding a name view and a message view reads "name message ".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) b.append(texts(g.getChildAt(i))).append(' ');
        }
        return b.toString();
    }

    @Test
    public void startPushTellsServerAndShowsPresenter() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        assertEquals(View.GONE, activity.findViewById(R.id.startlive).getVisibility());
        assertTrue(server.livePlay(PLAY).started > 0);
        assertTrue(AppTestSupport.blocksMixedContent(activity.findViewById(R.id.webView)));
        waitUntil(() -> !"00:00:00".equals(text(R.id.anchor_tv_broadcasting_time)), 5000);
    }

    @Test
    public void badPushAddressIsRetriedAFewTimesThenLeftToTheStartButton() {
        open("2099-01-01 00:00:00", true);
        // The private push address is swapped for one with a different scheme so that pushing
        // fails.
        ReflectionHelpers.setField(activity, "rmptUrl", "http://push.example/live/9001");
        activity.findViewById(R.id.startlive).performClick();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Main-looper tasks are run one at a time, up to 200. A retry loop that kept posting would
        // leave the looper busy and fail the idle assert, and the start button must be visible
        // again afterwards.
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startlive).getVisibility());
    }

    @Test
    public void deniedPermissionLeavesPreviewOff() {
        open("2099-01-01 00:00:00", false);
        // The permission result for request code 100 is fed in directly as a denial.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("获取权限失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncShowsViewersPostsAndOrdersOnce() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        // These are server-side events that the activity's polling is expected to pick up. The
        // reward of 20.0 shows as 20.00 in the header. The goods order of quantity 2 counts as 2
        // items sold but as 1 order.
        server.liveJoin(PLAY, "小王");
        server.livePost(PLAY, 8001, "小李", "你好主播");
        server.liveOrder(PLAY, "小张", "火箭", 20.0, "LIVE_VIDEO_REWARD", 1);
        server.liveOrder(PLAY, "小赵", "面霜", 159.0, "LIVE_GOODS", 2);
        waitUntil(() -> text(R.id.anchor_tv_member_counts).equals("在看1 在线1")
                && text(R.id.reward_people).equals("打赏:1人"), 15000);
        assertEquals("赏金:20.00元", text(R.id.reward_money));
        assertEquals("销量:2件", text(R.id.pay_number));
        assertEquals("下单:1单", text(R.id.pay_people));
        assertEquals("小张", text(R.id.first));
        // the reward ranking
        activity.findViewById(R.id.reward_layout).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The bottom sheet is not laid out on its own, so it is measured and laid out at a fixed
        // 1000 by 1500. The looper is then idled so adapter updates land, and the recycler is laid
        // out again to bind its rows.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        sheet.layout(0, 0, 1000, 1500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView ranking = sheet.findViewById(com.telmetec.trtc.R.id.list_recycler);
        ranking.measure(0, 0);
        ranking.layout(0, 0, 1000, 1000);
        // The message argument prints the flattened text on failure; the ranking shows the amount
        // with one decimal, unlike the header's two.
        assertTrue(texts(ranking), texts(ranking).contains("小张") && texts(ranking).contains("20.0元"));
        // both polls (every 2 s and every 5 s) read the same post: it is listed once
        AppTestSupport.idleFor(5500);
        List<String> rows = chatRows();
        int posts = 0, joins = 0;
        for (String row : rows) {
            posts += row.contains("你好主播") ? 1 : 0;
            joins += row.contains("小王") && row.contains("进入房间") ? 1 : 0;
        }
        assertEquals(rows.toString(), 1, posts);
        assertEquals(rows.toString(), 1, joins);
    }

    @Test
    public void muteAsksForTheTappedSender() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        server.livePost(PLAY, 8001, "小李", "第一条");
        server.livePost(PLAY, 8002, "小周", "第二条");
        ListView list = activity.findViewById(R.id.im_msg_listview);
        waitUntil(() -> list.getAdapter().getCount() >= 2, 8000);
        // Tapping row 0 and cancelling, then tapping row 1, expects the same dialog object to be
        // reused with its message changed to the second sender.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.performItemClick(null, 1, 1);
        assertEquals("需要将小周禁言吗", shadowOf(dialog).getMessage().toString());
        // Confirming mutes the second sender, uid 8002, through the backend.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "添加黑名单成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        // the muted sender's posts no longer reach the anchor; the other's do
        server.livePost(PLAY, 8002, "小周", "被禁言的话");
        server.livePost(PLAY, 8001, "小李", "还能说话");
        // Waiting for the allowed post first gives the poll time to read both new posts, so the
        // absence check that follows means something.
        waitUntil(() -> chatRows().toString().contains("还能说话"), 8000);
        assertFalse(chatRows().toString().contains("被禁言的话"));
    }

    @Test
    public void goodsGoOffAndOnSale() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        activity.findViewById(R.id.shopcard).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView goods = sheet.findViewById(com.telmetec.trtc.R.id.recycler_reward);
        // Measuring with unspecified specs and then laying out creates the child views, so
        // getChildAt(0) exists.
        goods.measure(0, 0);
        goods.layout(0, 0, 1000, 2000);
        TextView first = goods.getChildAt(0).findViewById(com.telmetec.trtc.R.id.goods_btn);
        // The first good starts on sale, so its button offers to take it off; tapping it must
        // clear isshow on the server.
        assertEquals("下架", first.getText().toString());
        first.performClick();
        waitUntil(() -> "下架成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(server.livePlay(PLAY).goods.get(0).isshow);
    }

    @Test
    public void turntableClearImageAndEndLive() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        // This confirm dialog is the androidx AlertDialog, unlike the platform dialogs used
        // elsewhere, so the cast differs.
        activity.findViewById(R.id.startGame).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("抽奖转盘将在"), 5000);
        // Starting the turntable is expected to store exactly one record on the server, carrying
        // the anchor's uid 7001.
        assertEquals(1, server.livePlay(PLAY).redPapers.size());
        assertEquals("7001", String.valueOf(server.livePlay(PLAY).redPapers.get(0).get("uid")));

        activity.findViewById(R.id.clear).performClick();
        waitUntil(() -> "正在清屏，请等待...".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(server.livePlay(PLAY).clearedAt > 0);
        // Once the clear is done the button must be enabled again.
        assertTrue(activity.findViewById(R.id.clear).isEnabled());

        // Ending the live needs the confirm dialog; after it the server must record an end time.
        activity.findViewById(R.id.finish).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.isFinishing(), 5000);
        assertTrue(server.livePlay(PLAY).over > 0);
    }

    @Test
    public void albumImageIsUploadedAndShownAsOverlay() throws Exception {
        open("2099-01-01 00:00:00", true);
        startLive();
        activity.findViewById(R.id.upImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.telmetec.trtc.R.id.btn_dialog_album).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small real JPEG is written so the upload path gets decodable content.
        File image = new File(activity.getCacheDir(), "overlay.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult replays the picker's answer as if the album returned this file's Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitUntil(() -> "上传图片成功".equals(ShadowToast.getTextOfLatestToast()), 8000);
        assertTrue(server.livePlay(PLAY).background != null);
        waitUntil(() -> activity.findViewById(R.id.user_up_image).getVisibility() == View.VISIBLE, 8000);

        // a photo taken with the camera goes up the same way
        activity.findViewById(R.id.upImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.telmetec.trtc.R.id.btn_dialog_camera).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera intent points at a FileProvider Uri with the app's authority. The test writes
        // the photo at the external-cache file named by the Uri's last segment, where the activity
        // is expected to read it.
        assertEquals("com.NorreVel.fileprovider", output.getAuthority());
        File photo = new File(activity.getExternalCacheDir(), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The current background is kept so the wait below can tell when the second upload
        // replaced it.
        String before = server.livePlay(PLAY).background;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitUntil(() -> !before.equals(server.livePlay(PLAY).background), 8000);

        // a picked file that is gone is refused
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "gone.jpg"))));
        assertEquals("选择图片失败，请换一张重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostNetworkStopsThePushAndItsReturnResumesIt() throws Exception {
        open("2099-01-01 00:00:00", true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startlive).getVisibility());
        startLive();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // Clearing the active network and broadcasting CONNECTIVITY_ACTION simulates losing the
        // connection; restoring the saved info and broadcasting again is expected to restart the
        // push.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "当前网络无连接，停止推流".equals(ShadowToast.getTextOfLatestToast()), 2000);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> "开始直播成功".equals(ShadowToast.getTextOfLatestToast()), 2000);
    }

    @Test
    public void redPaperPageOpensAndClosesOnThePayResult() {
        open("2099-01-01 00:00:00", true);
        activity.findViewById(R.id.sendredpager).performClick();
        WebView web = activity.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The red-paper page URL must end with the uid, tid and play id query.
        assertTrue(url, url.endsWith("?uid=7001&tid=301&play_id=9001"));
        assertTrue(shadowOf(web).getJavascriptInterface("telmetec_app") instanceof TelmeTec);
        View frame = activity.findViewById(R.id.trtc_webview_frame);
        // onPageFinished is called by hand because the shadow web view loads nothing; the frame is
        // expected to become visible only then.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, frame.getVisibility());

        // WeChat answers the reward payment through its callback screen
        ActivityController<WXPayEntryActivity> wx = Robolectric.buildActivity(WXPayEntryActivity.class).create();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.extData = "app_reward";
        wx.get().onResp(resp);
        wx.destroy();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, frame.getVisibility());
    }

    @Test
    public void reachingTheEndTimeClosesTheLive() throws Exception {
        // An end time already past makes the end-time check fire soon after the start; confirming
        // its dialog must finish the activity.
        open("2000-01-01 00:00:00", true);
        startLive();
        waitUntil(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing(), 5000);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("当前直播到结束时间了。退出直播", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> activity.isFinishing(), 2000);
    }
}
