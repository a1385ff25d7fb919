package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;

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
        list = meeting.findViewById(R.id.metting_list);
    }

    @After
    public void tearDown() throws Exception {
        MeetingTestSupport.resetIm();
        server.stop();
    }

    @Test
    public void listShowsTheTeamsMeetingsOngoingFirstAndTheLaunchButtonForACreator() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("新品培训", MeetingTestSupport.title(list, 0));
        assertEquals("四月启动会", MeetingTestSupport.title(list, 1));
        assertEquals("三月业绩复盘", MeetingTestSupport.title(list, 2));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.metting_launch).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.demo_seematch).getVisibility());
    }

    @Test
    public void tappingAnOngoingMeetingEntersItsRoomOthersOnlyToast() throws Exception {
        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "四月启动会"));
        assertEquals("会议未开始，请确认会议时间", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(1100); // past the double-tap guard
        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "三月业绩复盘"));
        assertEquals("会议已结束，请左滑查看或发送纪要", ShadowToast.getTextOfLatestToast());
        AppTestSupport.idleFor(1100); // past the double-tap guard

        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "新品培训"));
        Intent room = MeetingTestSupport.next(meeting);
        assertEquals(BoardRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("room802", room.getStringExtra("room"));
        assertEquals("802", room.getStringExtra("id"));
        assertEquals("新品培训", room.getStringExtra("title"));
        assertEquals(2, room.getIntExtra("num", 0));
        assertEquals(2, room.getIntExtra("isme", 0));
        assertTrue(server.meeting(802).attendance.stream().anyMatch(a -> a.uid == 10001 && a.in));
    }

    private void join(String code) {
        meeting.findViewById(R.id.metting_join).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void joiningByCodeEntersTheRoomAndWrongOrEarlyCodesAreRefused() throws Exception {
        join("000000");
        AppTestSupport.waitUntil(() -> "邀请码错误，请核对后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
        join("369258");
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("会议未开始"), 10000);
        assertEquals(null, shadowOf(meeting).getNextStartedActivity());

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
        shadowOf(all).receiveResult(room, 1, new Intent());
        assertTrue(all.isFinishing());
        assertEquals(1, shadowOf(all).getResultCode());
    }
}
