package com.NorreVel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.telmetec.trtc.widget.image.CircleImageView;

/**
 * Round avatar view of the app's own screens; the same circle as CircleImageView.
 */
public class CricleImageView extends CircleImageView {

    public CricleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
