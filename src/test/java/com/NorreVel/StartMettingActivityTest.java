/*
 * Drives StartMettingActivity end to end against a local BackendServer. Each test opens the
 * meeting list as user 13800000001 and reaches the screen from it, then fills in its fields.
 * Target and plan are added through SummaryActivity, and the test checks both what the screen
 * shows and what the server stored. The helpers share the server, meeting and start fields, so
 * open must run before pickType, summary or shownTarget, which all read start. setUp starts the
 * backend before the meeting list is opened, and tearDown resets the IM state before stopping the
 * server.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Creating a meeting and sending minutes (A5) with the target and plan entry (A6). */
@RunWith(RobolectricTestRunner.class)
public class StartMettingActivityTest {

    /**
     * The backend the app talks to during a test; its meetings() list and meeting(id) lookup are
     * what the assertions read back.
     */
    private BackendServer server;
    private MeetingActivity meeting;
    /**
     * Set only by open; until then it is null, so calling any helper that reads it first throws a
     * NullPointerException.
     */
    private StartMettingActivity start;

    @Before
    public void setUp() throws Exception {
        // The backend must be up before openMeetings, because the meeting list and the later type
        // list are fetched from it.
        server = AppTestSupport.startBackend();
        meeting = MeetingTestSupport.openMeetings("13800000001");
    }

    @After
    public void tearDown() throws Exception {
        MeetingTestSupport.resetIm();
        server.stop();
    }

