/*
 * Robolectric tests that drive the meeting room screen against an in-process backend, which setUp
 * starts and tearDown stops after the IM state is reset. Each test enters meeting 802 through the
 * meeting list with enter(). It then posts chat messages or host commands into ROOM as another
 * user and polls with AppTestSupport.waitUntil until the screen reacts. Helpers read back what the
 * room itself sent: sentBy searches the backend's IM log for ROOM, soundLengths pulls the audio
 * durations out of it, and guestRow finds the guest's row in the host's control panel. Guest tests
 * run as user 10001, and host tests run as 10002, the meeting's host.
 */
package com.NorreVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.NorreVel.appcontext.URLS;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The meeting room (A10): chat, reactions, host commands heard by a guest, leaving, and the host's panel. */
@RunWith(RobolectricTestRunner.class)
public class BoardRoomActivityTest {

    /**
     * IM group of meeting 802: the tests post into it and read its log back through sentBy and
     * soundLengths.
     */
    private static final String ROOM = "room802";
    private BackendServer server;
    private ActivityController<BoardRoomActivity> controller;
    private BoardRoomActivity room;

    @Before
    public void setUp() throws Exception {
        // A fresh backend for every test, so attendance, IM logs and meeting state never carry
        // over from another test.
        server = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        // IM state is reset first and the backend is stopped after it; the next test starts its
        // own server in setUp.
        MeetingTestSupport.resetIm();
        server.stop();
    }

    /** Enters meeting 802 (host 10002) from the meeting list, as the user with this phone. */
    private void enter(String phone) throws Exception {
        // The room is reached the way a user reaches it: open the list as this phone's user, tap
        // the 新品培训 row, and launch the room with the very intent that tap started, so it gets the
        // app's own extras.
        MeetingActivity meeting = MeetingTestSupport.openMeetings(phone);
        ListView list = meeting.findViewById(R.id.metting_list);
        MeetingTestSupport.tap(list, MeetingTestSupport.row(list, "新品培训"));
        Intent intent = MeetingTestSupport.next(meeting);
        // setup() runs create, start and resume, so the room is already listening to the group
        // before the test posts anything.
        controller = Robolectric.buildActivity(BoardRoomActivity.class, intent).setup();
        room = controller.get();
    }

