/*
 * Checks VideoActivity's course page and its full-screen video in a single test. The page must
 * load the url extra with the telmetec_app bridge and block mixed content. Showing a custom view
 * attaches it and makes the window landscape and full screen. Back first leaves full screen and
 * only a second back closes the screen. Calling the android bridge's isPortrait(true) makes a
 * later full-screen view leave the requested orientation as it is.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** VideoActivity: the course page and its full-screen video. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * The shadow WebView only records the URLs it is given, so nothing needs to listen on this
     * address.
     */
    private static final String URL = "http://127.0.0.1:1/course?uid=10001&tid=301";

    @Test
    public void fullScreenVideoTurnsLandscapeAndBackLeavesItThenThePage() throws Exception {
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, new Intent().putExtra("url", URL)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        assertEquals(URL, web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("telmetec_app"));
        assertTrue(AppTestSupport.blocksMixedContent(activity.findViewById(R.id.webview)));

        View video = new View(activity);
        boolean[] hidden = new boolean[1];
        // The callback records that the activity asked for the custom view to be hidden.
        web.getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        assertNotNull(video.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // The first back leaves full screen: the hide callback runs, the orientation returns to
        // portrait and the activity stays open.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        // a page that asked for portrait keeps its orientation in full screen
        Object android = web.getJavascriptInterface("android");
        // Calls the bridge method as the page's script would, with true for portrait.
        android.getClass().getMethod("isPortrait", boolean.class).invoke(android, true);
        // Resetting to unspecified first means the next assertion shows that the full-screen step
        // did not touch the orientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        web.getWebChromeClient().onShowCustomView(new View(activity), () -> { });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        // This back only leaves the second full-screen view; the next one is what finishes the
        // activity.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
