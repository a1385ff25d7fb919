package com.NorreVel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;
import com.telmetec.net.common.URLSAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start (README): runs the app under Robolectric against the backend stand-in. Not part of
 * the test suite (surefire's default patterns don't match it); run with
 * {@code mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 * It starts the stand-in on a loopback port, points URLS.GET_VERSION (and the live server) at it,
 * grants the permissions the app asks for and launches WelcomActivity; the app's own code then
 * navigates. With -Dphone=... -Dpassword=... it then logs in on the log-in screen. It prints the
 * texts of the screen it reached and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        try {
            URLS.GET_VERSION = server.baseUrl() + "/getApp_version_default";
            URLS.LiveAddress = URLSAddress.live = server.baseUrl();
            Application app = RuntimeEnvironment.getApplication();
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);

            List<Activity> stack = new ArrayList<>();
            stack.add(launch(new Intent(app, WelcomActivity.class)));
            follow(app, stack);
            String phone = System.getProperty("phone");
            Activity top = stack.get(stack.size() - 1);
            if (phone != null && top instanceof LoginActivity) {
                // Log in on the log-in screen as a user would, with a password.
                top.findViewById(R.id.login_mode).performClick();
                ((EditText) top.findViewById(R.id.login_phone)).setText(phone);
                ((EditText) top.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
                top.findViewById(R.id.login_btn).performClick();
                settle();
                follow(app, stack);
            }
            top = stack.get(stack.size() - 1);
            System.out.println("Screen reached: " + top.getClass().getName());
            View root = top.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(System.getProperty("user.dir"), "target/start.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png);
        } finally {
            server.stop();
        }
    }

    /**
     * Follows the screens the app opens until it settles on one: a started screen goes on top, and
     * a finished one hands its result to the screen below it.
     */
    private static void follow(Application app, List<Activity> stack) throws Exception {
        for (int i = 0; i < 10; i++) {
            Activity top = stack.get(stack.size() - 1);
            if (top.isFinishing() && stack.size() > 1) {
                stack.remove(stack.size() - 1);
                Activity below = stack.get(stack.size() - 1);
                shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                settle();
                continue;
            }
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                return;
            }
            stack.add(launch(next));
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** Lets the app's network answers (delivered on the main looper) come in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
