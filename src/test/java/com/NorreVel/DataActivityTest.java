/*
 * Robolectric tests of the resource library screen against a backend that is started, with
 * 13800000001 logged in, before every test. open() builds the screen and waits for the first page
 * of 10 items; rows() and name() read the list through its adapter, with the footer row left out.
 * The tests cover opening a row, paging by scrolling to the footer, switching to a child category,
 * sharing to a WeChat chat, checking and uploading a picked video, and the two outcomes of an
 * expired signature.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;

import backend.BackendServer;

/** The resource library: categories, paged list, opening, sharing and uploading an item. */
@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    private BackendServer server;
    /**
     * The application context, used for the clipboard, the cache files and SPUtil's stored login.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DataActivity open() throws Exception {
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
        // The first page holds 10 items, so the wait ends when the network load has filled the
        // list.
        waitUntil(() -> rows(activity) == 10, 10000);
        return activity;
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.data_listview);
    }

    /** Item rows, without the footer. */
    private static int rows(Activity activity) {
        // The adapter count includes the footer, so 11 entries mean 10 items.
        return list(activity).getAdapter().getCount() - 1;
    }

    private static String name(Activity activity, int position) {
        View row = list(activity).getAdapter().getView(position, null, list(activity));
        return ((TextView) row.findViewById(R.id.datalist_tv)).getText().toString();
    }

    /** Scrolls so the footer shows and lets the list come to rest, as the user's fling would. */
    private static void scrollToEnd(DataActivity activity) {
        ListView listView = list(activity);
        // Selecting the last position brings the footer into view. Idling lays it out, the IDLE
        // scroll state is what asks for the next page, and the 500 ms idle runs anything posted
        // after it.
        listView.setSelection(listView.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void opensTheDefaultCategoryAndARowOpensItsPage() throws Exception {
        DataActivity activity = open();
        assertEquals("活动方案", name(activity, 0));

        // A row tap opens the item's page: the content url carries the logged-in uid 10001 and tid
        // 301, together with the type, name and description of row 0.
        list(activity).performItemClick(null, 0, 0);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorksecActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://v.content-server.example/jinrubao/content?id=961&tp=1&uid=10001&tid=301", page.getStringExtra("url"));
        assertEquals(1, page.getIntExtra("data", 0));
        assertEquals("活动方案", page.getStringExtra("dataname"));
        assertEquals("四月促销活动方案", page.getStringExtra("datacontent"));
    }

    @Test
    public void aChildCategoryReplacesTheListAndPagingStopsAtTheLastPage() throws Exception {
        DataActivity activity = open();
        scrollToEnd(activity);
        // The second page brings only one more item (11 in all), so a further scroll to the end
        // finds no more and the footer says so.
        waitUntil(() -> rows(activity) == 11, 10000);
        assertEquals("产品手册2024", name(activity, 10));
        scrollToEnd(activity);
        TextView footer = list(activity).findViewById(R.id.match_tv);
        assertEquals("没有更多数据了...", footer.getText().toString());

        ExpandableListView groups = activity.findViewById(R.id.data_exlistview);
        // The expandable list counts flat positions: group 0's header is 0 and its children follow
        // at 1 and 2.
        groups.performItemClick(new View(activity), 2, 0);   // group 0, second child: 培训课件
        waitUntil(() -> rows(activity) == 1, 10000);
        assertEquals("新人培训课件", name(activity, 0));
    }

    @Test
    public void sharingToWeChatSendsTheShortLinkAndCopiesTheDescription() throws Exception {
        DataActivity activity = open();
        View row = list(activity).getAdapter().getView(0, null, list(activity));
        // Row 0's share button opens a sheet, and ll_py sends to a chat session (WXSceneSession).
        row.findViewById(R.id.datalist_fenxiang).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.ll_py).performClick();

        // The share goes out as an activity start whose extras use the WeChat SDK's bundle keys.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        Bundle sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals("活动方案", sent.getString("_wxobject_title"));
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
        HttpURLConnection link = (HttpURLConnection) new URL(sent.getString("_wxwebpageobject_webpageUrl")).openConnection();
        // The shared url is a short link; with redirects left off, its Location header must be the
        // full content url of the item.
        link.setInstanceFollowRedirects(false);
        assertEquals("https://v.content-server.example/jinrubao/content?id=961&tp=1&uid=10001&tid=301", link.getHeaderField("Location"));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The description reaches the clipboard asynchronously, so the test polls for it.
        waitUntil(() -> clipboard.getPrimaryClip() != null
                && "四月促销活动方案".contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText()), 10000);
    }

    @Test
    public void aPickedVideoIsCheckedThenUploaded() throws Exception {
        DataActivity activity = open();
        // The add button opens a popup, and its video option picks a video. The pick result is
        // then fed in directly with request code 102.
        activity.findViewById(R.id.data_imageadd).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xuanfu_video).performClick();
        File clip = new File(context.getCacheDir(), "clip");   // no extension
        new FileOutputStream(clip).close();
        // A file with no extension gives 上传失败, and the progress view avi is hidden again.
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> activity.findViewById(R.id.avi).getVisibility() == View.GONE, 5000);

        File avi = new File(context.getCacheDir(), "clip.avi");
        new FileOutputStream(avi).close();
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(avi)));
        // A file ending in .avi is refused before any upload: only mp4 is accepted.
        assertEquals("很抱歉，您只能上传mp4格式的视频", ShadowToast.getTextOfLatestToast());

        File mp4 = new File(context.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(mp4)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The media shadow reports 31000 ms for this path, just over the 30 s limit.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(31000, 0));
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
        assertEquals("您上传的视频超过30秒", ShadowToast.getTextOfLatestToast());

        // At 20000 ms the video passes and is uploaded, and the backend lists clip.mp4 under uid
        // 10001.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
        waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(server.libraryFiles().stream().anyMatch(f -> f.name.equals("clip.mp4") && f.uid == 10001));

        // With the backend stopped, the same valid video fails in the request itself, and the
        // progress view must still be hidden afterwards.
        server.stop();   // the upload request fails
        activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(mp4)));
        waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        waitUntil(() -> activity.findViewById(R.id.avi).getVisibility() == View.GONE, 5000);
    }

    @Test
    public void anExpiredSignatureLogsInAgainSilentlyOrSendsToLogIn() throws Exception {
        String authId = SPUtil.getInstance().getAuthId(context);
        // With only the authid expired, opening the library logs in again in the background: the
        // stored authid changes and the welcome toast shows.
        server.expireAuthid(authId);
        DataActivity activity = open();
        assertNotEquals(authId, SPUtil.getInstance().getAuthId(context));
        assertEquals("欢迎回来，张晓明", ShadowToast.getTextOfLatestToast());   // no update offered

        // With the authid expired and the stored auth revoked, the second login fails. The screen
        // finishes, shows the expiry toast and starts LoginActivity, and the stored uid is cleared
        // to 0.
        server.expireAuthid(SPUtil.getInstance().getAuthId(context));
        server.revokeAuth(SPUtil.getInstance().getAuth(context));
        DataActivity second = Robolectric.buildActivity(DataActivity.class).setup().get();
        waitUntil(second::isFinishing, 10000);
        assertEquals("您的账号安全签名已过期，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SPUtil.getInstance().getUid(context));
    }
}
