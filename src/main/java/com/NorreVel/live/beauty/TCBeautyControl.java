package com.NorreVel.live.beauty;

import com.NorreVel.live.MLVBLiveRoomImpl;

/**
 * The beauty panel of the anchor's camera: every change goes straight to the push's beauty filter.
 */
public class TCBeautyControl extends TCBeautyDialogFragment {

    private final MLVBLiveRoomImpl mLiveRoom;

    public TCBeautyControl(MLVBLiveRoomImpl liveRoom) {
        mLiveRoom = liveRoom;
    }

    @Override
    protected void onBeautyParamsChanged(BeautyParams params) {
        mLiveRoom.setBeautyStyle(params.mBeautyStyle, params.mBeautyProgress, params.mWhiteProgress, params.mRuddyProgress);
        mLiveRoom.setFaceSlimLevel(params.mFaceLiftProgress);
        mLiveRoom.setEyeScaleLevel(params.mBigEyeProgress);
    }
}
