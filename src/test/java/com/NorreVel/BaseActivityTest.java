/*
 * Checks server failover. After a log-in stores the server list and Wi-Fi reports validated
 * internet, each catchNet call on a fresh LoginActivity moves URLS to the next stored server and
 * starts MainActivity. When the list is used up it starts LoginActivity instead. tearDown resets
 * the static sApi index so a later test starts from the first server.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import backend.BackendServer;

/** Failover on Wi-Fi: with the internet reachable, catchNet moves to the next stored server. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        ReflectionHelpers.setStaticField(BaseActivity.class, "sApi", 0);
    }

    private String next(BaseActivity screen) throws Exception {
        // Assumes catchNet(1, null) makes the switch; next waits until a started activity is
        // recorded.
        screen.catchNet(1, null);
        AppTestSupport.waitUntil(() -> {
            // Moves the looper clock ahead 100 ms per check so delayed posts run as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(screen).peekNextStartedActivity() != null;
        }, 10000);
        // getNextStartedActivity removes the intent, so the second call sees only its own start.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void catchNetRotatesOverTheStoredServersAndWrapsToLogIn() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000001", "123456");   // its answer stores the server list
        AppTestSupport.wifiUp();
        // The same server under another address, so moving to the stored base URL shows up in HOST
        // and WEBHOST.
        URLS.HOST = URLS.WEBHOST = "http://localhost:" + server.port();
        URLS.setAddress();

        assertEquals(MainActivity.class.getName(), next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
        assertEquals(server.baseUrl(), URLS.HOST);
        assertEquals(server.baseUrl(), URLS.WEBHOST);
        assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }
}
