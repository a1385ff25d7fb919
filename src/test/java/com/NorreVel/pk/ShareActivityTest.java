/*
 * Opens ShareActivity with an image address on the local backend and taps share. The picture is
 * downloaded off the main thread, so each test polls either for the intent sent to WeChat or for
 * the failure toast. The second test then checks that back finishes the activity.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** ShareActivity as TelmeTec.startActivity("share", path) opens it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // ButterKnife's click debounce is static: let it re-arm before the next test
        ShadowLooper.idleMainLooper();
        server.stop();
    }

    private ShareActivity open(String path) {
        // The extra key iamgePath is the one TelmeTec's share route sets.
        return Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("iamgePath", path)).setup().get();
    }

    @Test
    public void shareSendsThePictureToWeChat() throws Exception {
        ShareActivity activity = open(server.baseUrl() + "/img/user-10001.png");
        activity.findViewById(R.id.share).performClick();
        // peek leaves the intent queued, so the next line can take it.
        AppTestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
        Intent toWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The scene extra must be the chat scene; -1 would mean it was not set.
        assertEquals(SendMessageToWX.Req.WXSceneSession, toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void aMissingPictureIsReportedAndBackCloses() throws Exception {
        ShareActivity activity = open(server.baseUrl() + "/no/such/picture.png");
        activity.findViewById(R.id.share).performClick();
        // An address the backend has no picture for ends in this toast rather than in a WeChat
        // intent.
        AppTestSupport.waitUntil(() -> "图片下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
