package com.telmetec.trtc.sdkadapter.remoteuser;

import com.tencent.trtc.TRTCCloud;

/**
 * Stops or resumes what the local user receives from a remote user, through the TRTC engine.
 */
public class TRTCRemoteUserManager {

    private final TRTCCloud mTRTCCloud;

    public TRTCRemoteUserManager(TRTCCloud trtcCloud) {
        mTRTCCloud = trtcCloud;
    }

    public void muteRemoteVideo(String userId, int streamType, boolean mute) {
        mTRTCCloud.muteRemoteVideoStream(userId, streamType, mute);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        mTRTCCloud.muteRemoteAudio(userId, mute);
    }
}
