// Stand-in for the LiteAV push settings (com.tencent.rtmp.TXLivePushConfig): keeps the settings the
// app gives the pusher. Not the real SDK.
package com.tencent.rtmp;

public class TXLivePushConfig {
    private boolean mPureAudio;
    private boolean mFrontCamera = true;

    /** True pushes sound only: the pusher then needs no camera preview. */
    public void enablePureAudioPush(boolean enable) {
        mPureAudio = enable;
    }

    public boolean isPureAudioPush() {
        return mPureAudio;
    }

    public void setFrontCamera(boolean front) {
        mFrontCamera = front;
    }

    public boolean isFrontCamera() {
        return mFrontCamera;
    }
}
