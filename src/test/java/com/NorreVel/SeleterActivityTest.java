/*
 * Tests the server picker. The test first points URLS at an unreachable host, then enters a JSON
 * config naming the local backend for both api and web. It checks that saving rebuilds the derived
 * addresses and opens LoginActivity, and that a log-in afterwards reaches the backend.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The server picker: a saved host and port become every address the app calls. */
@RunWith(RobolectricTestRunner.class)
public class SeleterActivityTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
        // HTTP and WEBHTTP are static, so they are blanked here to keep this address out of later
        // tests.
        URLS.HTTP = URLS.WEBHTTP = "";
    }

    @Test
    public void savedServerIsUsedByTheNextLogIn() throws Exception {
        server = AppTestSupport.startBackend();
        // A stale host is set and the addresses are rebuilt from it first, so the assertions can
        // only pass if the picker replaced them.
        URLS.HOST = URLS.WEBHOST = "stale.example:1";
        URLS.setAddress();
        SeleterActivity seleter = Robolectric.buildActivity(SeleterActivity.class).setup().get();
        String port = String.valueOf(server.port());
        ((EditText) seleter.findViewById(R.id.power_edit)).setText("{\"api\":{\"domain\":\"127.0.0.1\",\"port\":\"" + port
                + "\"},\"web\":{\"domain\":\"127.0.0.1\",\"port\":\"" + port + "\"}}");
        seleter.findViewById(R.id.power_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(seleter).getNextStartedActivity().getComponent().getClassName());
        assertEquals(server.baseUrl() + "/api/user_name_login", URLS.PASSWORDLOGIN);
        // HTTP plus WEBHOST, as rebuilt from the saved web domain and port, must give the
        // backend's base URL.
        assertEquals(server.baseUrl(), URLS.HTTP + URLS.WEBHOST);

        AppTestSupport.logIn("13800000001", "123456");
        // uid 10001 can only come from the backend entered in the picker, since the old host could
        // not be reached.
        assertEquals(10001L, SPUtil.getInstance().getUid(seleter));
    }
}
