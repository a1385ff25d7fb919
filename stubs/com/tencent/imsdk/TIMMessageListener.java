// Stand-in for the Tencent IM SDK (com.tencent.imsdk), relaying through the backend stand-in.
// Not the real SDK.
package com.tencent.imsdk;

import java.util.List;

/**
 * Receives the messages other members send to an open group conversation, on the main thread.
 * Returning true stops the messages from reaching listeners added after this one.
 */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
