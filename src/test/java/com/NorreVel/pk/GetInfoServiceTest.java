/*
 * Starts GetInfoService the way the welcome screen does, with user 10001 logged in and three
 * messages queued on the local backend. The service fetches the messages and posts notifications.
 * The test waits for ids 1 and 2, reads their title, text and the intent each opens, and finally
 * counts notifications to prove the other user's message was left out.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.NorreVel.AppTestSupport;
import com.NorreVel.WorksecActivity;
import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import backend.BackendServer;

/** GetInfoService as WelcomActivity starts it: the server's messages become notifications that open WorksecActivity. */
@RunWith(RobolectricTestRunner.class)
public class GetInfoServiceTest {

    private BackendServer server;
    private ServiceController<GetInfoService> service;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        // The login decides whose messages are fetched and supplies the uid, tid and authid that
        // end up in the opened address.
        AppTestSupport.logIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        service.destroy();
        server.stop();
    }

    @Test
    public void messagesBecomeNotificationsThatOpenTheHousekeeperPage() throws Exception {
        server.pushMessage(10001, "shore", "新客户", "张三 已登记");
        server.pushMessage(10001, "test", "测评提醒", "李四 完成测评");
        // Queued for user 10002, so it must not become a notification.
        server.pushMessage(10002, "shore", "别人的", "不该出现");
        Context app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(GetInfoService.class, new Intent(app, GetInfoService.class))
                .create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Fetching runs off the main thread, so the test polls for up to 20000 ms.
        AppTestSupport.waitUntil(() -> nm.getNotification(1) != null && nm.getNotification(2) != null, 20000);

        Notification shore = nm.getNotification(1);
        assertEquals("新客户", shore.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("张三 已登记", shore.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The pending intent's saved intent is what a tap on the notification would start.
        Intent open = shadowOf(shore.contentIntent).getSavedIntent();
        assertEquals(WorksecActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra("url");
        assertTrue(url, url.startsWith(URLS.HOUSEKEEPER + "?uid=10001&tid=301&authid="));
        // The message type, here shore, becomes the last query parameter.
        assertTrue(url, url.endsWith("&type=shore"));

        Notification test = nm.getNotification(2);
        assertEquals("测评提醒", test.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(test.contentIntent).getSavedIntent().getStringExtra("url").endsWith("&type=test"));
        // Two notifications means the message for 10002 was dropped.
        assertEquals(2, nm.size());
    }
}
