// Stand-in for the TRTC real-time audio/video engine (com.tencent.trtc.TRTCCloud). No camera,
// microphone, codec, renderer or network: video views only turn black while a picture would be
// shown. Room membership is real within one process: every TRTCCloud that enters the same room id
// sees the others (anchors only, as in the live scene), so a second member can be played by a
// second instance. Events reach the listener on the main thread. Not the real SDK.
package com.tencent.trtc;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {
    /** The error onEnterRoom reports for a room id or user id that can't be entered. */
    public static final int ERR_ENTER_ROOM_PARAM_NULL = -3316;

    /** Members of each room id, in the order they entered. */
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sInstance;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoom;
    private TXCloudVideoView mLocalView;
    private boolean mLocalAudio;
    private final Map<String, TXCloudVideoView> mRemoteViews = new HashMap<>();
    private final Set<String> mMutedVideo = new HashSet<>();
    private final Set<String> mMutedAudio = new HashSet<>();

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud(context);
        }
        return sInstance;
    }

    /** Leaves the room the shared engine is in and drops it. */
    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.exitRoom();
            sInstance.mListener = null;
            sInstance = null;
        }
    }

    /** A separate engine, e.g. one more member of a room in the same process. */
    public TRTCCloud(Context context) {
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        if (params == null || params.roomId <= 0 || TextUtils.isEmpty(params.userId)) {
            post(l -> {
                l.onError(ERR_ENTER_ROOM_PARAM_NULL, "room id or user id missing");
                l.onEnterRoom(ERR_ENTER_ROOM_PARAM_NULL);
            });
            return;
        }
        if (mRoom != null) {
            exitRoom();
        }
        mRoom = params;
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> members = ROOMS.get(params.roomId);
            if (members == null) {
                members = new ArrayList<>();
                ROOMS.put(params.roomId, members);
            }
            others = new ArrayList<>(members);
            members.add(this);
        }
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
        for (TRTCCloud other : others) {
            if (other.isAnchor()) {
                final String id = other.mRoom.userId;
                post(l -> l.onRemoteUserEnterRoom(id));
            }
            if (isAnchor()) {
                other.post(l -> l.onRemoteUserEnterRoom(params.userId));
            }
        }
    }

    public void exitRoom() {
        final TRTCCloudDef.TRTCParams room = mRoom;
        if (room == null) {
            return;
        }
        List<TRTCCloud> others;
        synchronized (ROOMS) {
            List<TRTCCloud> members = ROOMS.get(room.roomId);
            members.remove(this);
            if (members.isEmpty()) {
                ROOMS.remove(room.roomId);
            }
            others = new ArrayList<>(members);
        }
        boolean anchor = isAnchor();
        mRoom = null;
        for (String userId : new ArrayList<>(mRemoteViews.keySet())) {
            stopRemoteView(userId);
        }
        mMutedVideo.clear();
        mMutedAudio.clear();
        if (anchor) {
            for (TRTCCloud other : others) {
                other.post(l -> l.onRemoteUserLeaveRoom(room.userId, 0));
            }
        }
        post(l -> l.onExitRoom(0));
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mLocalView = view;
        view.setBackgroundColor(Color.BLACK);
    }

    public void stopLocalPreview() {
        if (mLocalView != null) {
            mLocalView.setBackground(null);
            mLocalView = null;
        }
    }

    public void startLocalAudio() {
        mLocalAudio = true;
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    /** Shows a remote user's picture in view (black here), unless that video is muted. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        mRemoteViews.put(userId, view);
        view.setBackgroundColor(mMutedVideo.contains(userId) ? Color.TRANSPARENT : Color.BLACK);
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = mRemoteViews.remove(userId);
        if (view != null) {
            view.setBackground(null);
        }
    }

    public void muteRemoteVideoStream(String userId, int streamType, boolean mute) {
        if (mute) {
            mMutedVideo.add(userId);
        } else {
            mMutedVideo.remove(userId);
        }
        TXCloudVideoView view = mRemoteViews.get(userId);
        if (view != null) {
            view.setBackgroundColor(mute ? Color.TRANSPARENT : Color.BLACK);
        }
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        if (mute) {
            mMutedAudio.add(userId);
        } else {
            mMutedAudio.remove(userId);
        }
    }

    private boolean isAnchor() {
        return mRoom != null && mRoom.role == TRTCCloudDef.TRTCRoleAnchor;
    }

    private interface Event {
        void deliver(TRTCCloudListener listener);
    }

    private void post(final Event event) {
        mMain.post(() -> {
            if (mListener != null) {
                event.deliver(mListener);
            }
        });
    }
}
