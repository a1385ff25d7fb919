/*
 * Signs a request URL with AddString.AddString, using the authid from a real log-in, and posts it
 * through HttpUtils. The backend then expires that authid and later revokes the auth, and after
 * each step the test checks how AddString.IsLogin classifies the answer.
 */
package com.NorreVel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.NorreVel.AppTestSupport;
import com.NorreVel.appcontext.URLS;
import com.NorreVel.utils.HttpUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;

/** A signed request as the screens build it, and the reading of the backend's answer to a stale auth id. */
@RunWith(RobolectricTestRunner.class)
public class AddStringTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private String get(String url) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The parameter map is empty, so only the query string and the signature added by
        // AddString reach the server.
        return HttpUtils.submitPostData(ctx, new HashMap<>(), "utf-8", url);
    }

    @Test
    public void staleAuthidIsReadAsAutologinAndAWithdrawnAuthAsRelogin() throws Exception {
        server = AppTestSupport.startBackend();
        JSONObject login = AppTestSupport.logIn("13800000001", "123456");
        String authid = login.getString("authid");
        String url = AddString.AddString(URLS.GETISNOW + "?tid=301", authid);
        // With a valid authid the call succeeds and obj carries "12".
        assertEquals("12", new JSONObject(get(url)).getString("obj"));

        server.expireAuthid(authid);
        String answer = get(url);
        // After expiry the answer must contain the AUTHORITATIVE marker somewhere past its first
        // two characters.
        assertTrue(answer.indexOf(AddString.AUTHORITATIVE) > 1);
        assertEquals("autologin", AddString.IsLogin(answer));

        // Revoking the auth itself, not just expiring the authid, is expected to turn the verdict
        // into "relogin".
        server.revokeAuth(login.getString("auth"));
        assertEquals("relogin", AddString.IsLogin(get(url)));
    }
}
