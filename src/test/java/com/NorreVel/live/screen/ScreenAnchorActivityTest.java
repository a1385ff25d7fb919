/*
 * Drives a screen-share live from a web page's start call through to its end against a local
 * backend. open builds a plain activity, calls TelmeTec.startScreen on it, captures the intent
 * that call starts and launches ScreenAnchorActivity with it. The test then taps start and finish
 * and reads the backend's play record for id 9001.
 */
package com.NorreVel.live.screen;

import static com.NorreVel.AppTestSupport.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.NorreVel.AppTestSupport;
import com.NorreVel.R;
import com.NorreVel.pk.TelmeTec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Screen-share live, opened as a web page does through telmetec_app.startScreen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenAnchorActivityTest {

    private BackendServer server;
    private ActivityController<ScreenAnchorActivity> controller;
    private ScreenAnchorActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // Null only when a test never reached open, so there is no activity to take down; the
        // backend stops either way.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private void open(String rtmpUrl) {
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The third argument, 9001, is the play id the backend record is later looked up by.
        new TelmeTec(page, null).startScreen("7001", "5", "9001", rtmpUrl);
        Intent intent = shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(ScreenAnchorActivity.class, intent).setup();
        activity = controller.get();
    }

    private String state() {
        return ((TextView) activity.findViewById(R.id.screen_state)).getText().toString();
    }

    @Test
    public void startsAndEndsThePlay() throws Exception {
        open("rtmp://push.example/live/9001");
        activity.findViewById(R.id.screen_start).performClick();
        // The live begins after the click returns, so the test polls the state label for up to
        // 5000 ms.
        waitUntil(() -> state().startsWith("正在直播，开始于"), 5000);
        assertTrue(server.livePlay(9001).started > 0);
        activity.findViewById(R.id.screen_finish).performClick();
        waitUntil(() -> activity.isFinishing(), 5000);
        // A nonzero over stamp shows that finish reported the end to the backend.
        assertTrue(server.livePlay(9001).over > 0);
    }
}
