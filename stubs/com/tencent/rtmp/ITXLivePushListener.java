// Stand-in for the LiteAV push listener (com.tencent.rtmp.ITXLivePushListener): how the pusher
// reports its events (codes in TXLiveConstants) on the main thread. Not the real SDK.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePushListener {
    /** event is a TXLiveConstants code; param holds its text under TXLiveConstants.EVT_DESCRIPTION. */
    void onPushEvent(int event, Bundle param);
}
