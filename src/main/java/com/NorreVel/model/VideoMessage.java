package com.NorreVel.model;

import android.content.Context;

import com.NorreVel.R;
import com.tencent.imsdk.TIMMessage;

/**
 * A video message. The room sends none; its list leaves such rows out.
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary(Context context) {
        return context.getString(R.string.chat_video);
    }
}
