/*
 * Tests team selection: account 13800000002 belongs to three teams. The RecyclerView is measured
 * and laid out by hand so its rows exist. The test taps the second row and checks that
 * MainActivity opens and that the new team's id and name are stored in SPUtil.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.NorreVel.appcontext.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Choosing a team after a log-in with several teams. */
@RunWith(RobolectricTestRunner.class)
public class SelectTeamActivityTest {

    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pickingATeamSwitchesToItAndOpensMain() throws Exception {
        server = AppTestSupport.startBackend();
        AppTestSupport.logIn("13800000002", "123456");
        SelectTeamActivity select = Robolectric.buildActivity(SelectTeamActivity.class).setup().get();
        assertEquals("李雪", ((TextView) select.findViewById(R.id.selcet_team_name)).getText().toString());
        RecyclerView rows = select.findViewById(R.id.select_team_rv);
        // A RecyclerView creates child views only after measure and layout. A height of 2000 fits
        // all three team rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 2000);
        assertEquals(3, rows.getChildCount());
        // Index 1 is the second team, whose id the backend gives as 302.
        View row = rows.getChildAt(1);
        assertEquals("晨曦工作室", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        row.performClick();
        // The switch goes through the backend, so the test waits for MainActivity to be started.
        AppTestSupport.waitUntil(() -> shadowOf(select).peekNextStartedActivity() != null, 10000);
        assertEquals(MainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertEquals(302, SPUtil.getInstance().getTid(select));
        assertEquals("晨曦工作室", SPUtil.getInstance().getTname(select));
    }
}
