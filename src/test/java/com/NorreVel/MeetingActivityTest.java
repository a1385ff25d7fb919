/*
 * Opens the meeting list as 13800000001 through MeetingTestSupport and checks it. The first test
 * checks the list's order and the creator's launch button. The next checks what tapping an
 * ongoing, upcoming or ended meeting does, and what happens with wrong, early and valid invitation
 * codes. The last two use the paged all-meetings screen: entering a room closes it with the room's
 * result, and a page that failed to load is retried without the list jumping back. Each test
 * starts a backend, and tearDown resets the IM state before stopping it.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.NorreVel.appcontext.URLS;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Meeting list (A1), joining by invitation code (A2) and entering a room (A3). */
@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    private BackendServer server;
    private MeetingActivity meeting;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startBackend();
        meeting = MeetingTestSupport.openMeetings("13800000001");
        // The meeting list under test, shared by every test.
        list = meeting.findViewById(R.id.metting_list);
    }

    @After
    public void tearDown() throws Exception {
        MeetingTestSupport.resetIm();
        server.stop();
    }

    @Test
    public void listShowsTheTeamsMeetingsOngoingFirstAndTheLaunchButtonForACreator() {
        // Three meetings come back: the ongoing 新品培训 first, then the upcoming and the ended one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新品培训", MeetingTestSupport.title(list, 0));
        assertEquals("四月启动会", MeetingTestSupport.title(list, 1));
        assertEquals("三月业绩复盘", MeetingTestSupport.title(list, 2));
        // The creator sees the launch button; demo_seematch stays hidden.
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.metting_launch).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.demo_seematch).getVisibility());
    }

    @Test
    public void tappingAnOngoingMeetingEntersItsRoomOthersOnlyToast() throws Exception {
        // Rows are found by title, so the checks do not depend on positions.
        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "四月启动会"));
        assertEquals("会议未开始，请确认会议时间", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(1100); // past the double-tap guard
        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "三月业绩复盘"));
        assertEquals("会议已结束，请左滑查看或发送纪要", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(1100); // past the double-tap guard

        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "新品培训"));
        // The room extras carry room name, meeting id and title; num and isme are both expected to
        // be 2 for this user and meeting.
        Intent room = MeetingTestSupport.next(meeting);
        assertEquals(BoardRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room802", room.getStringExtra("room"));
        assertEquals("802", room.getStringExtra("id"));
        assertEquals("新品培训", room.getStringExtra("title"));
        assertEquals(2, room.getIntExtra("num", 0));
        assertEquals(2, room.getIntExtra("isme", 0));
        // Entering the room also records an "in" attendance for uid 10001 on meeting 802.
        assertTrue(server.meeting(802).attendance.stream().anyMatch(a -> a.uid == 10001 && a.in));
    }

    private void join(String code) {
        meeting.findViewById(R.id.metting_join).performClick();
        // The join dialog's custom view is the EditText that takes the code.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void joiningByCodeEntersTheRoomAndWrongOrEarlyCodesAreRefused() throws Exception {
        join("000000");
        AppTestSupport.waitUntil(() -> "邀请码错误，请核对后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        join("369258");
        // Only the prefix is checked for the early-code message; neither refused code may start an
        // activity.
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("会议未开始"), 10000);
        assertEquals(null, shadowOf(meeting).getNextStartedActivity());

        // 246810 is the code of the ongoing meeting, room802.
        join("246810");
        Intent room = MeetingTestSupport.next(meeting);
        assertEquals(BoardRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room802", room.getStringExtra("room"));
        assertEquals("802", room.getStringExtra("id"));
    }

    @Test
    public void allMeetingsListsEveryPageAndEnteringARoomClosesIt() throws Exception {
        MatchMettingActivity all = Robolectric.buildActivity(MatchMettingActivity.class,
                new Intent(meeting, MatchMettingActivity.class)).setup().get();
        ListView rows = all.findViewById(R.id.matchmetting_list);
        AppTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3, 10000);
        MeetingTestSupport.tap(rows, MeetingTestSupport.row(rows, "新品培训"));
        Intent room = MeetingTestSupport.next(all);
        assertEquals(BoardRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room802", room.getStringExtra("room"));
        // Delivers result code 1 from the room; the all-meetings screen finishes and passes 1 on
        // as its own result.
        shadowOf(all).receiveResult(room, 1, new Intent());
        assertTrue(all.isFinishing());
        assertEquals(1, shadowOf(all).getResultCode());
    }

    @Test
    public void allMeetingsRetriesAFailedPageKeepsItsPlaceAndIgnoresTheFooter() throws Exception {
        for (int i = 1; i <= 13; i++) { // 16 meetings in all: the second page of 15 holds the ended one
            String json = new JSONObject().put("title", "例会" + i).put("tempid", "1")
                    .put("stime", String.valueOf(System.currentTimeMillis() + i * 86400000L * 10)).toString();
            new OkHttpClient().newCall(new Request.Builder().url(URLS.SETUPMETT + "?uid=10001&tid=301&json="
                    + URLEncoder.encode(json, "UTF-8")).build()).execute().close();
        }
        MatchMettingActivity all = Robolectric.buildActivity(MatchMettingActivity.class,
                new Intent(meeting, MatchMettingActivity.class)).setup().get();
        ListView rows = all.findViewById(R.id.matchmetting_list);
        // 16 is the first page of 15 meetings plus the loading footer row.
        AppTestSupport.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 16, 10000);
        String pages = URLS.GETMETTLIST;
        // Appending "Gone" points the next page request at a path the server fails.
        URLS.GETMETTLIST = pages + "Gone"; // the server fails the next page
        MeetingTestSupport.toTheEnd(all, rows);
        // Index 15 is the footer; tapping it must neither start a room nor load anything.
        MeetingTestSupport.tap(rows, 15); // the loading footer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppTestSupport.waitUntil(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        URLS.GETMETTLIST = pages;
        // The original URL is restored and scrolling to the end again retries the failed page.
        MeetingTestSupport.toTheEnd(all, rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 17 is 16 meetings plus the footer, with the ended meeting at index 15.
        AppTestSupport.waitUntil(() -> rows.getAdapter().getCount() == 17, 10000);
        assertEquals("三月业绩复盘", MeetingTestSupport.title(rows, 15));
        assertTrue("the list stays where it was", rows.getFirstVisiblePosition() > 0);
    }
}
