package com.telmetec.trtc.widget.reward;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One place of the reward podium (first, second, third): shows the rewarding viewer's name on a
 * single line.
 */
public class RewardView extends AppCompatTextView {

    public RewardView(Context context) {
        this(context, null);
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
