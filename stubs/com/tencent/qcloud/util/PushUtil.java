// Stand-in for the Tencent IM demo layer's push notice (com.tencent.qcloud.util.PushUtil): there
// is no push service here, so a new IM message is only written to the log. Not the real SDK.
package com.tencent.qcloud.util;

import android.util.Log;

import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.event.MessageEvent;

import java.util.Observable;
import java.util.Observer;

public class PushUtil implements Observer {
    private static volatile PushUtil instance;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    public static PushUtil getInstance() {
        if (instance == null) {
            synchronized (PushUtil.class) {
                if (instance == null) {
                    instance = new PushUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            Log.i("PushUtil", "new message in " + message.getConversation().getPeer() + " from "
                    + message.getSenderProfile().getNickName());
        }
    }
}
