/*
 * Enters the room from the intent extras, then lets the engine listener drive the screen. mInRoom
 * becomes true on a successful enter and false on exit. Remote users entering and leaving keep
 * three collections in step, all keyed by user id: the member rows, the receive settings and the
 * video tiles. Leaving goes through exitRoom, and the exit callback closes the screen. onDestroy
 * then releases the shared engine.
 */
package com.telmetec.trtc;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.telmetec.trtc.model.WxUesrModel;
import com.telmetec.trtc.sdkadapter.remoteuser.RemoteUserConfig;
import com.telmetec.trtc.sdkadapter.remoteuser.TRTCRemoteUserManager;
import com.telmetec.trtc.widget.guest.GuestAdapter;
import com.telmetec.trtc.widget.guest.GuestFragmentDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A TRTC video room, opened from a web page through TelmeTec.startTRTC. Extras: sdk_app_id,
 * user_sig, room_id, user_id, role (20 anchor, 21 audience), nickname, head_iocn (also type, tid,
 * play_id). The user enters the room on open and leaves with the exit button or the back key.
 * The member list shows the user and every anchor who came in (gray once they left); an anchor
 * taps a guest to switch the guest's camera and microphone off or on, or to remove the guest.
 */
public class TRTCVideoRoomActivity extends AppCompatActivity {