    /**
     * A one-element text message, shaped like what the IM SDK hands over, fed straight to
     * showMessage without going through the backend.
     */
    private static TIMMessage text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        return message;
    }

    /**
     * True if any message logged for ROOM has this sender and the string form of its elems
     * contains the text, so a command name or a reaction text matches anywhere inside the
     * elements.
     */
    private boolean sentBy(String sender, String text) {
        return server.imMessages(ROOM).stream().anyMatch(m -> sender.equals(String.valueOf(m.get("sender")))
                && String.valueOf(m.get("elems")).contains(text));
    }

    @Test
    public void aGuestSeesOthersMessagesAndSendsReactions() throws Exception {
        enter("13800000001");
        // Posted by the host 10002; the row shows that user's display name as the sender, not the
        // id.
        MeetingTestSupport.post(server, 10002, ROOM, new JSONArray().put(new JSONObject().put("type", "Text").put("text", "大家好")));
        ListView chat = room.findViewById(R.id.boardroom_list);
        AppTestSupport.waitUntil(() -> chat.getAdapter().getCount() == 1, 10000);
        View row = chat.getAdapter().getView(0, null, chat);
        assertEquals("大家好", ((TextView) row.findViewById(R.id.item_message_text)).getText().toString());
        assertEquals("李雪", ((TextView) row.findViewById(R.id.item_message_sender)).getText().toString());
        // One posted message plus this two-message batch gives 3 rows.
        room.showMessage(Arrays.asList(text("一"), text("二"))); // a batch, as the presenter hands over
        assertEquals(3, chat.getAdapter().getCount());

        // The flower goes out as 10001 and is also echoed into this chat, which brings the count
        // from 3 to 4.
        room.findViewById(R.id.boardroom_flower).performClick();
        AppTestSupport.waitUntil(() -> sentBy("10001", "\uD83C\uDF39") && chat.getAdapter().getCount() == 4, 10000);

        // After recreate, the new list starts empty and gets the next message (count 1), while the
        // old list stays at 4, so the destroyed screen must have stopped listening.
        controller.recreate(); // the phone is turned: a new screen takes the room over
        MeetingTestSupport.post(server, 10002, ROOM, new JSONArray().put(new JSONObject().put("type", "Text").put("text", "欢迎")));
        ListView again = controller.get().findViewById(R.id.boardroom_list);
        AppTestSupport.waitUntil(() -> again.getAdapter().getCount() == 1, 10000);
        assertEquals("the screen replaced hears no more", 4, chat.getAdapter().getCount());
    }

    @Test
    public void othersPicturesFillTheSlideAndTheirVoicesShowWhoIsSpeaking() throws Exception {
        enter("13800000001");
        ImageView slide = room.findViewById(R.id.boardroom_image1);
        // An Image message loads its url into the slide asynchronously, so the wait is for a
        // BitmapDrawable that has a non-null bitmap.
        MeetingTestSupport.post(server, 10002, ROOM, new JSONArray().put(new JSONObject().put("type", "Image")
                .put("url", server.baseUrl() + "/img/invite-802.png")));
        AppTestSupport.waitUntil(() -> slide.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) slide.getDrawable()).getBitmap() != null, 10000);

        // A Sound message from the host turns the banner into the sender's name followed by the
        // speaking text.
        MeetingTestSupport.post(server, 10002, ROOM, new JSONArray().put(new JSONObject().put("type", "Sound")
                .put("url", server.baseUrl() + "/media/audio-71.mp3").put("duration", 20)));
        TextView banner = room.findViewById(R.id.boardroom_name);
        AppTestSupport.waitUntil(() -> "李雪正在发言...".equals(banner.getText().toString()), 10000);
    }

    @Test
    public void theHostsDisperseClosesAGuestsRoom() throws Exception {
        enter("13800000001");
        // Disperse carries uid 0 and an empty name; the guest's room finishes with result code 1.
        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_Disperse", 0, ""));
        AppTestSupport.waitUntil(room::isFinishing, 10000);
        assertEquals(1, shadowOf(room).getResultCode());
    }

    @Test
    public void aKickOfAnotherShowsABannerAndAKickOfMeClosesTheRoom() throws Exception {
        enter("13800000001");
        // A kick naming 10003 only changes the banner and the room stays open; the kick after it
        // names 10001, this guest, and closes the room.
        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_KIick", 10003, "王磊"));
        TextView banner = room.findViewById(R.id.boardroom_name);
        AppTestSupport.waitUntil(() -> "王磊被主持人踢出会议室!".equals(banner.getText().toString()), 10000);
        assertTrue(!room.isFinishing());

        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_KIick", 10001, "张晓明"));
        AppTestSupport.waitUntil(room::isFinishing, 10000);
        // Leaving after being kicked reopens the meeting list, and hasCreate true keeps that
        // user's launch button.
        Intent list = shadowOf(room).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), list.getComponent().getClassName());
        assertTrue("a creator keeps the launch button", list.getBooleanExtra("hasCreate", false));
    }

    @Test
    public void aGrantedGuestRecordsCannotLeaveMidRecordingAndCanSpeakAgainWhenReGranted() throws Exception {
        // The microphone permission is granted before entering, so a tap on the mic starts
        // recording instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        enter("13800000001");
        View mic = room.findViewById(R.id.boardroom_onplayer);
        View recording = room.findViewById(R.id.boardroomvoice_sending);
        // Speak aimed at 10001 shows the mic; a tap on it shows the recording view, and a
        // confirmed leave is then refused with a toast.
        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_Speak", 10001, "张晓明"));
        AppTestSupport.waitUntil(() -> mic.getVisibility() == View.VISIBLE, 10000);
        mic.performClick();
        assertEquals(View.VISIBLE, recording.getVisibility());
        room.findViewById(R.id.boardroom_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> "您正在录音，请发送后再退出".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(!room.isFinishing());

        // Receive takes the mic back, which hides both the mic and the recording view; a new Speak
        // must let one tap record again.
        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_Receive", 10001, "张晓明"));
        AppTestSupport.waitUntil(() -> mic.getVisibility() == View.GONE, 10000);
        assertEquals(View.GONE, recording.getVisibility());
        MeetingTestSupport.post(server, 10002, ROOM, MeetingTestSupport.command("TelmeTecTongChi_Speak", 10001, "张晓明"));
        AppTestSupport.waitUntil(() -> mic.getVisibility() == View.VISIBLE, 10000);
        mic.performClick();
        assertEquals("one tap starts recording again", View.VISIBLE, recording.getVisibility());
    }

    @Test
    public void backAsksFirstAndLeavingAfterConfirmLogsTheExit() throws Exception {
        enter("13800000001");
        // A back key press, down then up, opens the confirm dialog instead of finishing. The
        // negative button cancels; the back button followed by the positive button leaves with
        // result 1, and 10001 has no attendance entry that is still in.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(!room.isFinishing());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        room.findViewById(R.id.boardroom_back).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(room::isFinishing, 10000);
        assertEquals(1, shadowOf(room).getResultCode());
        assertTrue(server.meeting(802).attendance.stream().noneMatch(a -> a.uid == 10001 && a.in));
    }

    /** The host (10002) enters meeting 802 and plays its first audio from the panel. */
    private void hostPlaysFirstAudio() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        enter("13800000002");
        // The control button opens the host panel as a popup; its second list holds the meeting's
        // audios, loaded asynchronously, so the test waits for a row before tapping the first
        // one's play area.
        room.findViewById(R.id.boardroom_control).performClick();
        ListView audios = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.controlfield_list2);
        AppTestSupport.waitUntil(() -> audios.getAdapter().getCount() > 0, 10000);
        audios.getAdapter().getView(0, null, audios).findViewById(R.id.matter_playlayout).performClick();
    }

    /** The lengths (s) of the sound messages sent to the room so far. */
    private String soundLengths() {
        // Scans the string form of ROOM's IM log for each "duration":N in order and joins the
        // numbers with spaces; sounds of 15 s and 5 s give "15 5", and no sound gives "".
        Matcher m = Pattern.compile("\"duration\":(\\d+)").matcher(String.valueOf(server.imMessages(ROOM)));
        StringBuilder lengths = new StringBuilder();
        while (m.find()) {
            lengths.append(lengths.length() == 0 ? "" : " ").append(m.group(1));
        }
        return lengths.toString();
    }

    @Test
    public void theHostsShortAudioGoesOutWithItsLengthInSeconds() throws Exception {
        hostPlaysFirstAudio(); // 培训导语, 12 s
        AppTestSupport.waitUntil(() -> !soundLengths().isEmpty(), 10000);
        // A 12 s audio fits in one message, so exactly one length, 12, is logged.
        assertEquals("12", soundLengths());
    }

    @Test
    public void theHostsLongAudioGoesOutInFifteenSecondPartsToItsEnd() throws Exception {
        // Template 1 makes the first audio 20 s long. The first 15 s part goes out, idleFor moves
        // the main looper 15 s on so the next part is sent, and 20 = 15 + 5 gives "15 5".
        server.meeting(802).tempid = 1; // 周例会: 开场音乐, 20 s
        hostPlaysFirstAudio();
        AppTestSupport.waitUntil(() -> !soundLengths().isEmpty(), 10000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppTestSupport.waitUntil(() -> soundLengths().contains(" "), 10000);
        assertEquals("15 5", soundLengths());
    }

    /** A guest (10001) walks in, as the app's own enter log does. */
    private void guestEnters() throws Exception {
        // Calls the enter-log endpoint as 10001 with type 2, so that the guest is present in the
        // host panel's people list.
        String url = URLS.GETUSERLOG + "?uid=10001&tid=301&mid=802&type=2";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.body().string().contains("\"success\":true"));
        }
    }

    /**
     * Walks the panel's people list for the row named 张晓明 and returns null until it is loaded, so
     * callers poll it through waitUntil.
     */
    private View guestRow(PopupWindow panel) {
        ListView people = panel.getContentView().findViewById(R.id.controlfield_list1);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            View row = people.getAdapter().getView(i, null, people);
            if ("张晓明".equals(((TextView) row.findViewById(R.id.speakitem_name)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theHostGrantsTheMicKicksOnlyAQuietGuestAndEndsTheMeeting() throws Exception {
        guestEnters();
        enter("13800000002");
        // The host sees the launch button.
        assertEquals(View.VISIBLE, room.findViewById(R.id.boardroom_launch).getVisibility());
        room.findViewById(R.id.boardroom_control).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTestSupport.waitUntil(() -> guestRow(panel) != null, 10000);

        // The first tap grants the mic: Speak is sent, the backend marks the guest as speaking,
        // and the label turns to 收麦. A kick is then refused with a toast while the guest still
        // holds the mic.
        guestRow(panel).findViewById(R.id.speakitem_speak).performClick();
        AppTestSupport.waitUntil(() -> sentBy("10002", "TelmeTecTongChi_Speak"), 10000);
        assertTrue(server.meeting(802).attendance.stream().anyMatch(a -> a.uid == 10001 && a.speak));
        AppTestSupport.waitUntil(() -> "收麦".equals(((TextView) guestRow(panel).findViewById(R.id.speakitem_speak)).getText().toString()), 10000);
        guestRow(panel).findViewById(R.id.speakitem_goout).performClick();
        assertEquals("对方正在发言，请将麦收回后再踢出!", ShadowToast.getTextOfLatestToast());

        // The second tap takes the mic back (Receive) and the label returns to 发言. Only then does
        // a kick ask for confirmation; after it, Kick is sent and the guest is marked kicked and
        // out.
        guestRow(panel).findViewById(R.id.speakitem_speak).performClick();
        AppTestSupport.waitUntil(() -> sentBy("10002", "TelmeTecTongChi_Receive"), 10000);
        AppTestSupport.waitUntil(() -> "发言".equals(((TextView) guestRow(panel).findViewById(R.id.speakitem_speak)).getText().toString()), 10000);
        guestRow(panel).findViewById(R.id.speakitem_goout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> sentBy("10002", "TelmeTecTongChi_KIick"), 10000);
        assertTrue(server.meeting(802).attendance.stream().anyMatch(a -> a.uid == 10001 && a.kicked && !a.in));

        // Ending the meeting from the panel finishes the room, sets the meeting's closedAt on the
        // backend, and sends Disperse to the group.
        panel.getContentView().findViewById(R.id.controlfield_loosemetting).performClick();
        AppTestSupport.waitUntil(room::isFinishing, 10000);
        assertTrue(server.meeting(802).closedAt > 0);
        AppTestSupport.waitUntil(() -> sentBy("10002", "TelmeTecTongChi_Disperse"), 10000);
    }
}
