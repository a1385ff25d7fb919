/*
 * Checks log-in from a fresh LoginActivity against a backend that each test starts. type fills
 * phone and password and presses the login button; next waits for the first started activity,
 * consumes it and returns its class name. One test uses password mode for a one-team user and
 * checks the stored session, the local team table and the single service start. Another uses a
 * requested code for a three-team user and expects team choice. A third uses a wrong password and
 * expects a toast, no stored uid and no navigation.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.NorreVel.appcontext.SPUtil;
import com.NorreVel.pk.GetInfoService;
import com.NorreVel.utils.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Log-in by password and by code: what is stored, and where a user with one or several teams goes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;
    private LoginActivity login;
    /**
     * SPUtil singleton, read after log-in to check what was stored.
     */
    private final SPUtil sp = SPUtil.getInstance();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Used by both modes: the code test passes the server's code as pass.
     */
    private void type(String phone, String pass) {
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(pass);
        login.findViewById(R.id.login_btn).performClick();
    }

    private String next() throws Exception {
        ShadowActivity shadow = shadowOf(login);
        // Waits with peek so the intent stays queued, then takes it with getNext so the next call
        // sees the one after it.
        AppTestSupport.waitUntil(() -> shadow.peekNextStartedActivity() != null, 10000);
        return shadow.getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void passwordLogInWithOneTeamStoresTheSessionAndOpensMain() throws Exception {
        // Switches to password mode; the code test never taps this and stays in code mode.
        login.findViewById(R.id.login_mode).performClick();
        type("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next());
        // The stored values are this phone's data on the backend: uid 10001, team 301 and its
        // name, user name, phone and mini id.
        assertEquals(10001L, sp.getUid(login));
        assertEquals(301, sp.getTid(login));
        assertEquals("星光团队", sp.getTname(login));
        assertEquals("张晓明", sp.getUname(login));
        assertEquals("13800000001", sp.getPhone(login));
        assertEquals("gh_3f1a2b4c5d6e", sp.getMiniId(login));
        // One team row is saved locally for uid 10001.
        assertEquals(1, new DBHelper(login).getTeams(10001L).size());
        assertEquals(GetInfoService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        // A second getNextStartedService returning null shows GetInfoService was started exactly
        // once.
        assertNull(shadowOf(login).getNextStartedService());
    }

    @Test
    public void codeLogInWithThreeTeamsOpensTeamChoice() throws Exception {
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000002");
        login.findViewById(R.id.login_getcode).performClick();
        // The code is requested for the typed phone; the test waits until the backend has recorded
        // one before typing it.
        AppTestSupport.waitUntil(() -> server.lastCode("13800000002") != null, 10000);
        type("13800000002", server.lastCode("13800000002"));
        assertEquals(SelectTeamActivity.class.getName(), next());
        // the message service starts with the team picker
        assertEquals(GetInfoService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
        assertEquals(3, sp.getTeams(login).size());
        // Index 1 is the second stored team.
        assertEquals("晨曦工作室", sp.getTeams(login).get(1).getTname());
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndStoresNothing() throws Exception {
        login.findViewById(R.id.login_mode).performClick();
        type("13800000001", "654321");
        AppTestSupport.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A uid of 0 means no session was stored.
        assertEquals(0L, sp.getUid(login));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
