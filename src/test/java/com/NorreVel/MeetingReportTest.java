/*
 * Checks the ended meeting 801 as seen from its swipe menu on the meeting list, against a backend
 * that each test starts. The host opens the report, with the attendance figures, the first partial
 * attendee's flags and the partial-attendee list. A guest opens the minutes. The paging test adds
 * late attendance records to the backend's meeting, opens the member list directly, and checks
 * that a failed second page is retried and appended without scrolling the list back. The text
 * helpers read a TextView by id from an activity's decor view or from any row view.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

/** An ended meeting's report (A8) with its member lists (A9), and its minutes as a guest sees them (A7). */
@RunWith(RobolectricTestRunner.class)
public class MeetingReportTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        MeetingTestSupport.resetIm();
        server.stop();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the swipe-menu entry of meeting 801 ("三月业绩复盘") and returns what it starts. */
    private Intent fromMenu(String phone, String label) throws Exception {
        MeetingActivity meeting = MeetingTestSupport.openMeetings(phone);
        ListView list = meeting.findViewById(R.id.metting_list);
        MeetingTestSupport.menu(list, MeetingTestSupport.row(list, "三月业绩复盘"), label);
        return MeetingTestSupport.next(meeting);
    }

    @Test
    public void theReportShowsAttendanceAndOpensThePartialAttendees() throws Exception {
        Intent intent = fromMenu("13800000001", "报告");
        assertEquals(TalkActivity.class.getName(), intent.getComponent().getClassName());
        TalkActivity talk = Robolectric.buildActivity(TalkActivity.class, intent).setup().get();
        // Waiting for the 60-minute duration marks the report as loaded before the counts are
        // read.
        AppTestSupport.waitUntil(() -> text(talk, R.id.talk_timelong).equals("60分钟"), 10000);
        // 3 joined, 2 stayed the whole meeting and 1 attended partly.
        assertEquals("3人", text(talk, R.id.talk_joinmatchpeople));
        assertEquals("2人", text(talk, R.id.talk_matchpeople));
        assertEquals("1人", text(talk, R.id.talk_partpeople));
        ListView partial = talk.findViewById(R.id.talk_list);
        // With a null convertView, getView builds the row afresh, so no layout pass is needed.
        View row = partial.getAdapter().getView(0, null, partial);
        assertEquals("王磊", text(row, R.id.part_name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.part_btn1).getVisibility()); // late
        assertEquals(View.VISIBLE, row.findViewById(R.id.part_btn2).getVisibility()); // left early
        assertEquals(View.GONE, row.findViewById(R.id.part_btn3).getVisibility());    // not put out

        talk.findViewById(R.id.talk_partpeopletv).performClick();
        Intent part = shadowOf(talk).getNextStartedActivity();
        // The partial-attendee list receives the meeting id as the string "801".
        assertEquals("801", part.getStringExtra("tis"));
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, part).setup().get();
        ListView people = member.findViewById(R.id.member_list);
        // Waits for more than one adapter row before reading the first.
        AppTestSupport.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() > 1, 10000);
        assertEquals(View.VISIBLE, people.getVisibility());
        assertEquals("王磊", text(people.getAdapter().getView(0, null, people), R.id.part_name));
    }

    @Test
    public void aGuestReadsTheMinutesOfAnEndedMeeting() throws Exception {
        // 13800000002 is a guest of meeting 801, so the menu offers the minutes.
        Intent intent = fromMenu("13800000002", "纪要");
        assertEquals(SummaryedActivity.class.getName(), intent.getComponent().getClassName());
        SummaryedActivity minutes = Robolectric.buildActivity(SummaryedActivity.class, intent).setup().get();
        AppTestSupport.waitUntil(() -> text(minutes, R.id.summaryed_show2).equals("三月业绩复盘"), 10000);
        ListView rows = minutes.findViewById(R.id.summaryed_list);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("复盘三月销售数据", text(row, R.id.plot_targettv));
        assertEquals("四月主推新品，每人新增十位客户", text(row, R.id.plot_plantv));
    }

    @Test
    public void partialAttendeesPageOnFromWhereTheUserIsAndRetryAFailedPage() throws Exception {
        // The backend's own meeting object is changed in place, so the next request sees the added
        // records.
        BackendServer.Meeting ended = server.meeting(801);
        for (int i = 0; i < 11; i++) { // 12 partial attendees: the second page of 10 ends with 李雪
            BackendServer.Attendance late = new BackendServer.Attendance();
            // Ten records are added for uid 10003 and the last one for uid 10002, which is
            // expected at the end of the second page.
            late.uid = i < 10 ? 10003 : 10002;
            // A first entry 20 minutes (1,200,000 ms) after the start makes each record late.
            late.firstIn = ended.stime + 20 * 60000L;
            ended.attendance.add(late);
        }
        AppTestSupport.logIn("13800000001", "123456");
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MemberActivity.class).putExtra("ismatch", 2).putExtra("tis", "801")).setup().get();
        ListView people = member.findViewById(R.id.member_list);
        // 11 is the first page of 10 attendees plus the footer.
        AppTestSupport.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 11, 10000);
        String pages = URLS.GETMETTPEOPLE;
        // Appending "Gone" makes the next page request fail.
        URLS.GETMETTPEOPLE = pages + "Gone"; // the server fails the next page
        MeetingTestSupport.toTheEnd(member, people);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppTestSupport.waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the failure toast the URL is restored and scrolling to the end again retries the
        // page.
        URLS.GETMETTPEOPLE = pages;
        MeetingTestSupport.toTheEnd(member, people);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 13 is all 12 attendees plus the footer, so index 11 is the last attendee.
        AppTestSupport.waitUntil(() -> people.getAdapter().getCount() == 13, 10000);
        assertEquals("李雪", text(people.getAdapter().getView(11, null, people), R.id.part_name));
        assertTrue("the list stays where it was", people.getFirstVisiblePosition() > 0);
    }
}
