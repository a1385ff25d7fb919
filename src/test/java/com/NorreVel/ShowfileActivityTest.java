/*
 * Tests the PDF viewer. open() builds the link WorksecActivity would pass for a /pseudo/file page
 * and starts ShowfileActivity with it. The first test waits for the more button to appear and
 * checks the title and status. It then checks that the cached copy matches the served bytes and
 * that sharing to the timeline carries the link and description. The second test checks the toast
 * for a file the backend does not have.
 */
package com.NorreVel;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

/** Opening a library PDF from a page link: download, cache, show, share. */
@RunWith(RobolectricTestRunner.class)
public class ShowfileActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Started as WorksecActivity starts it for a /pseudo/file link (already URL-decoded). */
    private ShowfileActivity open(String shareUrl) {
        // The fields follow one another marked only by their lukun keys, with no & between them,
        // as in the decoded link.
        String link = URLS.HOST + "/pseudo/file?lukuntitle=产品手册2024lukunshareurl=" + shareUrl
                + "lukunimgurl=" + URLS.HOST + "/img/file-951.pnglukuncontext=全系列产品成分与用法说明";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowfileActivity.class).putExtra("url", link);
        return Robolectric.buildActivity(ShowfileActivity.class, intent).setup().get();
    }

    @Test
    public void downloadsCachesAndSharesThePdf() throws Exception {
        String pdf = URLS.HOST + "/doc/951.pdf";
        ShowfileActivity activity = open(pdf);
        View more = activity.findViewById(R.id.iv_more);
        // The more button becomes visible only after the download, so it is used as the signal
        // that the file is ready.
        waitUntil(() -> more.getVisibility() == View.VISIBLE, 10000);

        assertEquals("产品手册2024", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("已完成", ((TextView) activity.findViewById(R.id.tv_gname)).getText().toString());
        try (InputStream served = new URL(pdf).openStream()) {
            // The cached copy is kept under external storage as yingjiapdf/<id>.pdf. Here 951.pdf
            // must equal the bytes the backend serves.
            byte[] cached = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "yingjiapdf/951.pdf").toPath());
            assertArrayEquals(readAll(served), cached);
        }

        more.performClick();
        // The share menu is a popup window. ll_pyq is the timeline target.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_pyq).performClick();
        // The share request leaves as an activity start whose extras carry the message fields
        // under these keys.
        Bundle sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getExtras();
        assertEquals(pdf, sent.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("全系列产品成分与用法说明", sent.getString("_wxobject_description"));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void aMissingFileIsReported() throws Exception {
        // The backend has no file 404.pdf, so the download fails and the screen reports it with a
        // toast.
        open(URLS.HOST + "/doc/404.pdf");
        waitUntil(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
