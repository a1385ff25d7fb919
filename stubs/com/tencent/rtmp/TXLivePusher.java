// Stand-in for the LiteAV RTMP pusher (com.tencent.rtmp.TXLivePusher): keeps the push state (preview
// view, camera side, picture source) and reports push events to the registered ITXLivePushListener
// on the main thread. There is no camera, encoder or network here: nothing is captured or sent.
// Not the real SDK.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private final Handler mMainHandler;
    private TXLivePushConfig mConfig = new TXLivePushConfig();
    private ITXLivePushListener mListener;
    private TXCloudVideoView mPreviewView;
    private boolean mFrontCamera = mConfig.isFrontCamera();
    private boolean mScreenCapture;

    public TXLivePusher(Context context) {
        mMainHandler = new Handler(context.getMainLooper());
    }

    public void setConfig(TXLivePushConfig config) {
        mConfig = config;
        if (mPreviewView == null) {
            mFrontCamera = config.isFrontCamera();
        }
    }

    public void setPushListener(ITXLivePushListener listener) {
        mListener = listener;
    }

    /** Shows the (empty, black) camera picture in view; there is no camera to fill it. */
    public void startCameraPreview(TXCloudVideoView view) {
        mPreviewView = view;
        view.setBackgroundColor(Color.BLACK);
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (mPreviewView != null && clearLastFrame) {
            mPreviewView.setBackground(null);
        }
        mPreviewView = null;
    }

    /** Makes the screen the picture source instead of the camera; nothing is captured here. */
    public void startScreenCapture() {
        mScreenCapture = true;
    }

    public void stopScreenCapture() {
        mScreenCapture = false;
    }

    /**
     * Starts pushing to an rtmp:// address: returns 0 and reports PUSH_EVT_CONNECT_SUCC then
     * PUSH_EVT_PUSH_BEGIN. Any other address returns -1 and reports PUSH_ERR_INVALID_ADDRESS.
     */
    public int startPusher(String url) {
        mMainHandler.removeCallbacksAndMessages(null);
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !"rtmp".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
            report(TXLiveConstants.PUSH_ERR_INVALID_ADDRESS, "invalid push address: " + url);
            return -1;
        }
        report(TXLiveConstants.PUSH_EVT_CONNECT_SUCC, "connected to " + uri.getHost());
        report(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, mConfig.isPureAudioPush() ? "audio push started"
                : mScreenCapture ? "screen push started" : "push started");
        return 0;
    }

    /** Stops pushing; events of the stopped push that were not delivered yet are dropped. */
    public void stopPusher() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    /** Only the back camera has a torch, and only while the preview runs. */
    public boolean turnOnFlashLight(boolean enable) {
        return !enable || (mPreviewView != null && !mFrontCamera);
    }

    /** There is no picture here, so the beauty filter and the face levels below change nothing. */
    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return true;
    }

    public void setFaceSlimLevel(int level) {
    }

    public void setEyeScaleLevel(int level) {
    }

    private void report(final int event, String description) {
        final Bundle param = new Bundle();
        param.putString(TXLiveConstants.EVT_DESCRIPTION, description);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPushEvent(event, param);
                }
            }
        });
    }
}
