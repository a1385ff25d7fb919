/*
 * Tests the password setup for an account that has none yet. A password log-in with account
 * 13800000003 is redirected to RegisterActivity. fill() then requests a code, reads it back from
 * the backend, enters it with a new password and waits for the screen to finish. The test checks
 * the toasts and the password the backend stored for user 10003.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The first log-in of an account without a password: it is sent to set one with a code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RegisterActivity fill(Intent intent, String password) throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // The phone field is already filled from the intent when the screen opens, and its text is
        // used to look up the code sent to it.
        String phone = ((EditText) register.findViewById(R.id.register_phone)).getText().toString();
        register.findViewById(R.id.register_getcode).performClick();
        // The backend records the last code sent to each phone, so the test can enter it without
        // receiving an SMS.
        AppTestSupport.waitUntil(() -> server.lastCode(phone) != null, 10000);
        ((EditText) register.findViewById(R.id.register_code)).setText(server.lastCode(phone));
        ((EditText) register.findViewById(R.id.register_password)).setText(password);
        register.findViewById(R.id.register_btn).performClick();
        // The screen finishing is the sign that the new password was accepted.
        AppTestSupport.waitUntil(register::isFinishing, 10000);
        return register;
    }

    @Test
    public void firstPasswordLogInAsksToSetAPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the log-in screen to password mode before the phone and password are entered.
        login.findViewById(R.id.login_mode).performClick();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000003");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        AppTestSupport.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10000);
        assertEquals("首次登录，请设置密码", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

        fill(next, "newpass");
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        // The password is stored on the backend's user 10003, the account behind 13800000003.
        assertEquals("newpass", server.user(10003).password);
    }
}
