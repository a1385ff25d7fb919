// Stand-in for the TRTC engine's event listener (com.tencent.trtc.TRTCCloudListener): the room
// events the stand-in TRTCCloud reports on the main thread. Not the real SDK.
package com.tencent.trtc;

public abstract class TRTCCloudListener {
    /** result > 0: entered, after result ms; result < 0: an error code, not entered. */
    public void onEnterRoom(long result) {
    }

    /** reason 0: the local user left. */
    public void onExitRoom(int reason) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    /** reason 0: the remote user left by themselves. */
    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onError(int errCode, String errMsg) {
    }
}
