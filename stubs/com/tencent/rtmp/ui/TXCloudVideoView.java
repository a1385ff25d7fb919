// Stand-in for the LiteAV video view (com.tencent.rtmp.ui.TXCloudVideoView): a plain FrameLayout
// that layouts can name and TXLivePusher previews into. It draws no video. Not the real SDK.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final float[] mLogMargin = new float[4];

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Margins (left, right, top, bottom) kept for the SDK's log overlay, which this view has not. */
    public void setLogMargin(float left, float right, float top, float bottom) {
        mLogMargin[0] = left;
        mLogMargin[1] = right;
        mLogMargin[2] = top;
        mLogMargin[3] = bottom;
    }
}
