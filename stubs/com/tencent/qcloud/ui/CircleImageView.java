// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.telmetec.trtc.widget.image.ShapedImageView;

/**
 * Round avatar of the IM screens: a ShapedImageView in circle mode.
 */
public class CircleImageView extends ShapedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShapeMode = SHAPE_MODE_CIRCLE;
    }
}