    private TRTCCloud mTRTCCloud;
    private TRTCRemoteUserManager mRemoteUserManager;
    private int mRoomId;
    private boolean mAnchor;
    /**
     * True only between a successful onEnterRoom and onExitRoom. It decides whether leave must
     * exit the room first, and whether the online count is shown.
     */
    private boolean mInRoom;
    private TextView mState;
    private LinearLayout mRemoteContainer;
    private GuestAdapter mGuestAdapter;
    /**
     * The same list the adapter shows. Index 0 is the local user. A remote user who left keeps a
     * row with online 0, unless the anchor removed them.
     */
    private final List<WxUesrModel> mMembers = new ArrayList<>();
    /**
     * Holds only remote users who are in the room now; showGuestSettings uses its presence as the
     * test. The local user never has an entry.
     */
    private final Map<String, RemoteUserConfig> mRemoteConfigs = new HashMap<>();
    /**
     * The video tile of each remote user, placed in mRemoteContainer.
     */
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trtc_activity_video_room);
        Intent intent = getIntent();
        // A missing sdk_app_id or room_id reads as 0.
        int sdkAppId = intent.getIntExtra("sdk_app_id", 0);
        String userSig = intent.getStringExtra("user_sig");
        mRoomId = intent.getIntExtra("room_id", 0);
        String userId = intent.getStringExtra("user_id");
        // A missing role means audience, so there is no local preview or audio.
        int role = intent.getIntExtra("role", TRTCCloudDef.TRTCRoleAudience);
        String nickname = intent.getStringExtra("nickname");
        mAnchor = role == TRTCCloudDef.TRTCRoleAnchor;

        ((TextView) findViewById(R.id.room_title)).setText(getString(R.string.trtc_room_title, mRoomId));
        mState = findViewById(R.id.room_state);
        mState.setText(R.string.trtc_room_entering);
        mRemoteContainer = findViewById(R.id.remote_video_container);
        findViewById(R.id.room_exit).setOnClickListener(v -> leave());

        // The local user is added first and online. An empty nickname falls back to the user id.
        mMembers.add(new WxUesrModel(userId, TextUtils.isEmpty(nickname) ? userId : nickname,
                intent.getStringExtra("head_iocn"), 1));
        RecyclerView guests = findViewById(R.id.guest_list);
        guests.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mGuestAdapter = new GuestAdapter(mMembers, this);
        // position indexes mMembers directly because the adapter holds that same list.
        mGuestAdapter.setOnItemClickListener((adapter, view, position) -> showGuestSettings(mMembers.get(position)));
        guests.setAdapter(mGuestAdapter);

        mTRTCCloud = TRTCCloud.sharedInstance(this);
        mRemoteUserManager = new TRTCRemoteUserManager(mTRTCCloud);
        // Set before enterRoom, since the enter result and every later room event arrive through
        // this listener.
        mTRTCCloud.setListener(new RoomListener());
        TXCloudVideoView localView = findViewById(R.id.local_video_view);
        if (mAnchor) {
            mTRTCCloud.startLocalPreview(true, localView);
            mTRTCCloud.startLocalAudio();
        } else {
            localView.setVisibility(View.GONE);
        }
        // Live scene with the given role; success or failure comes back in onEnterRoom.
        mTRTCCloud.enterRoom(new TRTCCloudDef.TRTCParams(sdkAppId, userId, userSig, mRoomId, role),
                TRTCCloudDef.TRTC_APP_SCENE_LIVE);
    }

    /** Only an anchor manages guests, and only those still in the room. */
    private void showGuestSettings(WxUesrModel member) {
        // A config exists only for a remote user in the room, so a tap on the local user's row or
        // on a gray row does nothing.
        final RemoteUserConfig config = mRemoteConfigs.get(member.getUserId());
        if (!mAnchor || config == null || member.getOnline() == 0) {
            return;
        }
        GuestFragmentDialog dialog = new GuestFragmentDialog();
        dialog.setTRTCRemoteUserManager(mRemoteUserManager);
        dialog.setRemoteUserConfig(config);
        dialog.setExitListener(new GuestFragmentDialog.ExitListener() {
            @Override
            public void exit(String userName) {
                // Stops receiving the guest's video and audio on this device. It then drops the
                // guest's tile, config and row entirely, whereas a guest who leaves keeps a gray
                // row. If the guest enters again, onRemoteUserEnterRoom adds a new row.
                mRemoteUserManager.muteRemoteVideo(userName, config.getStreamType(), true);
                mRemoteUserManager.muteRemoteAudio(userName, true);
                removeRemoteView(userName);
                mRemoteConfigs.remove(userName);
                WxUesrModel guest = findMember(userName);
                if (guest != null) {
                    mMembers.remove(guest);
                }
                updateMembers();
            }

            @Override
            public void cameraCheckedChanged(boolean isChecked) {
                // Here the switch only shows or hides the guest's tile.
                TXCloudVideoView view = mRemoteViews.get(config.getUserName());
                if (view != null) {
                    view.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "guest");
    }

    /**
     * Linear search by id; TextUtils.equals tolerates null ids. Returns null when no row matches.
     */
    private WxUesrModel findMember(String userId) {
        for (WxUesrModel member : mMembers) {
            if (TextUtils.equals(member.getUserId(), userId)) {
                return member;
            }
        }
        return null;
    }

    private void removeRemoteView(String userId) {
        // stopRemoteView is called even when no tile is tracked for the id.
        mTRTCCloud.stopRemoteView(userId);
        TXCloudVideoView view = mRemoteViews.remove(userId);
        if (view != null) {
            mRemoteContainer.removeView(view);
        }
    }

    private void updateMembers() {
        mGuestAdapter.notifyDataSetChanged();
        // Before entering, the state text stays "entering". Example: the local user plus two
        // anchors, one of whom left, gives three rows and an online count of 2.
        if (mInRoom) {
            int online = 0;
            for (WxUesrModel member : mMembers) {
                online += member.getOnline() == 0 ? 0 : 1;
            }
            mState.setText(getString(R.string.trtc_room_online, online));
        }
    }

    private void leave() {
        // exitRoom does not close the screen; onExitRoom does that. Before entering, or after a
        // failed enter, there is no room to leave, so the screen just closes.
        if (mInRoom) {
            mTRTCCloud.exitRoom();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key also goes through leave, so the room is exited before the screen closes.
        leave();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop calls run for audience members as well. The listener is detached before the
        // shared engine is destroyed.
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.setListener(null);
        TRTCCloud.destroySharedInstance();
    }

    private class RoomListener extends TRTCCloudListener {
        @Override
        public void onEnterRoom(long result) {
            // A positive result means the enter succeeded; zero or below is a failure, and the
            // value is shown after the message.
            if (result > 0) {
                mInRoom = true;
                updateMembers();
            } else {
                mState.setText(R.string.trtc_room_enter_failed);
                Toast.makeText(TRTCVideoRoomActivity.this, getString(R.string.trtc_room_enter_failed) + result, Toast.LENGTH_LONG).show();
                finish();
            }
        }

        @Override
        public void onExitRoom(int reason) {
            // Cleared before finishing, so a later leave does not call exitRoom a second time.
            mInRoom = false;
            finish();
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            // A returning user gets their gray row back online. A new user gets a row whose name
            // is the user id and which has no avatar.
            WxUesrModel member = findMember(userId);
            if (member == null) {
                mMembers.add(new WxUesrModel(userId, userId, null, 1));
            } else {
                member.setOnline(1);
            }
            // Receives the big stream, with video and audio both on by RemoteUserConfig's
            // defaults.
            mRemoteConfigs.put(userId, new RemoteUserConfig(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
            TXCloudVideoView view = new TXCloudVideoView(TRTCVideoRoomActivity.this);
            int size = getResources().getDimensionPixelSize(R.dimen.trtc_remote_video_size);
            // Each remote tile is a square of trtc_remote_video_size, appended to the container.
            mRemoteContainer.addView(view, new LinearLayout.LayoutParams(size, size));
            mRemoteViews.put(userId, view);
            mTRTCCloud.startRemoteView(userId, view);
            updateMembers();
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            WxUesrModel member = findMember(userId);
            if (member != null) {
                // The row stays but turns gray. Removing the config makes showGuestSettings refuse
                // this user.
                member.setOnline(0);
            }
            mRemoteConfigs.remove(userId);
            removeRemoteView(userId);
            updateMembers();
        }

        @Override
        public void onError(int errCode, String errMsg) {
            // Errors are only shown; the user stays in the room.
            Toast.makeText(TRTCVideoRoomActivity.this, errMsg + "(" + errCode + ")", Toast.LENGTH_LONG).show();
        }
    }
}
