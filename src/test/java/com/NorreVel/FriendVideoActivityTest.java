/*
 * Runs FriendVideoActivity under Robolectric against a backend that each test starts and stops.
 * Each test opens the screen through open, which puts a bean with a fixed title, name, text and
 * media URLs into the "fragment" extra. The tests then check what tapping share does: a scanned
 * gallery file, clipboard text and a started activity, or no started activity when the screen is
 * torn down first. The screen field keeps the controller so a test can drive the lifecycle after
 * open returns.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.NorreVel.utils.Data2Bean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import backend.BackendServer;

/** A video post (FriendVideoActivity) opened from a category list; its share saves the video and opens WeChat. */
@RunWith(RobolectricTestRunner.class)
public class FriendVideoActivityTest {

    private BackendServer server;
    /**
     * Set by open and used by the cancel test to pause, stop and destroy the same activity.
     */
    private ActivityController<FriendVideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The activity reads its post from the "fragment" extra, and setup runs it through create,
     * start and resume, so its views can be queried on return; mp4url is the only field that
     * changes between tests.
     */
    private FriendVideoActivity open(String mp4url) {
        Data2Bean.ObjBean.ListBean bean = new Data2Bean.ObjBean.ListBean();
        bean.setPname("新品");
        bean.setEname("李雪");
        bean.setProfiles("一分钟看懂新品用法。");
        bean.setIsmp4(true);
        bean.setMp4icon(server.baseUrl() + "/img/post-603-cover.png");
        bean.setMp4url(mp4url);
        // putExtra compiles for this bean only because ListBean is Serializable or Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendVideoActivity.class).putExtra("fragment", bean);
        screen = Robolectric.buildActivity(FriendVideoActivity.class, intent).setup();
        return screen.get();
    }

    @Test
    public void shareDownloadsTheVideoCopiesTheTextAndOpensWeChat() throws Exception {
        FriendVideoActivity activity = open(server.baseUrl() + "/media/post-603.mp4");
        assertEquals("新品", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("李雪", ((TextView) activity.findViewById(R.id.nickname)).getText().toString());
        // This post is expected to have its more control hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.more).getVisibility());

        activity.findViewById(R.id.share).performClick();
        // Share completes in the background, so the test polls with peek, which leaves the intent
        // queued, until the started component is the launcher class; 15000 is the limit passed to
        // waitUntil.
        AppTestSupport.waitUntil(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && next.getComponent() != null
                    && "com.tencent.mm.ui.LauncherUI".equals(next.getComponent().getClassName());
        }, 15000);
        // the saved video is handed to the media scanner for the gallery
        String saved = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        // A non-empty .mp4 shows the download finished before the scan, not only that a file was
        // created.
        assertTrue(saved.endsWith(".mp4") && new File(saved).length() > 0);
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Share copies the profile text, not the title, to the clipboard.
        assertEquals("一分钟看懂新品用法。", clip.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingBeforeTheDownloadEndsCancelsIt() throws Exception {
        FriendVideoActivity activity = open(server.baseUrl() + "/media/post-603.mp4");
        activity.findViewById(R.id.share).performClick();
        // Tears the activity down right after share, before the download can finish.
        screen.pause().stop().destroy();
        AppTestSupport.idleFor(2000);
        // After 2000 of idling, no activity has been started, so the destroyed screen launched
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
