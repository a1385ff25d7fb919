/*
 * Opens ApplyActivity on a map page and feeds its web view client one link of each kind. It checks
 * which links become started intents, which load in place and which are dropped, then checks that
 * back finishes the activity.
 */
package com.NorreVel.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.NorreVel.R;
import com.example.test_webview_demo.utils.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** ApplyActivity: the map page and where its links go. */
@RunWith(RobolectricTestRunner.class)
public class ApplyActivityTest {

    @Test
    public void mapLinksOpenInAppsOrInPlaceAndBackCloses() {
        // Port 1 has no server, so only the requested address is checked, not page content.
        String url = "http://127.0.0.1:1/map/route.html";
        ApplyActivity activity = Robolectric.buildActivity(ApplyActivity.class, new Intent().putExtra("url", url)).setup().get();
        X5WebView x5 = activity.findViewById(R.id.pk_webview);
        // The X5 view is backed by a platform WebView here, which is what lets the shadow report
        // loaded addresses.
        ShadowWebView web = shadowOf((android.webkit.WebView) x5.getView());
        assertEquals(url, web.getLastLoadedUrl());

        // no map app installed: the route link is dropped
        assertTrue(x5.getWebViewClient().shouldOverrideUrlLoading(x5, "androidamap://route?sourceApplication=a&dlat=39.9"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A map web link is also swallowed: nothing starts and the loaded address stays the first
        // one.
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "https://ditu.amap.com/dir?from=a");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(url, web.getLastLoadedUrl());

        // An app package link leaves the web view as an ACTION_VIEW intent carrying the same
        // address.
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "http://mapdownload.autonavi.com/apps/amap.apk");
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://mapdownload.autonavi.com/apps/amap.apk", download.getDataString());

        // An ordinary http page link loads in the same web view.
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "http://127.0.0.1:1/map/next.html");
        assertEquals("http://127.0.0.1:1/map/next.html", web.getLastLoadedUrl());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
