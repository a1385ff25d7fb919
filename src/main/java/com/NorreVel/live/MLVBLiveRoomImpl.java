package com.NorreVel.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * The anchor's camera push: preview, camera controls, beauty settings and the RTMP push, over the
 * LiteAV pusher. Push results reach the StandardCallback on the listener handler.
 */
public class MLVBLiveRoomImpl {

    /** Result of a push: onSuccess once the stream is up, onError with the pusher's event code. */
    public interface StandardCallback {
        void onError(int errCode, String errMsg);

        void onSuccess();
    }

    private final TXLivePusher mTXLivePusher;
    private final TXLivePushConfig mTXLivePushConfig = new TXLivePushConfig();
    private Handler mListenerHandler = new Handler(Looper.getMainLooper());
    private boolean mPreviewing;

    public MLVBLiveRoomImpl(Context context) {
        mTXLivePusher = new TXLivePusher(context.getApplicationContext());
        mTXLivePusher.setConfig(mTXLivePushConfig);
    }

    /** The handler the callbacks are posted to. */
    public void setListenerHandler(Handler handler) {
        if (handler != null) {
            mListenerHandler = handler;
        }
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        mTXLivePushConfig.setFrontCamera(frontCamera);
        mTXLivePusher.setConfig(mTXLivePushConfig);
        mTXLivePusher.startCameraPreview(view);
        mPreviewing = true;
    }

    public void stopLocalPreview() {
        if (mPreviewing) {
            mTXLivePusher.stopCameraPreview(true);
            mPreviewing = false;
        }
    }

    /** The screen, not the camera, becomes the pushed picture (screen-share live). */
    public void startScreenCapture() {
        mTXLivePusher.startScreenCapture();
    }

    public void stopScreenCapture() {
        mTXLivePusher.stopScreenCapture();
    }

    /**
     * Pushes to url. Push-begin calls onSuccess; errors and the busy-network warning (1101) call
     * onError with their code, for as long as this push lasts.
     */
    public void startPushStream(String url, final StandardCallback callback) {
        mTXLivePusher.stopPusher();
        mTXLivePusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(final int event, Bundle param) {
                final String message = param == null ? "" : param.getString(TXLiveConstants.EVT_DESCRIPTION, "");
                if (event == TXLiveConstants.PUSH_EVT_PUSH_BEGIN) {
                    mListenerHandler.post(callback::onSuccess);
                } else if (event < 0 || event == TXLiveConstants.PUSH_WARNING_NET_BUSY) {
                    mListenerHandler.post(() -> callback.onError(event, message));
                }
            }
        });
        mTXLivePusher.startPusher(url == null ? null : url.trim());
    }

    public void stopPusher() {
        mTXLivePusher.setPushListener(null);
        mTXLivePusher.stopPusher();
    }

    public void switchCamera() {
        mTXLivePusher.switchCamera();
    }

    /** True when the torch is now as asked. */
    public boolean enableTorch(boolean enable) {
        return mTXLivePusher.turnOnFlashLight(enable);
    }

    public void setBeautyStyle(int style, int beauty, int white, int ruddy) {
        mTXLivePusher.setBeautyFilter(style, beauty, white, ruddy);
    }

    public void setFaceSlimLevel(int level) {
        mTXLivePusher.setFaceSlimLevel(level);
    }

    public void setEyeScaleLevel(int level) {
        mTXLivePusher.setEyeScaleLevel(level);
    }
}
