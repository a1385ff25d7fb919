package com.NorreVel.model;

import android.content.Context;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

/**
 * A command message of the room (speak, receive, kick, disperse), named by its description.
 */
public class CustomMessage extends Message {

    public CustomMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public String getSummary(Context context) {
        return ((TIMCustomElem) message.getElement(0)).getDesc();
    }
}
