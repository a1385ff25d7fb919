// Stand-in for the TRTC engine's constants and room parameters (com.tencent.trtc.TRTCCloudDef):
// only what com.telmetec.trtc.TRTCVideoRoomActivity uses. Not the real SDK.
package com.tencent.trtc;

public class TRTCCloudDef {
    /** Live scene: anchors send, audience only receive. */
    public static final int TRTC_APP_SCENE_LIVE = 1;

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;

    /** Who enters which room, and as what. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role = TRTCRoleAnchor;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, int role) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.role = role;
        }
    }
}
