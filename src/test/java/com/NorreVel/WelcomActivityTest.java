/*
 * Tests WelcomActivity's start-up against a local BackendServer, with every permission the app
 * requests granted in setUp. start builds the screen and waits up to 10000 ms for it to start an
 * activity, because the version answer arrives from the server asynchronously. The tests then take
 * the started intents from the shadow in the order they were started. The welcom field is set
 * either by start or by the test itself, and the assertions read it.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

/** Start-up: GET_VERSION picks the hosts, then log-in (no uid) or the main screen (logged in). */
@RunWith(RobolectricTestRunner.class)
public class WelcomActivityTest {

    private BackendServer server;

    /**
     * Every permission requested in the manifest, read with GET_PERMISSIONS and granted up front;
     * the permission test denies RECORD_AUDIO again.
     */
    private String[] permissions;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        Application app = RuntimeEnvironment.getApplication();
        permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS)
                .requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity welcom;

    private ShadowActivity start() throws Exception {
        welcom = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(welcom);
        // peek leaves the intent in the queue, so the test can still take it with
        // getNextStartedActivity.
        AppTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow;
    }

    @Test
    public void withoutUidHostsComeFromTheVersionAnswerAndLoginIsAskedForAResult() throws Exception {
        // Stale hosts are set first, so the test can see the version answer overwrite them.
        // setAddress rebuilds URLs derived from them, such as GETISNOW.
        URLS.HOST = "stale.example:1";
        URLS.WEBHOST = "stale.example:2";
        URLS.setAddress();
        ShadowActivity welcom = start();
        assertEquals(server.baseUrl(), URLS.HOST);
        assertEquals(server.baseUrl(), URLS.WEBHOST);
        assertTrue(URLS.GETISNOW.startsWith(server.baseUrl() + "/"));
        // The first started activity is taken and ignored; the log-in request comes after it, as a
        // start for a result.
        welcom.getNextStartedActivity();
        ShadowActivity.IntentForResult login = welcom.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Request code 100 is what the results delivered below are matched against.
        assertEquals(100, login.requestCode);

        // A cancelled log-in goes nowhere; a completed one goes on to the main screen.
        welcom.receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        // A cancelled log-in starts nothing, so the queue stays empty.
        assertNull(welcom.peekNextStartedActivity());
        welcom.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), welcom.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInGoesToTheMainScreen() throws Exception {
        AppTestSupport.logIn("13800000001", "123456");
        Intent next = start().getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // When a user is already logged in, start-up goes to MainActivity and the welcome screen
        // finishes.
        assertTrue(welcom.isFinishing());
    }

    @Test
    public void permissionAnswersAreStoredAndStartUpGoesOn() throws Exception {
        // RECORD_AUDIO is denied and play-media is preset to 1, so the test can see the permission
        // answer reset it to 0.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        SPUtil.getInstance().setPlayMedia(RuntimeEnvironment.getApplication(), 1);
        welcom = Robolectric.buildActivity(WelcomActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> shadowOf(welcom).getLastRequestedPermission() != null, 10000);
        String[] asked = shadowOf(welcom).getLastRequestedPermission().requestedPermissions;
        // The app asks for nine permissions in one request. results has the same size, and its
        // unset entries are 0, which is PERMISSION_GRANTED.
        assertEquals(9, asked.length);
        int[] results = new int[9];
        results[0] = PackageManager.PERMISSION_DENIED;
        results[2] = PackageManager.PERMISSION_DENIED; // contacts writing, with storage granted
        // Delivers the answers as the system would, under request code 101.
        welcom.onRequestPermissionsResult(101, asked, results);
        // After the denials, play-media, writephone and call all read 0, while the granted
        // location is stored as 1.
        assertEquals(0, SPUtil.getInstance().getPlayMedia(welcom));
        assertEquals(0, welcom.getSharedPreferences("poweres", 0).getInt("writephone", -1));
        assertEquals(0, SPUtil.getInstance().getCall(welcom));
        assertEquals(1, welcom.getSharedPreferences("poweres", 0).getInt("location", -1));
        // Start-up then continues to log-in, because no user is logged in during this test.
        assertEquals(LoginActivity.class.getName(), shadowOf(welcom).getNextStartedActivity().getComponent().getClassName());
    }
}
