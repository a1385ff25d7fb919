/*
 * Checks the callback order OkgoUtils.postService gives against a local backend and against a
 * closed port. post turns key-value pairs into a parameter map and records each callback as a
 * string. It then waits for onFinish and requires exactly three entries starting with start, so
 * the second entry is always the single outcome each test inspects.
 */
package com.NorreVel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.NorreVel.AppTestSupport;
import com.NorreVel.appcontext.URLS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;

/** The callback order every screen rests on: onStart, then onSuccess or onError, then always onFinish. */
@RunWith(RobolectricTestRunner.class)
public class OkgoUtilsTest {

    private BackendServer server;
    /**
     * Shared by the callbacks and the assertions; cleared at the start of every post.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void post(String url, String... kv) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Arguments come in key, value order: ("tid", "301") becomes {tid=301}; an odd count
        // throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        calls.clear();
        OkgoUtils.postService(url, params, new OnRequsetCallBack() {
            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onSuccess(JSONObject json) {
                calls.add("success:" + json.optString("obj"));
            }

            @Override
            public void onError(String error) {
                calls.add("error:" + error);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        AppTestSupport.waitUntil(() -> calls.contains("finish"), 10000);
        // Three entries rule out a missing outcome, a second outcome or a repeated finish.
        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0));
    }

    @Test
    public void refusedAnswerIsAnErrorWithTheBackendMessage() throws Exception {
        post(URLS.PASSWORDLOGIN, "username", "13800000001", "password", "bad");
        assertEquals("error:账号或密码错误", calls.get(1));
    }

    @Test
    public void answerWithAnotherErrcodeReachesOnSuccessWithThePageToOpen() throws Exception {
        JSONObject login = AppTestSupport.logIn("13800000002", "123456");
        // An answer whose errcode means "open a page" still comes through onSuccess, with the page
        // address in obj.
        post(URLS.HOST + "/files/getType", "tid", "303", "uid", "10002", "authid", login.getString("authid"));
        assertTrue(calls.get(1), calls.get(1).startsWith("success:" + server.baseUrl() + "/pay/paymoney?tid=303"));
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        int closed;
        // Port 0 lets the system pick a free port; closing the socket leaves nothing listening
        // there, so the post is refused.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        post("http://127.0.0.1:" + closed + "/api/isnow", "tid", "301");
        assertTrue(calls.get(1), calls.get(1).startsWith("error:"));
    }
}
