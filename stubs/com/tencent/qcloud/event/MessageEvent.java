// Stand-in for the Tencent IM demo layer (com.tencent.qcloud), written for this app from its
// callers. Not the real SDK.
package com.tencent.qcloud.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * The app-wide IM message hub: created by getInstance(), it listens to TIMManager and passes each
 * new message on to its observers (see PushUtil).
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    private static volatile MessageEvent instance;

    private MessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new MessageEvent();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage message : msgs) {
            setChanged();
            notifyObservers(message);
        }
        return false;
    }
}