    private void open(Intent intent) {
        // Checks that the meeting screen started this screen and not another; a null intent,
        // meaning nothing was started, fails here with a NullPointerException.
        assertEquals(StartMettingActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and visible, so the screen's views exist before the
        // test reads them.
        start = Robolectric.buildActivity(StartMettingActivity.class, intent).setup().get();
    }

    /** Opens the type dropdown (once the types are in) and picks one. */
    private void pickType(int position) throws Exception {
        View dropdown = start.findViewById(R.id.startmetting_xiala);
        // A one-element array, so the lambda below can hand the popup it found back out.
        PopupWindow[] popup = new PopupWindow[1];
        // The types reach the screen from the server some time after it opens, so the dropdown is
        // reopened for up to 10000 ms until its list has at least one row. An empty popup is
        // dismissed before the next try.
        AppTestSupport.waitUntil(() -> {
            dropdown.performClick();
            popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (((ListView) popup[0].getContentView().findViewById(R.id.listview_list)).getAdapter().getCount() > 0) {
                return true;
            }
            popup[0].dismiss();
            return false;
        }, 10000);
        // Taps the row at position in the last popup that had rows; position 0 is the first type
        // the server sent.
        MeetingTestSupport.tap(popup[0].getContentView().findViewById(R.id.listview_list), position);
    }

    /** Adds target and plan on SummaryActivity and hands its result back. */
    private SummaryActivity summary(String target, String plan) throws Exception {
        // The add button starts SummaryActivity; Robolectric only records that start, so the
        // intent is taken from the shadow and the activity is built from it by hand.
        start.findViewById(R.id.startmetting_addimg).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        SummaryActivity summary = Robolectric.buildActivity(SummaryActivity.class, intent).setup().get();
        ((EditText) summary.findViewById(R.id.summary_targetedit)).setText(target);
        ((EditText) summary.findViewById(R.id.summary_edit2)).setText(plan);
        summary.findViewById(R.id.summary_btn).performClick();
        // SummaryActivity finishes only when its entries pass its check. When it refuses, no
        // result is handed back, and the caller inspects the still-open screen, as the
        // incomplete-entries test does.
        if (summary.isFinishing()) {
            // Hands the summary's result code and data to StartMettingActivity, as the platform
            // would when the summary closes.
            shadowOf(start).receiveResult(intent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        }
        return summary;
    }

    private String shownTarget() {
        ListView rows = start.findViewById(R.id.startmetting_list);
        // Builds row 0 straight from the adapter, so the check does not depend on the list having
        // been laid out.
        View row = rows.getAdapter().getView(0, null, rows);
        return ((TextView) row.findViewById(R.id.plot_targettv)).getText().toString();
    }

    @Test
    public void launchingCreatesTheMeetingAndShowsItsInvitation() throws Exception {
        meeting.findViewById(R.id.metting_launch).performClick();
        open(shadowOf(meeting).getNextStartedActivity());
        pickType(0);
        // Type 0 from the server must appear as the chosen type's name on the screen.
        assertEquals("周例会", ((TextView) start.findViewById(R.id.startmetting_mettingsyle)).getText().toString());
        ((EditText) start.findViewById(R.id.startmetting_themeedit)).setText("五月誓师会");
        TextView time = start.findViewById(R.id.startmetting_showtime);
        String now = time.getText().toString();
        // Opening the time picker and confirming it unchanged must leave the shown time exactly as
        // it was.
        start.findViewById(R.id.startmetting_installtimebtn).performClick();
        MeetingTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("the picker opens at the shown time and may keep it", now, time.getText().toString());
        summary("冲刺五月目标", "每天回访五位客户");
        assertEquals("冲刺五月目标", shownTarget());

        start.findViewById(R.id.startmetting_putin).performClick();
        Intent invitation = MeetingTestSupport.next(start);
        assertEquals(WorksecActivity.class.getName(), invitation.getComponent().getClassName());
        // The metting extra of 1 makes WorksecActivity show the url as an invitation image.
        assertEquals(1, invitation.getIntExtra("metting", 0));
        // Finds the new meeting by its title; get() fails the test if the server holds no such
        // meeting.
        BackendServer.Meeting made = server.meetings().stream().filter(m -> "五月誓师会".equals(m.title)).findFirst().get();
        assertEquals(10001, made.uid);
        assertEquals(1, made.tempid);
        // The stored start time must be within 120000 ms of now, which leaves room for the test's
        // own waits.
        assertTrue(Math.abs(made.stime - System.currentTimeMillis()) < 120_000);
        assertEquals("冲刺五月目标", made.mb);
        assertEquals("每天回访五位客户", made.jh);
        // The invitation image URL ends with the new meeting's id, which ties the image to this
        // meeting.
        assertTrue(invitation.getStringExtra("url").endsWith("/img/invite-" + made.id + ".png"));
    }

    @Test
    public void incompleteEntriesAreRefusedBeforeAnythingIsSent() throws Exception {
        meeting.findViewById(R.id.metting_launch).performClick();
        open(shadowOf(meeting).getNextStartedActivity());
        // An empty plan is refused: a toast appears and the summary stays open, so no result
        // reaches the meeting screen.
        SummaryActivity summary = summary("冲刺五月目标", "");
        assertEquals("请填写目标或计划", ShadowToast.getTextOfLatestToast());
        assertFalse(summary.isFinishing());

        start.findViewById(R.id.startmetting_putin).performClick();
        assertEquals("请检查，您输入的信息不完整", ShadowToast.getTextOfLatestToast());
        // After the refusal the submit button is still clickable, so the user can correct the
        // entries and send again.
        assertTrue(start.findViewById(R.id.startmetting_putin).isClickable());
        // The server still holds 3 meetings, the same count as before the refused submit, so
        // nothing was created.
        assertEquals(3, server.meetings().size());
    }

    @Test
    public void minutesOfAnEndedMeetingAreSentFromItsSwipeMenu() throws Exception {
        ListView list = meeting.findViewById(R.id.metting_list);
        // Opens the swipe menu on the row with this title and picks its minutes entry.
        MeetingTestSupport.menu(list, MeetingTestSupport.row(list, "三月业绩复盘"), "纪要");
        Intent intent = shadowOf(meeting).getNextStartedActivity();
        // The amend action opens StartMettingActivity on an existing meeting, to send its minutes.
        assertEquals("amend", intent.getAction());
        open(intent);
        EditText title = start.findViewById(R.id.startmetting_themeedit);
        // The title of the existing meeting is filled in from the server after the screen opens,
        // so the test waits for it.
        AppTestSupport.waitUntil(() -> "三月业绩复盘".equals(title.getText().toString()), 10000);
        assertEquals("复盘三月销售数据", shownTarget());
        // In this mode the send-minutes button replaces the create button.
        assertEquals(View.VISIBLE, start.findViewById(R.id.startmetting_putinjiyao).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.startmetting_putin).getVisibility());

        summary("复盘并改进", "五月每人新增二十位客户");
        start.findViewById(R.id.startmetting_putinjiyao).performClick();
        // Sending the minutes is asynchronous; the screen finishes only after the server has
        // answered.
        AppTestSupport.waitUntil(start::isFinishing, 10000);
        assertEquals("发送纪要成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(start).getResultCode());
        // Meeting 801's target and plan are replaced on the server, and the plan is also posted to
        // the IM room room801.
        assertEquals("复盘并改进", server.meeting(801).mb);
        assertEquals("五月每人新增二十位客户", server.meeting(801).jh);
        assertTrue(server.imMessages("room801").toString().contains("五月每人新增二十位客户"));
    }
}
