/*
 * Robolectric tests that open TRTCVideoRoomActivity the way a web page does. TelmeTec.startTRTC
 * fires an Intent, and the activity is then built from that Intent. One test has a second
 * TRTCCloud client join the same room as a guest and checks the member count, the remote video
 * view and the guest settings dialog. The other checks that a room that cannot be entered shows a
 * toast and finishes. idle() runs the main looper's posted work before each assertion. tearDown
 * makes the guest leave, destroys the activity and drops the shared TRTCCloud instance, so the
 * next test starts fresh.
 */
package com.telmetec.trtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.NorreVel.pk.TelmeTec;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The TRTC room, opened as a web page does through telmetec_app.startTRTC. */
@RunWith(RobolectricTestRunner.class)
public class TRTCVideoRoomActivityTest {

    /**
     * Kept so that tearDown can drive the activity through pause, stop and destroy.
     */
    private ActivityController<TRTCVideoRoomActivity> controller;
    private TRTCVideoRoomActivity room;
    /**
     * A second client joining the room. It is null in tests that have no guest.
     */
    private TRTCCloud guest;

    @After
    public void tearDown() {
        // The guest leaves before the room is destroyed. The shared instance is dropped last.
        if (guest != null) guest.exitRoom();
        if (controller != null) controller.pause().stop().destroy();
        TRTCCloud.destroySharedInstance();
    }

    private void open(int roomId, int role) {
        // A bare activity is enough to host the TelmeTec bridge. Its second constructor argument
        // is passed as null.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new TelmeTec(page, null).startTRTC(roomId, "host1", "sig", "", role, "主持人");
        // Under Robolectric, the started activity is only recorded. Here its Intent is taken and
        // used to build the room.
        Intent intent = shadowOf(page).getNextStartedActivity();
        controller = Robolectric.buildActivity(TRTCVideoRoomActivity.class, intent).setup();
        room = controller.get();
        idle();
    }

    private static void idle() {
        // Callbacks posted to the main looper run only when it is idled. Without this, state()
        // would still show the text from before the event.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String state() {
        return ((TextView) room.findViewById(R.id.room_state)).getText().toString();
    }

    @Test
    public void anchorManagesAGuestAndLeaves() {
        open(5001, 20);
        assertEquals("已进入，1人在房间", state());
        guest = new TRTCCloud(RuntimeEnvironment.getApplication());
        guest.setListener(new TRTCCloudListener() { });
        // Entering room 5001 as well should make the host see a second member and add one remote
        // video view.
        guest.enterRoom(new TRTCCloudDef.TRTCParams(0, "guest1", "s", 5001, TRTCCloudDef.TRTCRoleAnchor),
                TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        idle();
        assertEquals("已进入，2人在房间", state());
        ViewGroup videos = room.findViewById(R.id.remote_video_container);
        assertEquals(1, videos.getChildCount());
        View guestVideo = videos.getChildAt(0);

        RecyclerView members = room.findViewById(R.id.guest_list);
        // The RecyclerView creates child views only after a measure and a layout. Child 1 is
        // clicked as the guest's row.
        members.measure(0, 0);
        members.layout(0, 0, 1000, 300);
        members.getChildAt(1).performClick();
        idle();
        DialogFragment settings = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("guest");
        ((Switch) settings.getView().findViewById(R.id.camera)).setChecked(false);
        // Switching the camera off in the dialog hides the guest video view that was captured
        // earlier.
        assertEquals(View.GONE, guestVideo.getVisibility());
        settings.dismiss();
        idle();
        // opened again, the settings show the guest's camera as off
        members.getChildAt(1).performClick();
        idle();
        settings = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("guest");
        assertFalse(((Switch) settings.getView().findViewById(R.id.camera)).isChecked());
        assertTrue(((Switch) settings.getView().findViewById(R.id.voice)).isChecked());
        // The exit button removes the guest. The count drops back to 1 and the video container
        // empties.
        settings.getView().findViewById(R.id.exit).performClick();
        idle();
        assertEquals("已进入，1人在房间", state());
        assertEquals(0, videos.getChildCount());

        room.findViewById(R.id.room_exit).performClick();
        idle();
        assertTrue(room.isFinishing());
    }

    @Test
    public void roomThatCannotBeEnteredCloses() {
        // Room id 0 makes entering fail. The toast ends with the SDK error code, and the activity
        // finishes itself.
        open(0, 21);
        assertEquals("进入房间失败" + TRTCCloud.ERR_ENTER_ROOM_PARAM_NULL, ShadowToast.getTextOfLatestToast());
        assertTrue(room.isFinishing());
    }
}
