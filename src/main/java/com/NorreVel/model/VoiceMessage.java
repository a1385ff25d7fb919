/*
 * Wraps a sound element: either a received one, or a new message built from a recorded file and
 * its duration in seconds.
 */
package com.NorreVel.model;

import android.content.Context;

import com.NorreVel.R;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

/**
 * A voice message: a recorded sound file and its length in seconds.
 */
public class VoiceMessage extends Message {

    public VoiceMessage(TIMMessage message) {
        this.message = message;
    }

    public VoiceMessage(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    @Override
    public String getSummary(Context context) {
        // The row reads as the voice label, a space, then the seconds and a double-quote mark;
        // e.g. 5 seconds gives the label followed by 5".
        return context.getString(R.string.chat_voice) + " " + ((TIMSoundElem) message.getElement(0)).getDuration() + "\"";
    }
}
