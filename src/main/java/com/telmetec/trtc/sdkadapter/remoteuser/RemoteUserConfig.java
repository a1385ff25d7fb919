package com.telmetec.trtc.sdkadapter.remoteuser;

/**
 * What the local user receives from one remote user of a TRTC room: which stream, and whether
 * its video and audio are played (both on when the user enters).
 */
public class RemoteUserConfig {

    private final String userName;
    private final int streamType;
    private boolean enableVideo = true;
    private boolean enableAudio = true;

    public RemoteUserConfig(String userName, int streamType) {
        this.userName = userName;
        this.streamType = streamType;
    }

    public String getUserName() {
        return userName;
    }

    public int getStreamType() {
        return streamType;
    }

    public boolean isEnableVideo() {
        return enableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }
}
