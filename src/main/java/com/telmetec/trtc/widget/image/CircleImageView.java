package com.telmetec.trtc.widget.image;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ShapedImageView that always masks its image to a circle.
 */
public class CircleImageView extends ShapedImageView {

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mShapeMode = SHAPE_MODE_CIRCLE;
    }
}
